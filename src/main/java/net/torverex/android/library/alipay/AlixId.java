/*
 * Integer request identifiers, each formed by adding an offset to one shared base id.
 */
package net.torverex.android.library.alipay;

/**
 * 各种id常量
 */
public final class AlixId {
	/**
	 * 基础id
	 */
	public static final int BASE_ID = 0;
	/**
	 * 安全支付Id
	 */
	public final static int RQF_PAY = BASE_ID + 1;
	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
}
