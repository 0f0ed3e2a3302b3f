/*
 * Public fields for one product, the type productsRead takes. Prices, rankings and day counts are
 * plain ints with no checks.
 */
package com.fenmeto.jni;

public class vsapiProduct
{
	public int id;
	public String sName;
	public int uTypeID;
	public String sIcon;
	public String sImage;
	public String sAvailable;
	public int uContentID;
	public String sNotice;
	public String sWicket;
	public String sTraffic;
	public String sAddress;
	public String sDescription;
	public int uListPrice;
	public int uPrice;
	public int uRank;
	public int uRankUsers;
	public int uAheadDays;
	public String sAheadTime;
	public int uPayTime;
	public String sExpire;
}
