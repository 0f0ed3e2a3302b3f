/*
 * Starts a chosen app to share a subject, text and a local file typed as an image, through an
 * ACTION_SEND intent aimed at the activity named in the given ResolveInfo.
 */
package com.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;

public final class ShareUtil {
	public static void CreateShare(String subject, String content,
			Context context, ResolveInfo resolveInfo, String path) {  
		try {
			// 创建intent
			Intent intent = new Intent(Intent.ACTION_SEND);
			// 将要启动的Activity的包名及类全名构造成一个ComponentName对象
			ComponentName cn = new ComponentName(
					resolveInfo.activityInfo.packageName,
					resolveInfo.activityInfo.name);
			intent.setComponent(cn);
			intent.setType("image/*");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);// 修改主题
			File file = new File(path);
			Uri u = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, u);
			// 设置启动Activity的flag
			// 如果使用的activity 不在一个 task 中，则系统需要在新的task中启动
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Any failure while building or starting the intent is caught and printed, so the
			// caller gets no signal of it.
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
