/*
 * Period ID, name, and start and end strings, as periodsRead takes.
 */
package com.fenmeto.jni;

public class vsapiPeriod
{
	public int id;
    public String sName;
    public String sStart;
    public String sEnd;
}
