/*
 * Payment ID, trade string and two ints, as paymentsRead takes.
 */
package com.fenmeto.jni;

public class vsapiPayment
{
	public int id;
    public String sTrade;
    public int uMoney;
    public int uStatus;
}
