/*
 * Serializable plain holder of three strings and an int, with no logic; the fixed serialVersionUID
 * keeps its serialized form stable.
 */
package com.fenmeto.jni;

import java.io.Serializable;

public class vsapiTwitter implements Serializable
{
	private static final long serialVersionUID = 7483470475130677539L;
	public String sName;
	public String sLogin;
	public String sCode;
	public int iTwitterID;
}
