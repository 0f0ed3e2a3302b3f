/*
 * Plain holder of an int id and two strings, with no behaviour.
 */
package com.fenmeto.jni;

class vsapiSource
{
	public int id;
	public String sName;
	public String sIcon;
}
