/*
 * ID and name of one privilege, the type privilegesRead takes.
 */
package com.fenmeto.jni;

public class vsapiPrivilege
{
	public int id;
	public String sName;
}
