/*
 * Reads the signed-in user's profile straight from static fields on vsapi, treating a positive
 * vsapi.uUserID as signed in, and shows the confirm dialogs for signing out and for going to
 * LoginActivity. getAccountInfo and updateAccountInfo both call vsapi.profile and use its return
 * value as a count of linked microblog accounts. They then read each entry with twittersRead,
 * store the names in TwitterUtils and finish with twittersClose. Sign-out runs in an AsyncTask
 * and, on success, clears those names. isFirstGet is shared state that lets getAccountInfo query
 * the profile only while it is false.
 */
package net.torverex.android.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiTwitter;

import net.torverex.android.library.LoginActivity;

public class AccountUtils {
	
	private static final int MAX_TWITTER_COUNT = 2;	/* 最大微博数 */
	/**
	 * getAccountInfo sets this to true before it queries the profile, so later calls do nothing
	 * until something sets it back to false.
	 */
	public static boolean isFirstGet = false;		/* 发起重新执行vsapi.profile()方法 */
	
	public static String getNickName() {
		return vsapi.sName;
	}
	
	public static int getGender() {
		return vsapi.iGender;
	}
	
	public static String getPortrait() {
		return vsapi.sPortrait;
	}
	
	/**
	 * On the positive button, signs out in the background behind a progress dialog. On success it
	 * clears the stored microblog names, starts the activity named by ProjectConfig.sTabsActivity,
	 * and finishes act when finish is true.
	 */
	public static void showSignOutDialog(final Activity act, final boolean finish) {
		AlertDialog.Builder builder=new AlertDialog.Builder(act);
		builder.setTitle("提示");
		builder.setMessage("您确定要注销吗 ?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				new AsyncTask<Integer, Integer, Integer>() {
					ProgressDialog frmProgress;
					@Override
					protected void onPreExecute() 
			        {
						frmProgress = new ProgressDialog(act);
						frmProgress.setMessage("正在注销");
			    		frmProgress.show();
			        }
					
					@Override
					protected Integer doInBackground(Integer... params) {
						// The blocking native call runs in doInBackground, off the main thread;
						// onPostExecute treats 0 as success and any other value as failure.
						int signOut = vsapi.signOut();// 注销账号
						return signOut;
					}
					
					@Override
					protected void onPostExecute(Integer result)
					{
						frmProgress.dismiss();
						if (result == 0) {
							TwitterUtils.clearIniTwitterName();
							Toast.makeText(act, "注销成功", Toast.LENGTH_SHORT).show();
							Intent intent = null;
							try {
								// The target activity is resolved by its class name string at run
								// time, so it can be set in ProjectConfig.
								Class<?> cls = Class.forName(ProjectConfig.sTabsActivity);
								intent = new Intent(act, cls);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							act.startActivity(intent);
							if (finish) {
								act.finish();
							}
						}
						else
						{
							Toast.makeText(act, "注销失败，请重新注销", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute(0);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	
	public static boolean isSignned() {
		// Zero or a negative user id both count as signed out.
		if (vsapi.uUserID > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void showSignUpDialog(final Context context) {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("您还没有登录，请先登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent(context, LoginActivity.class);
				context.startActivity(it);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	
	public static void getAccountInfo(){
		if(!isFirstGet){
			isFirstGet = true;
			// The return value is used as the number of linked accounts to read; for example, 2
			// reads entries 0 and 1, and 0 or a negative value reads none.
			int twitterCount = vsapi.profile(0, null, null, -1, null, null, null, null, MAX_TWITTER_COUNT);
			vsapiTwitter twitter=new vsapiTwitter();
			for (int i = 0; i < twitterCount; ++i) {
				if (vsapi.twittersRead(i, twitter) == 0) {
					// Id 1 fills the Tencent name and id 2 the Sina name; other ids and reads that
					// return non-zero are ignored.
					if (1 == twitter.iTwitterID) {
						TwitterUtils.setTencentTwitterName(twitter.sName);
					} else if (2 == twitter.iTwitterID) {
						TwitterUtils.setSinaTwitterName(twitter.sName);
					}
				}
			}
			// Runs whatever the count was, including zero.
			vsapi.twittersClose();
			// When no user is signed in, both stored names are blanked so no earlier account's
			// names remain.
			if(!isSignned()) {
				TwitterUtils.setTencentTwitterName("");
				TwitterUtils.setSinaTwitterName("");
			}
		}
	}
	
	public static int updateAccountInfo(String nick_name,int gender,String signature){
		// An empty nickname is passed as null; the signature is passed as given.
		int result =vsapi.profile(0, null, ("".equals(nick_name) ? null : nick_name), gender, null, null, null, signature, MAX_TWITTER_COUNT);
		// Only a result from 1 to MAX_TWITTER_COUNT is read as an account count and then reported
		// as 0. For example, 2 reads two entries and returns 0, while 0, a negative value or 3 is
		// returned unchanged.
		if (result > 0 && MAX_TWITTER_COUNT >= result) {
			vsapiTwitter twitter = new vsapiTwitter();
			for (int i = 0; i < result; ++i) {
				if (vsapi.twittersRead(i,twitter) == 0) {
					if(1 == twitter.iTwitterID){
						TwitterUtils.setTencentTwitterName(twitter.sName);
					}else if(2 == twitter.iTwitterID) {
						TwitterUtils.setSinaTwitterName(twitter.sName);
					}				
				}
			}
			result = 0;
		}
		vsapi.twittersClose();
		return result;
	}
	
	public static int updateAccountPortrait(final String head_sculpture_name, final String head_sculpture_file_path) {
		// Stays -1 without any upload when either the name or the path is empty.
		int result = -1;
		if (!TextUtils.isEmpty(head_sculpture_name) && !TextUtils.isEmpty(head_sculpture_file_path)) {
			result = vsapi.uploadFile(0, 0, head_sculpture_name, head_sculpture_file_path);
		}
		// This refresh only queries the profile if isFirstGet is still false.
		getAccountInfo();
		return result;
	}
	
	/**
	 * The text with the session token masked, for the log.
	 */
	public static String hideSession(String text) {
		// Every occurrence of the exact text "session=" followed by the current vsapi.sSession is
		// masked; other text is left as it is.
		return text.replace("session=" + vsapi.sSession, "session=***");
	}
}
