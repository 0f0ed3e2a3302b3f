// Stands in for the jkums (UMS) analytics SDK: the app only reports to it, so every call does nothing.
package com.wbtech.jkums;

import android.content.Context;

public class UmsAgent {

	public static void setBaseURL() {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void postClientData(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
