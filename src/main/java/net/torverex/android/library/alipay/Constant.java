/*
 * Holds one fixed server address as a public string constant.
 */
package net.torverex.android.library.alipay;

public class Constant {
	/**
	 * 支付宝服务器地址
	 */
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
