// Stands in for the Umeng update SDK: there is no update server, so every check answers
// "no update" (status 1) to the listener, and nothing is ever shown or downloaded.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status handed to the listener when no newer version exists. */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	/**
	 * Starts a check. The answer comes later on the main thread, so a listener set right after
	 * this call receives it.
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** No update is ever found, so there is nothing to show. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}

	/** No download ever starts, so the listener is never called. */
	public static void setOnDownloadListener(UmengDownloadListener listener) {
	}
}
