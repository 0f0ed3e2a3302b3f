/*
 * One entry with content, column and file IDs, as scheduleRead takes.
 */
package com.fenmeto.jni;

public class vsapiSchedule
{
	public int iContent;
	public String sName;
	public long tTime;
	public String sThumbnail;
	public int iLength;
	public int iColumn;
	public int iFile;
}
