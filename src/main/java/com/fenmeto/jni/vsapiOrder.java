/*
 * Order ID with six long amounts, the type ordersRead takes.
 */
package com.fenmeto.jni;

public class vsapiOrder
{
	public int id;
    public long lPayment;
    public long lSubmit;
    public long lSend;
    public long lFree;
    public long lCoupon;
    public long lMoney;
}
