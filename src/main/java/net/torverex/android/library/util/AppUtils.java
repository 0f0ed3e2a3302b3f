/*
 * Launches, detects and installs other Android apps through PackageManager. installApp checks the
 * APK before handing it to the system installer and reports problems as ERR_ codes instead of
 * throwing.
 */
package net.torverex.android.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class AppUtils {
	public final static int ERR_SUCC = 0;
	public final static int ERR_FILE_NOT_FOUND = 1; 
	public final static int ERR_FILE_ERROR = 2;
	
	/**
	 * Returns true whenever startActivity returns; the intent is the launch intent PackageManager
	 * gives for package_name.
	 */
	public static boolean startApp(Context ctx, String package_name){
		PackageManager packageManager = ctx.getPackageManager();
		Intent it = packageManager.getLaunchIntentForPackage(package_name);
		ctx.startActivity(it);
		return true;
	}
	
	/***
	 * 对手机是否安装app进行检查
	 * @param ctx     传入的Activity
	 * @param package_name    app的package_name
	 * @return        此手机是否安装该软件
	 */
	public static boolean isInstalledApp(Context ctx, String package_name){
		boolean installed = false;
		// Scans every installed package and stops at the first exact, case-sensitive match of the
		// package name.
		List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
		for(int i = 0, len = packages.size(); i < len; ++i){
			PackageInfo packageInfo = packages.get(i);
			if(packageInfo.packageName.equals(package_name)){
				installed = true;
				break;
			}
		}
		return installed;
	}
	
	public static String getPackageName(Context ctx, String apk_file_path){
		String package_name = null;
		// A null result means the file could not be parsed as a package, so null is returned.
		PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(apk_file_path, PackageManager.GET_ACTIVITIES);
		if(null != info){
			package_name = info.applicationInfo.packageName;
		}
		return package_name;
	}
	
	/**
	 * 进行app的安装
	 */
	public static int installApp(Context ctx, String apk_file_path){
		// Codes: 0 when the file is handed to the installer, 1 when the file does not exist, 2
		// when it exists but yields no package name.
		int result = ERR_SUCC;
		File i_file = new File(apk_file_path);
		if(!i_file.exists()){
			result = ERR_FILE_NOT_FOUND;
		}else{
			if(null == getPackageName(ctx, apk_file_path)){
				result = ERR_FILE_ERROR;
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the installer start from a Context that is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(i_file), "application/vnd.android.package-archive");
				ctx.startActivity(intent);
			}
		}
		return result;
	}
}
