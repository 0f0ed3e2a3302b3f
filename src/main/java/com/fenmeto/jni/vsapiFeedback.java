/*
 * User, text and time strings of one entry, as contentFeedbacksRead takes.
 */
package com.fenmeto.jni;

public class vsapiFeedback
{
	public String sUser;
	public String sText;
	public String sTime;
}
