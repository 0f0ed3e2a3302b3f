/*
 * Keeps bound nicknames for two account types in vsapi settings under section "twitter", one key
 * per type, and treats a type as bound exactly when its stored name is non-empty. bindTwitter and
 * twitterRecommend start BindActivity or weiboShareActivity with extras, and unbindTwitter clears
 * the stored name only after vsapi reports success.
 */
package net.torverex.android.library.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;

import net.torverex.android.library.BindActivity;
import net.torverex.android.library.R;
import net.torverex.android.library.weiboShareActivity;

/**
 * 微博（1 腾讯，2 新浪）：绑定、解绑、推荐，绑定的昵称存在vsapi的设置里
 */
public class TwitterUtils {

	public static final int TENCENT = 1;
	public static final int SINA = 2;

	private static final String SECTION = "twitter";
	private static final String KEY_TENCENT = "tencent_name";
	private static final String KEY_SINA = "sina_name";

	/**
	 * 打开绑定页面
	 * @param type 1 腾讯，2 新浪
	 * @param bindType 1 绑定，2 微博登录
	 * @param rcmd 绑定成功后的推荐：0 不推荐，1 推荐本应用，2 推荐活动
	 */
	public static void bindTwitter(Activity act, int type, int bindType, int rcmd) {
		// The three ints go unchanged into the extras twitter_type, bind_type and rcmd_type.
		Intent intent = new Intent(act, BindActivity.class);
		intent.putExtra("twitter_type", type);
		intent.putExtra("bind_type", bindType);
		intent.putExtra("rcmd_type", rcmd);
		act.startActivity(intent);
	}

	/**
	 * 解除绑定，成功后显示未绑定
	 */
	public static void unbindTwitter(Activity act, int type, TextView textView) {
		// A return of 0 from twittersRelease counts as success; any other value leaves the stored
		// name and the label untouched.
		if (vsapi.twittersRelease(type) == 0) {
			if (TENCENT == type) {
				// Writing an empty name is what makes the matching isBound method return false
				// afterwards.
				setTencentTwitterName("");
			} else if (SINA == type) {
				setSinaTwitterName("");
			}
			if (textView != null)
				textView.setText(R.string.bind);
			Toast.makeText(act, "已解除绑定", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(act, "解除绑定失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 用微博推荐；没有绑定时先去绑定，绑定成功后再推荐
	 */
	public static void twitterRecommend(Activity act, boolean bound, int type, int bindType, int rcmd) {
		if (0 == rcmd)
			return;
		if (!bound) {
			// Passing rcmd on to the bind page carries the pending recommendation through binding.
			bindTwitter(act, type, bindType, rcmd);
			return;
		}
		String contentType;
		// Any type other than 1 falls into the second branch, and any rcmd other than 1, such as
		// 2, selects the activity recommendation.
		if (TENCENT == type) {
			contentType = 1 == rcmd ? weiboShareActivity.CONTENT_TYPE_TENCENT_SELF_RECOMMEND
					: weiboShareActivity.CONTENT_TYPE_TENCENT_ACTIVITY_RECOMMEND;
		} else {
			contentType = 1 == rcmd ? weiboShareActivity.CONTENT_TYPE_SINA_SELF_RECOMMEND
					: weiboShareActivity.CONTENT_TYPE_SINA_ACTIVITY_RECOMMEND;
		}
		Intent intent = new Intent(act, weiboShareActivity.class);
		intent.putExtra(weiboShareActivity.KEY_TWITTER, type);
		intent.putExtra(weiboShareActivity.KEY_CONTENT_TYPE, contentType);
		act.startActivity(intent);
	}

	public static boolean isBoundTencentTwitter() {
		return !TextUtils.isEmpty(getTencentTwitterName());
	}

	public static boolean isBoundSinaTwitter() {
		return !TextUtils.isEmpty(getSinaTwitterName());
	}

	public static String getTencentTwitterName() {
		return vsapi.getString(SECTION, KEY_TENCENT, "");
	}

	public static String getSinaTwitterName() {
		return vsapi.getString(SECTION, KEY_SINA, "");
	}

	public static void setTencentTwitterName(String name) {
		// null is stored as an empty string, so nothing written through these setters reads back
		// as null.
		vsapi.setString(SECTION, KEY_TENCENT, name == null ? "" : name);
	}

	public static void setSinaTwitterName(String name) {
		vsapi.setString(SECTION, KEY_SINA, name == null ? "" : name);
	}

	/**
	 * 清除保存的微博昵称（注销后）
	 */
	public static void clearIniTwitterName() {
		setTencentTwitterName("");
		setSinaTwitterName("");
	}
}
