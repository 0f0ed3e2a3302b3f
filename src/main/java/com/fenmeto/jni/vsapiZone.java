/*
 * Public holder of text fields, long fields west, east, south, north, altitude, latitude and
 * longitude, and int prices and counters, with no methods; unlike vsapiTwitter and vsapiUser it
 * does not implement Serializable.
 */
package com.fenmeto.jni;

public class vsapiZone
{
	public int id;
	public String sAbName;
	public String sName;
	public String sImage;
	public String sIcon;
	public String sLabel;
	public String sDescription;
	public String sAddress;
	public String sPhone;
	public String sRank;
	public long west;
	public long east;
	public long south;
	public long north;
	public long altitude;
	public long latitude;
	public long longitude;
	public int iPrice;
	public int iListPrice;
	public int uContentID;
	public int uViewed;
	public int uDreamed;
	public int uSites;
	public int uPOIs;
	public int uVisited;
	public int uHot;
	public int uRank;
	public int uRankUsers;
	public String sSpecial;
	public String sColumns;
	public int uLevel;
}
