/*
 * Route ID, name and int length, the type routesRead takes.
 */
package com.fenmeto.jni;

public class vsapiRoute
{
	public int id;
	public String sName;
	public int uLength;
}
