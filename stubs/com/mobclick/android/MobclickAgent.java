// Stands in for the Umeng (mobclick) analytics SDK: the app only reports to it, so every call does nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
