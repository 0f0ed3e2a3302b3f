/*
 * isAppDead ignores its context and only reads the static flag service.isstop.
 */
package net.torverex.android.library.util;

import android.content.Context;

import net.torverex.android.library.service.service;

public class Util {

	/**
	 * 程序已经退出（退出对话框已停止vsapi和服务，进程即将结束）时，界面不再做任何事
	 */
	public static boolean isAppDead(Context context) {
		return service.isstop;
	}
}
