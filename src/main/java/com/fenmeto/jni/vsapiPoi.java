package com.fenmeto.jni;

/**
 * POI record filled by poisRead() and passed into poiFilesOpen().
 */
public class vsapiPoi
{
	public int id;
	public String sName;
	public String sAddress;
	public String sIcon;
	public int uContentID;
	public long latitude;
	public long longitude;
	public long altitude;
	public String sImage;
	public String sPhone;
	public String sDescription;
	public String sZone;
	public String sOpening;		//	Opening time, or a string describing the time when a part of this POI is available
	public int uSiteID;
	public int uZoneID;
	public int uRank;		//	Rank by user
	public int uRankUsers;	//	How many ranks
	public int uHot;
	public int uVisited;
	public int uViewed;
	public int uDreamed;
	/**
	 * IDs come as one concatenated string, so split them before comparing to an ID.
	 */
	public String sTypeIDs;		//	The concatenation of type IDs
	public String sColumns;		//	The concatenation of column IDs
	/**
	 * Coordinates are longs, like those passed to poisOpen().
	 */
	public boolean bIconOnly;
	public int uListPrice;
	public int uPrice;
}
