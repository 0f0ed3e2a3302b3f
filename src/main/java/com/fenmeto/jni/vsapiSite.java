package com.fenmeto.jni;

/**
 * Site record filled by sitesRead() and passed into siteFilesOpen(); coordinates are longs.
 */
public class vsapiSite
{
	public int id;
    public String sName;
    public String sIcon;
    public int uContentID;
    public long longitude;
    public long latitude;
    public long altitude;
    public String sDescription;	//	Brief description
    public String sImage;
    public int uDreamed;	//	How many people dreamed this site
    public int uVisited;	//	How many users visited
    public int uViewed;		//	How many users viewed
    public int uPOIs;		//	How many POIs
}
