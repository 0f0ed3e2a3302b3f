/*
 * Detects the payment service by asking the package manager for its package info. A
 * NameNotFoundException means it is absent; a dialog naming PartnerConfig.ALIPAY_PLUGIN_NAME then
 * asks the user to install it, and false is returned.
 */
package net.torverex.android.library.alipay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查支付宝安全支付服务是否已安装
 */
public class MobileSecurePayHelper {

	/** 安全支付服务的包名 */
	public static final String PACKAGE_NAME = "com.alipay.android.app";

	private Context context;

	public MobileSecurePayHelper(Context context) {
		this.context = context;
	}

	/**
	 * 已安装时为true；未安装时提示安装并返回false
	 */
	public boolean detectMobile_sp() {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("使用支付宝付款需要先安装" + PartnerConfig.ALIPAY_PLUGIN_NAME)
					.setPositiveButton("确定", null).show();
			return false;
		}
	}
}
