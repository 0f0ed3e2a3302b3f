/*
 * Walks the user through four input pages (phone number, SMS captcha, nickname and password) shown
 * in a two-slot ViewSwitcher, and runs a UserInfoBusiness task for the phone, captcha and password
 * steps. Submitting the phone number starts a bind task, a timer dialog and an observer on the SMS
 * content provider; a captured code is filled in and submitted automatically, skipping the captcha
 * page. If the timer reaches its maximum first, auto-verify is switched off and the captcha page
 * is shown for manual entry. The nickname is only stored and goes out with the code and password
 * in the final update task, whose success closes the activity.
 */
package net.torverex.android.library;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import net.torverex.android.library.logic.UserInfoBusiness;
import net.torverex.android.library.logic.UserInfoBusiness.UserInfoBusinessTask;
import net.torverex.android.library.logic.UserInfoBusiness.UserInfoBusinessTask.TaskListener;
import net.torverex.android.library.logic.UserInfoBusiness.UserInfoBusinessTaskType;
import net.torverex.android.library.service.SMSReceiver;
import net.torverex.android.library.widget.DialogTimerProgress;
import net.torverex.android.library.widget.DialogTimerProgress.OnProgressUpdateListener;
import net.torverex.android.library.widget.userInfo.InputCaptcha;
import net.torverex.android.library.widget.userInfo.InputNickName;
import net.torverex.android.library.widget.userInfo.InputPassword;
import net.torverex.android.library.widget.userInfo.InputPhoneNo;
import net.torverex.android.library.widget.userInfo.OnSubmitListener;

public class ActivityInputUserInfo extends BaseActivity implements SMSReceiver.OnGetVerifyNoListener {
	private static final String SMSstring = "android.provider.Telephony.SMS_RECEIVED";
	private SMSReceiver smsReceiver;
	private int TIME_VERIFY = 30; // 验证码超时时间（秒）
	/**
	 * The progress listener treats reaching this value as the verification timeout.
	 */
	private int MAX_PROGRESS = 100; // 最大进度
	
	private ViewSwitcher m_vs = null; // 填写信息视图容器
	
	private ProgressDialog dialog = null; // 进度条
	private DialogTimerProgress m_dlgTimer = null;
	
	private InputPhoneNo pageViewInputPhoneNo = null; // 输入手机号视图
	private InputCaptcha pageViewInputCaptcha = null; // 输入登录验证码视图
	private InputNickName pageViewInputNickName = null; // 输入昵称视图
	private InputPassword pageViewInputPassword = null; // 输入密码视图
	
	private View btnConfirm = null; // 完成按钮
	private TextView m_tvTitle = null; // 页面标题
	
	// 填写信息数据
	private String m_phoneNo = null; // 手机号
	private int m_verifyCode = -1; // 验证码
	private String m_nickName = null; // 昵称
	private String m_pwd = null; // 密码
	
	/**
	 * All four pages in flow order; index points at the current one, and only the phone and
	 * captcha pages are added to the switcher at start.
	 */
	private View[] pages = null;
	/**
	 * True when the displayed page is child 0 of m_vs, false when it is child 1; each page move
	 * replaces the other, off-screen slot.
	 */
	private boolean m_bfront = true;
	private boolean bRegisteredBroadcast = false;
	/**
	 * True while the SMS observer may fill in the captcha; it decides whether verify results show
	 * the ProgressDialog and toasts or just close the timer dialog.
	 */
	private boolean m_bAutoVerify = true;
	
	/**
	 * Holds at most one business task; each submit cancels the previous one first, and the
	 * listeners set it back to null when a task finishes.
	 */
	private UserInfoBusinessTask m_task = null;
	private int index = 0;
	
	@Override
	public void onDestroy() {
		unRegister();

		super.onDestroy();
		if (m_task != null) {
			m_task.cancelTask();
			m_task = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_user_info);
		
		m_vs = (ViewSwitcher) findViewById(R.id.pageContainer);
		
		m_dlgTimer = new DialogTimerProgress(this, false, R.layout.dlg_timer_progress); // 计时器
		m_dlgTimer.setProgressBarId(R.id.progressBar);
		m_dlgTimer.setTime(TIME_VERIFY);
		m_dlgTimer.setMaxProgress(MAX_PROGRESS);
		m_dlgTimer.setOnProgressUpdateListener(new OnProgressUpdateListener() {
			@Override
			public void onProgressUpdate(int progress) {
				// Reaching the maximum means no code was captured in time, so the user moves from
				// the phone page to the captcha page with tips naming the phone number. The
				// progress is reset for a later run, and auto-verify and the SMS observer are
				// switched off.
				if (progress >= MAX_PROGRESS) {
					m_dlgTimer.dismiss();
					m_dlgTimer.setProgress(0);
					showNextPage();
					setTitleText(R.string.login_captcha_title);
					String tips = getResources().getString(R.string.login_captcha_text_front);
					tips += m_phoneNo;
					tips += "\n";
					tips += getResources().getString(R.string.login_captcha_text_later);
					pageViewInputCaptcha.setTipsText(tips);
					m_bAutoVerify = false;
					unRegister();
				}
			}
		});
		
		dialog = new ProgressDialog(this);
		pageViewInputPhoneNo = new InputPhoneNo(this);
		pageViewInputPhoneNo.setOnSubmitListener(new OnSubmitListener() {
			@Override
			public void onSubmit(String content) {
				// A previous task is cancelled before the new bind task replaces it in m_task.
				if (m_task != null) {
					m_task.cancelTask();
				}
				
				m_phoneNo = content;
				
				m_task = UserInfoBusiness.getInstance().getUserInfoBusinessTask(
						UserInfoBusinessTaskType.BindPhoneNoTask, new BindPoneNoTaskListener());
				m_task.execute(content);
			}

			@Override
			public void onWrongData(WrongSumbitType type) {
				if (WrongSumbitType.EmptyText.equals(type) || WrongSumbitType.BadPhoneNoFormat.equals(type)) {
					Toast.makeText(
							ActivityInputUserInfo.this,
							R.string.login_phone_toast,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		m_vs.addView(pageViewInputPhoneNo);
		
		pageViewInputCaptcha = new InputCaptcha(this);
		pageViewInputCaptcha.setOnSubmitListener(new OnSubmitListener() {
			@Override
			public void onSubmit(String content) {
				if (m_task != null) {
					m_task.cancelTask();
				}
				
				// The code must parse as an int: "0123" becomes 123, while "12ab" leaves -1 and
				// shows a toast instead of starting verification; a literal "-1" is rejected the
				// same way.
				int code = -1;
				try {
					code = Integer.parseInt(content);
				} catch (NumberFormatException e) {
				}
				
				if (-1 != code) {
					m_verifyCode = code;
					m_task = UserInfoBusiness.getInstance().getUserInfoBusinessTask(
							UserInfoBusinessTaskType.VerifyPhoneNoTask, new VerifyPhoneNoTaskListener());
					// Verification pairs the code with the phone number stored by the first page.
					m_task.execute(m_phoneNo, code);
				} else {
					Toast.makeText(
							ActivityInputUserInfo.this,
							R.string.login_captcha_toast,
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onWrongData(WrongSumbitType type) {
				if (WrongSumbitType.EmptyText.equals(type)) {
					Toast.makeText(
							ActivityInputUserInfo.this,
							R.string.login_captcha_nulltoast,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		m_vs.addView(pageViewInputCaptcha);
		
		pageViewInputNickName = new InputNickName(this);
		pageViewInputNickName.setOnSubmitListener(new OnSubmitListener() {
			@Override
			public void onSubmit(String content) {
				// No server call here; the nickname is kept for the final update task.
				m_nickName = content;
				showNextPage();
				setTitleText(R.string.login_pass_title);
				btnConfirm.setVisibility(View.VISIBLE);
			}

			@Override
			public void onWrongData(WrongSumbitType type) {
				if (WrongSumbitType.EmptyText.equals(type)) {
					Toast.makeText(
							ActivityInputUserInfo.this,
							R.string.login_nick_toast,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		pageViewInputPassword = new InputPassword(this);
		pageViewInputPassword.setOnSubmitListener(new OnSubmitListener() {
			@Override
			public void onSubmit(String content) {
				if (m_task != null) {
					m_task.cancelTask();
				}
				
				m_pwd = content;
				
				m_task = UserInfoBusiness.getInstance().getUserInfoBusinessTask(
						UserInfoBusinessTaskType.UpdateUserInfoTask, new UpdateUserInfoTaskListener());
				// Sends the nickname, the captcha code as text and the password collected on the
				// earlier pages.
				m_task.execute(false, null, m_nickName, String.valueOf(m_verifyCode), m_pwd);
			}

			@Override
			public void onWrongData(WrongSumbitType type) {
				if (WrongSumbitType.EmptyText.equals(type) || WrongSumbitType.BadPwdFormat.equals(type)) {
					Toast.makeText(
							ActivityInputUserInfo.this,
							R.string.login_check_fail_pass,
							Toast.LENGTH_LONG).show();
				} else if (WrongSumbitType.PwdConfirmError.equals(type)) {
					Toast.makeText(
							ActivityInputUserInfo.this,
							R.string.login_check_fail_deferent_pass,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		pages = new View[] {
				pageViewInputPhoneNo, pageViewInputCaptcha, pageViewInputNickName, pageViewInputPassword
		};
		
		// 返回
		View btnReturn = findViewById(R.id.leftContainer);
		View btnImgReturn = findViewById(R.id.btnReturn);
		OnClickListener lReturn = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page, or closes the activity when already on the first page.
				if (index > 0) {
					showPreviousPage();
				} else {
					finish();
				}
			}
		};
		btnReturn.setOnClickListener(lReturn);
		btnImgReturn.setOnClickListener(lReturn);
		
		// 确定
		btnConfirm = findViewById(R.id.rightContainer);
		View btnImgConfirm = findViewById(R.id.btnConfirm);
		OnClickListener lConfirm = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button runs the password page's own validation and submit path.
				pageViewInputPassword.submit();
			}
		};
		btnConfirm.setOnClickListener(lConfirm);
		btnImgConfirm.setOnClickListener(lConfirm);
		
		// Stays hidden until the password page is reached.
		btnConfirm.setVisibility(View.GONE);
		
		m_tvTitle = (TextView) findViewById(R.id.tvTitle);
		setTitleText(R.string.login_phone_title);
	}
	
	/**
	 * Removes the off-screen slot, inserts the previous page at child 0 and displays it, so the
	 * current page stays attached during the switch. Example: with [captcha, nickname] showing
	 * child 1, child 0 is removed, captcha is re-added at 0 and shown, and m_bfront becomes true.
	 * Does nothing on the first page.
	 */
	protected void showPreviousPage() {
		if (index > 0) {
			index--;
			if (m_bfront) {
				m_vs.removeViewAt(1);
			} else {
				m_vs.removeViewAt(0);
			}
			m_vs.addView(pages[index], 0);
			
			// Confirm is visible only when the target page is the password page.
			if (pages[index].getClass().equals(InputPassword.class)) {
				btnConfirm.setVisibility(View.VISIBLE);
			} else {
				btnConfirm.setVisibility(View.GONE);
			}
			
			m_vs.setDisplayedChild(0);
			m_bfront = true;
		}
	}
	
	/**
	 * Mirrors showPreviousPage, adding the next page at child 1. Example: from the starting
	 * [phone, captcha] showing child 0, child 1 is removed and captcha is re-added at 1 and shown;
	 * a second call removes phone at 0, giving [captcha, nickname]. Does nothing on the last page.
	 */
	protected void showNextPage() {
		if (index < pages.length - 1) {
			index++;
			if (m_bfront) {
				m_vs.removeViewAt(1);
			} else {
				m_vs.removeViewAt(0);
			}
			m_vs.addView(pages[index], 1);
			
			if (pages[index].getClass().equals(InputPassword.class)) {
				btnConfirm.setVisibility(View.VISIBLE);
			} else {
				btnConfirm.setVisibility(View.GONE);
			}
			
			m_vs.setDisplayedChild(1);
			m_bfront = false;
		}
	}
	
	/**
	 * Back is always consumed: it first closes a showing ProgressDialog, otherwise steps back a
	 * page or finishes on the first page; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bConsume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}else if (index > 0) {
				showPreviousPage();
			} else {
				finish();
			}
			bConsume = true;
		} else {
			bConsume = super.onKeyDown(keyCode, event);
		}
		return bConsume;
	}
	
	protected void setTitleText(int resText) {
		m_tvTitle.setText(resText);
	}
	
	protected void setTitleText(String text) {
		m_tvTitle.setText(text);
	}
	
	private void register() {
		if (!bRegisteredBroadcast) {
			smsReceiver = new SMSReceiver(new Handler(), this);
			smsReceiver.setOnGetVerifyNoListener(this);			
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsReceiver);
			bRegisteredBroadcast = true;
		}
	}
	
	/**
	 * Does nothing unless registered, so the timeout, a verify success and onDestroy can each call
	 * it.
	 */
	private void unRegister() {
		if (bRegisteredBroadcast) {
			getContentResolver().unregisterContentObserver(smsReceiver);
			bRegisteredBroadcast = false;
		}
	}
	
	@Override
	public void onGetVerifyNo(String verifyNo) {
		pageViewInputCaptcha.setCaptcha(verifyNo);
		pageViewInputCaptcha.submit();
	}
	
	/**
	 * Starts the timer dialog and SMS observer before the bind task runs; on success the timer
	 * stays open while the code is awaited.
	 */
	private class BindPoneNoTaskListener implements TaskListener {

		@Override
		public void onPreExecute() {
			m_dlgTimer.setProgress(0);
			m_dlgTimer.show();
			m_bAutoVerify = true;
			register();
		}

		@Override
		public void onError(Integer... errCode) {
			// Only the first error code is read; code 2 gets its own message, and every other code
			// gets the network-error text.
			int ret = errCode[0];
			if (m_dlgTimer.isShowing()) {
				m_dlgTimer.dismiss();
			}
			
			switch (ret) {
			case 2: {
				Toast.makeText(
						ActivityInputUserInfo.this,
						R.string.login_captcha_fail_phone,
						Toast.LENGTH_LONG).show();
			}
				break;
			case 1:
			case 4: {
				Toast.makeText(
						ActivityInputUserInfo.this,
						R.string.network_error,
						Toast.LENGTH_LONG).show();
			}
				break;
			default:
				Toast.makeText(
						ActivityInputUserInfo.this,
						R.string.network_error,
						Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onPostExecute(Integer result) {
			// Success leaves the timer dialog open; only a showing ProgressDialog is closed, and
			// m_task is cleared.
			if (ActivityInputUserInfo.this.dialog.isShowing())
				ActivityInputUserInfo.this.dialog.dismiss();
			
			m_task = null;
		} // onPostExecute
	}
	
	/**
	 * In auto mode the timer dialog is still on screen, so no ProgressDialog is shown and errors
	 * stay silent; the running timer's timeout later offers manual entry.
	 */
	private class VerifyPhoneNoTaskListener implements TaskListener {
		
		@Override
		public void onPreExecute() {
			if (!m_bAutoVerify) {
				dialog.setMessage("正在注册中，请稍候");
				dialog.show();
			}
		}

		@Override
		public void onError(Integer... errCode) {
			int ret = errCode[0];
			if (!m_bAutoVerify) {
				if (ActivityInputUserInfo.this.dialog.isShowing())
					ActivityInputUserInfo.this.dialog.dismiss();
				
				switch (ret) {
				case 4: {
					Toast.makeText(
							ActivityInputUserInfo.this,
							R.string.network_error,
							Toast.LENGTH_LONG).show();
				}
					break;
				case 6: {
					Toast.makeText(
							ActivityInputUserInfo.this,
							R.string.login_captcha_fail,
							Toast.LENGTH_LONG).show();
				}
					break;
				default:
					Toast.makeText(
							ActivityInputUserInfo.this,
							R.string.network_error,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		}

		@Override
		public void onPostExecute(Integer result) {
			if (!m_bAutoVerify) {
				if (ActivityInputUserInfo.this.dialog.isShowing())
					ActivityInputUserInfo.this.dialog.dismiss();
			} else {
				ActivityInputUserInfo.this.m_dlgTimer.dismiss();
			}
			
			// Result 0 moves the flow to the nickname page. In auto mode the user is still on the
			// phone page at index 0, so index becomes 1 and showNextPage lands on 2, skipping the
			// captcha page; in manual mode index is already 1.
			if (0 == result.intValue()) {
				if (m_bAutoVerify) {
					index ++;
				}
				showNextPage();
				setTitleText(R.string.login_name_title);
				unRegister();
			}
			
			m_task = null;
		} // onPostExecute
	}
	
	private class UpdateUserInfoTaskListener implements TaskListener {
		
		@Override
		public void onPreExecute() {
			dialog.setMessage("正在注册中，请稍候");
			dialog.show();
		}

		@Override
		public void onError(Integer... errCode) {
			int ret = errCode[0];
			// Every error code ends in the same network-error text.
			switch (ret) {
			case 1: {
				Toast.makeText(
						ActivityInputUserInfo.this,
						R.string.network_error,
						Toast.LENGTH_LONG).show();
			}
				break;
			default:
				Toast.makeText(
						ActivityInputUserInfo.this,
						R.string.network_error,
						Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onPostExecute(Integer result) {
			if (ActivityInputUserInfo.this.dialog.isShowing())
				ActivityInputUserInfo.this.dialog.dismiss();
			
			// Only result 0 counts as success: a toast confirms it and the activity closes; any
			// other result leaves the password page open.
			if (0 == result.intValue()) {
				Toast.makeText(
						ActivityInputUserInfo.this,
						R.string.login_re_success,
						Toast.LENGTH_LONG).show();
				finish();
			}
			
			m_task = null;
		} // onPostExecute
	}
}
