/*
 * Helpers around the user's phone number: checking that a verified number is on record, validating
 * a number's format, detecting Chinese characters and prompting the user to complete their
 * profile. showDialog stores the context and handler in static fields that the button listeners
 * and uploadPhone read. Outcomes reach the caller's handler as SUCCESS or CANCEL messages.
 */
package net.torverex.android.library.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.torverex.android.library.ActivityInputUserInfo;

public class PhoneUtil {

	public static Dialog dialog;
	public static Context context;
	public static Handler handler;
	public static final int SUCCESS = 1001;
	public static final int CANCEL = 1002;

	/**
	 * True only when the phone string is non-empty and the verified flag is set. An empty number
	 * returns false whatever the flag says.
	 */
	public static boolean hasUserPhone() {
		Log.i("js671", "用户手机：" + vsapi.sPhone);
		if (TextUtils.isEmpty(vsapi.sPhone))
			return false;
		return vsapi.bPhoneVerified == true;

	}

	// 判断字符串中是否有中文
	public static boolean hasChinese(String string) {
		// Tests each one-character substring against the range and returns on the first match.
		// Null or empty input yields false.
		boolean flag = false;
		String regex = "[\u4e00-\u9fa5]";
		if (string != null) {
			for (int i = 0; i < string.length(); i++) {
				String str = string.substring(i, i + 1);
				boolean m = Pattern.matches(regex, str);
				if (m) {
					flag = true;
					return true;
				}
			}
		}
		return flag;

	}

	public static void showDialog(Context mContext, Handler mHandler) {
		context = mContext;
		handler = mHandler;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("请完善用户信息。");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(context,
								ActivityInputUserInfo.class);
						context.startActivity(it);
						handler.sendEmptyMessage(SUCCESS);
					}
				});

		builder.setNegativeButton("取消",// 事件：取消
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						handler.sendEmptyMessage(CANCEL);
					}
				});

		builder.show();
	}

	public static boolean checkPhone(String phone) {
		boolean isLegal = false;
		if (!TextUtils.isEmpty(phone)) {

			// Accepts eleven digits: 13 or 18 followed by any digit, or 15 followed by any digit
			// except 4, then eight more digits. For example, 13812345678 matches and 15412345678
			// does not.
			String regExp = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(phone);
			isLegal = m.matches();
		}
		return isLegal;
	}

	private static void uploadPhone(String phone) {
		new AsyncTask<String, String, Integer>() {

			@Override
			protected Integer doInBackground(String... params) {
				int result = vsapi.profile(0, null, null, -1, null, params[0],
						null, null, 0);
				AccountUtils.getAccountInfo();
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// A result of zero from the profile call counts as success. Any other value shows
				// the failure toast and sends no message.
				if (result == 0) {
					Toast.makeText(context, "绑定手机号码成功！",
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(SUCCESS);
					dialog.dismiss();
				} else {
					Toast.makeText(context, "绑定失败,该号码可能被绑定过",
							Toast.LENGTH_SHORT).show();
				}
			}

		}.execute(phone);
	}

}
