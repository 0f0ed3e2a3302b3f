/*
 * Public fields for one coupon, the type vsapi.couponsRead takes. Partner, order, user and client
 * IDs sit beside two long amounts.
 */
package com.fenmeto.jni;

public class vsapiCoupon
{
	public int id;
    public String sSerial;
    public String sPartner;	//	Partner's name
    public String sImage;
    public int uPartnerID;	//	The partner Id
    public int uOrderInID;
    public int uOrderOutID;
    public long lValue;
    public long lConsume;
    public int uUserID;
    public String sUserPhone;
    public int uClientID;
    public String sClientPhone;
    public String sCreate;
    public String sEnd;
    public boolean bHoliday;
}
