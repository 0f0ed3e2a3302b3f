/*
 * Phone number and code strings, the record vsapi.sms takes.
 */
package com.fenmeto.jni;

public class vsapiSms {
	
	public String msPhone;
	
	public String msCode;
	
}
