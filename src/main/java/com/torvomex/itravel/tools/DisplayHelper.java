/*
 * Converts between dp and pixels by the display density, rounding up, and captures the screen
 * metrics into the application.
 */
package com.torvomex.itravel.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.torvomex.itravel.ui.MyApplication;

/**
 * 功能：跟屏幕显示相关的工具类
 * @ClassName: DisplayHelper
 */
public class DisplayHelper {
	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px
	 */
	public static int dip2px(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		 // Example: density 1.5 and 25 dp give 37.5, rounded up to 38 px.
		 return (int) Math.ceil(scale*dpValue);
	}

	/**
	 * 根据手机的分辨率从  px转成为dp
	 */
	public static int px2dip(Context context, int pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) Math.ceil(pxValue /scale);
	}
	
	/**
	 * 初始化屏幕信息
	 * @param act
	 * @return
	 */
	public static DisplayMetrics initDisplay(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Also stores dm globally, so later readers of MyApplication see these metrics.
		MyApplication.setDisplay(dm);
		return dm;
	}
	
}
