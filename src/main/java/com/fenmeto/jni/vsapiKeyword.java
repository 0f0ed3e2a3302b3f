/*
 * A keyword string with two int counts, the type keywordsRead takes.
 */
package com.fenmeto.jni;

public class vsapiKeyword
{
	public String sKeyword;
	public int iResults;
	public int iHot;
}
