/*
 * Byte array holder taken by getFile, saveFile, uploadData and several phone calls.
 */
package com.fenmeto.jni;

/****************************************************************
 mData: Raw data
 ****************************************************************/
public class vsapiData
{
	public byte[] mData;

}
