/*
 * Package-private holder of three ints, a mode and three strings, with no behaviour.
 */
package com.fenmeto.jni;

class vsapiVersion
{
	public int iSize; 
	public int iMajor;
	public int iMinor;
	public int iMode;
	public String sRelease;
	public String sURL;
	public String sMD5;
}
