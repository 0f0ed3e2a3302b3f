/*
 * Serializable holder of public string and numeric fields with no logic; its fixed
 * serialVersionUID ties serialized instances to this field layout.
 */
package com.fenmeto.jni;

import java.io.Serializable;

public class vsapiUser implements Serializable
{
	private static final long serialVersionUID = 152418824362720396L;
	public String sPortrait;
	public long lID;
	public String sID;
	public String sName;
	public String sPhones;
	public String sEmails;
	public int iNumber;
	public long tActive;
}
