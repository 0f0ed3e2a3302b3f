/*
 * Plain public fields describing one column, the type vsapi.columnsRead takes. The parent, child
 * and content counts are stored as given, with no checks in Java.
 */
package com.fenmeto.jni;

public class vsapiColumn
{
	public int id;
	public String sName;
	public String sIcon;
	public String sImage;
	public String sPinyin;
	public String sAcronym;
	public String sDescription;
	public int iParent;
	public int iContents;
	public int iSubscribed;
	public int iChildren;
	public int uContentID;
	//	Extra classification
	public String sEntertainment;
	public String sFood;
	public String sHistory;
	public String sKip;
	public String sShopping;
	public String sTravel;
	public String sWeather;
	public boolean bFeed;
}
