/*
 * Checks in the background whether vsapi already has a session, then on the UI thread either
 * signals the stored handler at once or starts the service and creates a Sensor.
 */
package net.torverex.android.library.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.fenmeto.jni.vsapi;

import net.torverex.android.library.service.service;

/**
 * 启动vsapi服务。vsapi就绪后，m_handler 收到消息10010：
 * 尚未启动时由 service 启动vsapi并在就绪后发出；已经启动时由这里直接发出。
 */
public class VsapiServer extends AsyncTask<Integer, Integer, Boolean> {

	/**
	 * 等待vsapi就绪的界面的handler（最后一个调用者）
	 */
	public static Handler m_handler;

	private Context context;

	public VsapiServer(Handler handler, Context context) {
		m_handler = handler;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		// 有会话说明vsapi已经在运行
		return !TextUtils.isEmpty(vsapi.sSession);
	}

	@Override
	protected void onPostExecute(Boolean running) {
		// onPostExecute runs on the UI thread, so the message and startService happen there; a
		// null handler just skips the message.
		if (running) {
			if (m_handler != null)
				m_handler.sendEmptyMessage(10010);
		} else {
			context.startService(new Intent(context, service.class));
			// 检测设备是否支持AR
			new Sensor(context);
		}
	}
}
