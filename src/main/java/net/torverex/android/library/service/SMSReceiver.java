/*
 * Looks for a verification code in the newest SMS inbox message each time the observed content
 * changes. A message counts only if its body contains the app name. The code is the text between
 * the first full-width colon and the first full-width comma. It goes to the registered listener
 * only when non-empty and a listener is set.
 */
package net.torverex.android.library.service;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import net.torverex.android.library.R;

public class SMSReceiver extends ContentObserver {
	
	public interface OnGetVerifyNoListener {
		
		public void onGetVerifyNo(String verify);
	}
	
	private OnGetVerifyNoListener m_l = null;
	private Activity m_context = null;
	private Cursor cursor = null;

	public SMSReceiver(Handler handler, Activity context) {
		super(handler);
		m_context = context;
	}

	public void setOnGetVerifyNoListener(OnGetVerifyNoListener l) {
		m_l = l;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Rows are sorted newest first, so the first row is the latest message.
		cursor = m_context.managedQuery(
				Uri.parse("content://sms/inbox"),
				new String[] { "date", "person", "body" }, null, null,
				"date desc");

		// 收件箱为空时没有可解析的短信
		if (cursor == null || !cursor.moveToFirst())
			return;
		// Index 2 is the body column from the projection above.
		String body = cursor.getString(2);

		String appName = m_context.getResources().getString(R.string.app_name);
		// The app name string resource is the marker a body must contain to be parsed at all.
		String verifyNo = getVerfityNo(body , appName); 
		if (!TextUtils.isEmpty(verifyNo) && m_l != null)
		{
			m_l.onGetVerifyNo(verifyNo);
		}
	}

	/**
	 * 解析短信内容,进行相应处理
	 * @param smsBody 短信内容
	 * @param flagString 标识短信内容的字符串
	 * @return
	 */
	private String getVerfityNo(String smsBody, String flagString) {
		String verifyNo = null;		
		if( !TextUtils.isEmpty(smsBody) && smsBody.indexOf(flagString) != -1)
		{
			//截取验证码字符串
			int start = smsBody.indexOf("：");
			int end  = smsBody.indexOf("，");
			if(-1 != start && -1 != end)
			{
				try {
					// For example, with the colon at index 5 and the comma at index 10, the code
					// is characters 6 to 9. A comma before the colon makes substring throw, which
					// is swallowed and leaves null.
					verifyNo = smsBody.substring(start + 1, end);
				} catch (Exception e) {
				}
			}
		}
		return verifyNo;
	}

}
