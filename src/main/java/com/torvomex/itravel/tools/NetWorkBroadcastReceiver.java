/*
 * Reports whether the device has a connected active network, reaching the connectivity service
 * through the Context given at construction.
 */
package com.torvomex.itravel.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkBroadcastReceiver {

	private Context context;

	public NetWorkBroadcastReceiver(Context context) {
		this.context = context;
	}

	/**
	 * True while the active network is connected.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
