/*
 * Public fields for one file, taken by filesRead, poiFilesRead, siteFilesRead, zoneFilesRead,
 * cache and getFavorite.
 */
package com.fenmeto.jni;

public class vsapiFile
{
	public int id;
	public String sName;
	public String sURL;
	public String sCache;
	public int iSize;
	public int iType;
	public int iUserID;		//	uploader id
	public String sUser;	//	Uploader
	public String sText;
	public long tCreate;
	public int iVersion;
	public int iLength;
	public int iMapType;
	public int iScale;
	public String sInstall;
	public int iWidth;
	public int iHeight;
	//location
	public long lNorth;
	public long lSouth;
	public long lWest;
	public long lEast;

}
