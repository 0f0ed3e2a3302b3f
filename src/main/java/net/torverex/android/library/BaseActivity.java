/*
 * A base Activity that reports lifecycle events to two analytics agents and locks screen
 * orientation in onCreate. It can catch the back key to show an exit dialog. The first onResume in
 * the process starts a single update check, whose callbacks show a dialog or a toast. When
 * launched with the group extra, it sends starts and transitions to its parent activity.
 */
package net.torverex.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.wbtech.jkums.UmsAgent;

import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.Util;
import net.torverex.android.library.widget.CustomDialog;
import net.torverex.android.library.widget.ExitDialog;

public class BaseActivity extends Activity {
	public enum ScreenMode {
		Portrait, Landscape
	}

	/**
	 * 在一个activitygroup中的子activity，如果要start一个activity之前，在intent中先putExtra此key
	 */
	public static final String KEY_IN_ACTIVITY_GROUP = "in_activity";
	
	/**
	 * Static, so it is shared by every subclass. Only the first onResume in the process calls
	 * appUpdate, and nothing shown here resets it.
	 */
	public static boolean start = false;
	private boolean bInActGroup = false;
	
	/**
	 * Read only in onCreate, so a subclass must call setScreenMode before super.onCreate for the
	 * mode to apply.
	 */
	private ScreenMode screenMode = ScreenMode.Portrait;
	
	private boolean enableExitDialog = false;
	
	ExitDialog dialog;
	
	protected  void setScreenMode(ScreenMode mode) {
		screenMode = mode;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!Util.isAppDead(this)) {
			// debug 模式
			MobclickAgent.setDebugMode(true);
			MobclickAgent.onResume(this);
			if (!start) {
				start = true;
				appUpdate(this);
			}

			// 吉客优
			UmsAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();

		// 吉客优
		UmsAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Uses the field's current value as the default, so an intent without the extra leaves it
		// false.
		bInActGroup = getIntent().getBooleanExtra(KEY_IN_ACTIVITY_GROUP, bInActGroup);
		
		if (!Util.isAppDead(this)) {
			// 吉客优
			UmsAgent.setBaseURL();
			// A window feature has to be requested before content is set, and subclasses set
			// content after super.onCreate, so it goes here.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// These static strings are read later by the download listener; until an activity gets
			// here they stay empty.
			text = getResources().getString(R.string.download_success);
			text_p = getResources().getString(R.string.download_failed);

			// 设置屏幕模式
			if(screenMode.equals(ScreenMode.Portrait))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// 发送吉客优 客户端数据
			UmsAgent.setDefaultReportPolicy(this, 1);
			UmsAgent.postClientData(this);
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	public void enableExitDialog() {
		enableExitDialog = true;
	}
	
	public boolean getEnableExitDialog() {
		return enableExitDialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog is built on the first back press and reused after that. Returning true
		// consumes the key, so the activity is not finished.
		if (keyCode == KeyEvent.KEYCODE_BACK && enableExitDialog) {
			if (dialog == null)
				dialog = new ExitDialog(this);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Cleared before each request and set again only in onUpdateReturned, so a second call while a
	 * check is pending does nothing.
	 */
	static boolean isCanUpdate = true;

	/**
	 * 友盟客户端更新
	 */
	public static void umengUpdate(final Context context, final boolean isShow) {
		if (isCanUpdate) {
			isCanUpdate = false;
			UmengUpdateAgent.update(context);
			// Auto popup is off so the listener below picks the response, for example the update
			// dialog on status 0.
			UmengUpdateAgent.setUpdateAutoPopup(false);

			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent
					.setUpdateListener(new UmengUpdateListener() {
						@Override
						public void onUpdateReturned(int updateStatus,
								UpdateResponse updateInfo) {
							isCanUpdate = true;
							// Statuses 0 and 1 set ProjectConfig.update, which stops appUpdate
							// from checking again. Any other status leaves it alone, so a later
							// appUpdate can retry.
							switch (updateStatus) {
							case 0: // has update
								ProjectConfig.update = true;

								UmengUpdateAgent.showUpdateDialog(context,
										updateInfo);
								break;
							case 1: // has no update
								ProjectConfig.update = true;
								// appUpdate passes false, so the up-to-date message shows only for
								// explicit calls with isShow true.
								if (isShow) {
									if (ProjectConfig.show_renew_dialog) {
										final CustomDialog customDialog = new CustomDialog(
												context, R.style.CustomDialog);
										customDialog
												.setMessage("软件已经是最新版本！");
										customDialog
												.setLeftButtonText(R.string.sure);
										customDialog
												.setLeftButtonListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View paramView) {
														customDialog.cancel();

													}
												});

										customDialog.show();
									} else {
										Toast.makeText(context, "已经是最新版本",
												Toast.LENGTH_SHORT).show();
									}

								}
								break;
							default:
								break;
							}
						}
					});

			UmengUpdateAgent
					.setOnDownloadListener(new UmengDownloadListener() {

						@Override
						public void OnDownloadEnd(int result) {
							// Result 0 shows the failure string and 1 the success string, both
							// loaded in onCreate.
							switch (result) {
							case 0:
								Toast.makeText(context, text_p,
										Toast.LENGTH_SHORT).show();
								break;
							case 1:
								Toast.makeText(context, text,
										Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
							}
						}
					});
		}
	}

	public static String text = "", text_p = "";

	public static void appUpdate(Context context) {

		if (!ProjectConfig.update) {
			umengUpdate(context, false);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftInputKeyboard(View inputView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
	}

	@Override
	public void startActivity(Intent intent) {
		// Inside an activity group, the launch goes through the parent activity so the group hosts
		// it.
		if (bInActGroup) {
			getParent().startActivity(intent);
		} else {
			super.startActivity(intent);
		}
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		if (bInActGroup) {
			getParent().overridePendingTransition(enterAnim, exitAnim);
		} else {
			super.overridePendingTransition(enterAnim, exitAnim);
		}
	}
}
