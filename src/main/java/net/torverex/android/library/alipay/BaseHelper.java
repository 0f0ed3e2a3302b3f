/*
 * Shows a modal alert with the given icon, title and message, and a single confirm button that
 * only closes it.
 */
package net.torverex.android.library.alipay;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseHelper {

	/**
	 * 只有"确定"按钮的提示框
	 */
	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
