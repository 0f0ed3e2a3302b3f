/*
 * Reads the latest client release details from a fixed remote INI file and copies the keys of its
 * android-phone section into an UpdateInfo. The whole read is a single blocking network call, so
 * the caller's thread waits until it finishes or fails.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.torvomex.itravel.entity.UpdateInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.prefs.Preferences;

import org.ini4j.Ini;
import org.ini4j.IniPreferences;

public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private Context context;
	public UpdateManager(Context context) {
		this.setContext(context);
	}
	public UpdateInfo getUpdateInfo() {
		UpdateInfo updataInfo = null;
		try {
			URL url2 = new URL("http://files.example/downloads/client/lastest.conf");
			URLConnection uc = url2.openConnection();
			// Only the connect phase is bounded, at 20000 milliseconds; no read timeout is set.
			uc.setConnectTimeout(20000);
			InputStream is = uc.getInputStream();
 
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			Ini ini = new Ini(reader);
			Preferences prefs = new IniPreferences(ini).node("android-phone");
			
			updataInfo = new UpdateInfo();
			// Missing keys fall back to empty strings and a level of -1, so a partly filled
			// section still yields an UpdateInfo.
			updataInfo.setVersion(prefs.get("version",""));
			updataInfo.setUpdatetime(prefs.get("updatetime",""));
			updataInfo.setPackageName(prefs.get("package",""));
			updataInfo.setPackage_size(prefs.get("package_size",""));
			updataInfo.setLevel(prefs.getInt("level", -1));
			updataInfo.setLog(prefs.get("log",""));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return updataInfo;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
