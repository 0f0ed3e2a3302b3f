/*
 * Four public int counters, the type vsapi.cache takes as its last argument.
 */
package com.fenmeto.jni;

public class vsapiCache
{
	public int iStatus;
	public int iSize;
	public int iSaved;
	public int iSpeed;
}
