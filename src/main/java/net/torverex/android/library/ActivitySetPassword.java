/*
 * Walks the user through a three-step password reset: enter a phone number, confirm an SMS code,
 * then set a new password. Each step's submit starts a UserInfoBusiness task held in m_task. A
 * static listener class per task type reacts to the task by showing dialogs, toasts or the next
 * page. After the phone number is sent, a timer dialog runs while an SMS content observer waits; a
 * code that arrives fills in and submits the captcha page by itself. If the timer reaches its
 * maximum first, the captcha page is shown for manual entry and m_bAutoVerify turns false. The
 * three pages rotate through a two-slot ViewSwitcher, tracked by index and m_bfront.
 */
package net.torverex.android.library;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import net.torverex.android.library.logic.UserInfoBusiness;
import net.torverex.android.library.service.SMSReceiver;
import net.torverex.android.library.widget.DialogTimerProgress;
import net.torverex.android.library.widget.userInfo.InputCaptcha;
import net.torverex.android.library.widget.userInfo.InputPassword;
import net.torverex.android.library.widget.userInfo.InputPhoneNo;
import net.torverex.android.library.widget.userInfo.OnSubmitListener;

/**
 * SMS codes reach onGetVerifyNo only while register has the observer attached.
 */
public class ActivitySetPassword extends BaseActivity implements
		SMSReceiver.OnGetVerifyNoListener {
	/**
	 * Passed to the timer dialog's setTime; the wait for an SMS code ends when the timer's
	 * progress reaches MAX_PROGRESS.
	 */
	private int TIME_VERIFY = 30;
	/**
	 * Progress value that ends auto-verify: any callback with p of 100 or more switches to manual
	 * captcha entry.
	 */
	private int MAX_PROGRESS = 100;
	private static final String SMSstring = "android.provider.Telephony.SMS_RECEIVED";
	private SMSReceiver smsReceiver;
	/**
	 * Holds at most two of the three pages at a time; showNextPage and showPreviousPage swap the
	 * others in and out.
	 */
	private ViewSwitcher m_vs = null;
	/**
	 * Used for manual verification and for setting the password; the back key dismisses it before
	 * doing anything else.
	 */
	private ProgressDialog dialog = null;
	private DialogTimerProgress m_dlgTimer = null;
	private InputPhoneNo pageViewInputPhoneNo = null;
	private InputCaptcha pageViewInputCaptcha = null;
	private InputPassword pageViewInputPassword = null;
	private View btnConfirm = null;
	private TextView m_tvTitle = null;
	private String m_phoneNo = null;
	/**
	 * Stays -1 until a captcha parses; -1 is also the value the captcha submit rejects.
	 */
	private int m_verifyCode = -1;
	private String m_pwd = null;
	/**
	 * Page order used by index: 0 phone number, 1 captcha, 2 password.
	 */
	private View[] pages = null;
	/**
	 * True when ViewSwitcher child 0 is displayed, false when child 1 is; the page switchers use
	 * it to pick the hidden child to remove.
	 */
	private boolean m_bfront = true;
	/**
	 * Guards register and unRegister, so the observer is attached at most once and detached only
	 * if attached.
	 */
	private boolean bRegisteredBroadcast = false;
	/**
	 * True from the start of the phone-number task until the timer runs out; chooses silent
	 * SMS-driven verification over manual verification with a dialog and error toasts.
	 */
	private boolean m_bAutoVerify = true;

	/**
	 * Each submit cancels the current task before replacing it, listeners reset it to null in
	 * onPostExecute, and onDestroy cancels it.
	 */
	private UserInfoBusiness.UserInfoBusinessTask m_task = null;

	@Override
	public void onDestroy() {
		// Detaches the SMS observer so no code is delivered after the activity is gone.
		unRegister();
		super.onDestroy();
		if(null!= m_task){
			m_task.cancelTask();
			m_task = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_user_info);
		m_vs = (ViewSwitcher) findViewById(R.id.pageContainer);

		// 由我们自己取消
		m_dlgTimer = new DialogTimerProgress(this, false,
				R.layout.dlg_timer_progress);
		m_dlgTimer.setProgressBarId(R.id.progressBar);
		m_dlgTimer.setTime(TIME_VERIFY);
		m_dlgTimer.setMaxProgress(MAX_PROGRESS);
		m_dlgTimer
				.setOnProgressUpdateListener(new DialogTimerProgress.OnProgressUpdateListener() {
					@Override
					public void onProgressUpdate(int p) {

						// Timer ran out without an SMS code: go to the captcha page with the phone
						// number in the tips, and stop listening so a late SMS does not
						// auto-submit.
						if (p >= MAX_PROGRESS) {
							m_dlgTimer.dismiss();
							m_dlgTimer.setProgress(0);
							showNextPage();
							// 进入验证码验证界面
							setTitleText(R.string.login_captcha_title);
							String tips = getResources().getString(
									R.string.login_captcha_text_front)
									+ m_phoneNo
									+ "\n"
									+ getResources().getString(
											R.string.login_captcha_text_later);
							pageViewInputCaptcha.setTipsText(tips);
							m_bAutoVerify = false;
							unRegister();
						}
					}
				});
		dialog = new ProgressDialog(this);
		// 第一页-手机号码输入
		pageViewInputPhoneNo = new InputPhoneNo(this);
		pageViewInputPhoneNo
				.setOnSubmitListener(new OnSubmitListener() {
					@Override
					public void onSubmit(String text) {

						// Cancelling first means only the newest request's listener updates the
						// UI.
						if (null != m_task) {
							m_task.cancelTask();
						}
						m_phoneNo = text;
						m_task = UserInfoBusiness.getInstance()
								.getUserInfoBusinessTask(UserInfoBusiness.UserInfoBusinessTaskType.ResetPasswordTask,
										new SetPasswordTaskListener(ActivitySetPassword.this));
						// Starting this task runs SetPasswordTaskListener.onPreExecute, which
						// shows the timer and registers the SMS observer.
						m_task.execute(text);
					}

					@Override
					public void onWrongData(OnSubmitListener.WrongSumbitType type) {
						if (OnSubmitListener.WrongSumbitType.EmptyText.equals(type)
								|| OnSubmitListener.WrongSumbitType.BadPhoneNoFormat.equals(type)) {
							Toast.makeText(ActivitySetPassword.this,
									R.string.login_phone_toast,
									Toast.LENGTH_LONG).show();
						}
					}
				});
		m_vs.addView(pageViewInputPhoneNo);

		// 第二页-验证码输入
		pageViewInputCaptcha = new InputCaptcha(this);
		pageViewInputCaptcha
				.setOnSubmitListener(new OnSubmitListener() {
					@Override
					public void onSubmit(String text) {
						if(null!=m_task){
							m_task.cancelTask();
						}
						// Non-numeric text leaves value at -1 and shows the captcha toast; the
						// text "-1" is rejected the same way. A code such as "0123" parses to 123.
						int value = -1;
						try {
							value = Integer.parseInt(text);
						} catch (NumberFormatException e) {
						}
						if (-1 != value) {
							m_verifyCode = value;
							// 验证手机号码
							m_task = UserInfoBusiness.getInstance()
									.getUserInfoBusinessTask(UserInfoBusiness.UserInfoBusinessTaskType.VerifyPhoneNoTask,
											new VerifyPhoneNoTaskListener(ActivitySetPassword.this));
							m_task.execute(m_phoneNo, value);
						} else {
							Toast.makeText(ActivitySetPassword.this,
									R.string.login_captcha_toast,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onWrongData(OnSubmitListener.WrongSumbitType type) {
						if (OnSubmitListener.WrongSumbitType.EmptyText.equals(type)) {
							Toast.makeText(ActivitySetPassword.this,
									R.string.login_captcha_nulltoast,
									Toast.LENGTH_LONG).show();
						}
					}
				});
		m_vs.addView(pageViewInputCaptcha);

		// 第三页-密码输入
		pageViewInputPassword = new InputPassword(this);
		pageViewInputPassword
				.setOnSubmitListener(new OnSubmitListener() {
					@Override
					public void onSubmit(String text) {
						if(null!=m_task){
							m_task.cancelTask();
						}
						m_pwd = text;
						// 设置新的密码
						m_task = UserInfoBusiness.getInstance()
								.getUserInfoBusinessTask(UserInfoBusiness.UserInfoBusinessTaskType.SetPasswordTask,
										new SetNewPasswordTaskListener(ActivitySetPassword.this));
						// The stored code is sent back as text, so 123 from "0123" goes out as
						// "123".
						m_task.execute("" + m_verifyCode, m_pwd, m_phoneNo);
					}

					@Override
					public void onWrongData(OnSubmitListener.WrongSumbitType type) {
						// Any wrong type other than EmptyText or BadPwdFormat shows the
						// differing-password message; those two show the general password failure
						// message.
						if (!OnSubmitListener.WrongSumbitType.EmptyText.equals(type)
								&& !OnSubmitListener.WrongSumbitType.BadPwdFormat.equals(type)) {
							if (!OnSubmitListener.WrongSumbitType.EmptyText.equals(type)) {
								Toast.makeText(ActivitySetPassword.this,
										R.string.login_check_fail_deferent_pass,
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(ActivitySetPassword.this,
									R.string.login_check_fail_pass,
									Toast.LENGTH_LONG).show();
						}
					}
				});

		pages = new View[] { pageViewInputPhoneNo, pageViewInputCaptcha,
				pageViewInputPassword };

		// 返回按钮响应
		View btnReturn = findViewById(R.id.leftContainer);
		View btnImgReturn = findViewById(R.id.btnReturn);
		View.OnClickListener lReturn = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the back key: step back one page, or leave the activity when on the
				// first page.
				if (0 < index) {
					showPreviousPage();
				} else {
					finish();
				}
			}
		};
		btnReturn.setOnClickListener(lReturn);
		btnImgReturn.setOnClickListener(lReturn);
		btnConfirm = findViewById(R.id.rightContainer);

		// 确定按钮
		View btnImgConfirm = findViewById(R.id.btnConfirm);
		View.OnClickListener lConfirm = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button is shown only while the password page is current, so it
				// submits that page.
				pageViewInputPassword.submit();
			}
		};
		btnConfirm.setOnClickListener(lConfirm);
		btnImgConfirm.setOnClickListener(lConfirm);
		// Hidden until showNextPage or showPreviousPage lands on the password page.
		btnConfirm.setVisibility(View.GONE);
		m_tvTitle = (TextView) findViewById(R.id.tvTitle);
		setTitleText(R.string.login_phone_title);
	}

	// 当前页
	private int index = 0;

	/**
	 * Removes the hidden child, inserts the previous page at slot 0 and shows slot 0. Example: on
	 * captcha with m_bfront false, the children are phone and captcha; index becomes 0, child 0 is
	 * removed, phone is inserted at 0 and slot 0 is shown.
	 */
	protected void showPreviousPage() {
		if (0 < index) {
			index--;
			// 去掉最后一页
			if (m_bfront) {
				m_vs.removeViewAt(1);
			} else {
				m_vs.removeViewAt(0);
			}
			m_vs.addView(pages[index], 0);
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
	 * Removes the hidden child and puts the next page at slot 1, so the current page sits at slot
	 * 0 and is shown again by a step back. At the start the children are phone and captcha with
	 * slot 0 shown, so captcha is removed and re-added at slot 1. Does nothing on the last page.
	 */
	protected void showNextPage() {
		if (index < pages.length - 1) {
			index++;
			// 去掉最前一页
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
	 * Back closes the progress dialog first, then steps back a page, and finishes only on the
	 * first page; in every one of these cases the key is consumed by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			} else if (0 < index) {
				showPreviousPage();
			} else {
				finish();
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	protected void setTitleText(int res) {
		m_tvTitle.setText(res);
	}

	protected void setTitleText(String text) {
		m_tvTitle.setText(text);
	}

	/**
	 * Watches the SMS content URI, including descendants, and reports codes to onGetVerifyNo; the
	 * flag stops a second observer being attached while one already is.
	 */
	private void register() {
		if (!bRegisteredBroadcast) {
			smsReceiver = new SMSReceiver(new Handler(), this);
			smsReceiver.setOnGetVerifyNoListener(this);
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, smsReceiver);
			bRegisteredBroadcast = true;
		}
	}

	/**
	 * Acts only when registered, so the timer, the verify listener and onDestroy can each call it
	 * in any order.
	 */
	private void unRegister() {
		if (bRegisteredBroadcast) {
			getContentResolver().unregisterContentObserver(smsReceiver);
			bRegisteredBroadcast = false;
		}
	}

	/**
	 * Runs the captcha submit path while m_bAutoVerify is still true, which can happen while the
	 * phone page is still showing.
	 */
	@Override
	public void onGetVerifyNo(String verifyNo) {
		pageViewInputCaptcha.setCaptcha(verifyNo);
		pageViewInputCaptcha.submit();
	}

	/**
	 * In auto mode it shows no dialog and no error toasts; in manual mode it shows the progress
	 * dialog around the check.
	 */
	private static class VerifyPhoneNoTaskListener implements
			UserInfoBusiness.UserInfoBusinessTask.TaskListener {
		private ActivitySetPassword activity = null;

		public VerifyPhoneNoTaskListener(ActivitySetPassword activity) {
			this.activity = activity;
		}

		@Override
		public void onPreExecute() {
			if (!activity.m_bAutoVerify) {
				activity.dialog.setMessage("正在验证中，请稍候");
				activity.dialog.show();
			}
		}

		@Override
		public void onPostExecute(Integer result) {
			// 点提交
			if (!activity.m_bAutoVerify) {
				if (activity.dialog.isShowing()) {
					activity.dialog.dismiss();
				}
			} else {
				activity.m_dlgTimer.dismiss();
			}

			// In auto mode index is still 0 on the phone page, so adding one makes showNextPage go
			// from 1 to 2 and land on the password page, skipping captcha. In manual mode index is
			// already 1 and the page moves from 1 to 2.
			if (0 == result) {

				//只有自动填入短信，才进行自增
				if (activity.m_bAutoVerify) {
					activity.index++;
				}
				// 成功进入下一页
				activity.showNextPage();
				activity.setTitleText(R.string.login_pass_title);
				activity.unRegister();
			}
			activity.m_task = null;
		}

		@Override
		public void onError(Integer... params) {
			// Code 6 means a wrong captcha, and 4 or anything else a network error. In auto mode
			// nothing is shown and the timer dialog is left as it is.
			int retCode = params[0];
			if (!activity.m_bAutoVerify) {
				if (activity.dialog.isShowing()) {
					activity.dialog.dismiss();
				}

				switch (retCode) {
				case 4:
					Toast.makeText(activity, R.string.network_error,
							Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(activity, R.string.login_captcha_fail,
							Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(activity, R.string.network_error,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
	}

	/**
	 * Result 0 shows a success toast and finishes the activity; any other result only closes the
	 * dialog.
	 */
	private static class SetNewPasswordTaskListener implements
			UserInfoBusiness.UserInfoBusinessTask.TaskListener {
		private ActivitySetPassword activity = null;

		public SetNewPasswordTaskListener(ActivitySetPassword activity) {
			this.activity = activity;
		}

		@Override
		public void onPreExecute() {
			activity.dialog.setMessage("正在设置新的密码，请稍候");
			activity.dialog.show();
		}

		@Override
		public void onPostExecute(Integer result) {
			if (activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}

			if (0 == result) {
				Toast.makeText(activity, R.string.login_success_reset_pwd,
						Toast.LENGTH_LONG).show();
				activity.finish();
			}

			activity.m_task = null;
		}

		@Override
		public void onError(Integer... params) {
			int retCode = params[0];
			if (activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}

			// Code 1 and every other code show the same network error toast.
			switch (retCode) {

			case 1:
				Toast.makeText(activity, R.string.network_error,
						Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(activity, R.string.network_error,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	/**
	 * Handles the task that sends the code; the task's start, not its success, begins the
	 * auto-verify wait.
	 */
	private static class SetPasswordTaskListener implements
			UserInfoBusiness.UserInfoBusinessTask.TaskListener {
		private ActivitySetPassword activity = null;

		public SetPasswordTaskListener(ActivitySetPassword activity) {
			this.activity = activity;
		}

		@Override
		public void onPreExecute() {
			// Each resend goes back to auto mode, restarts the timer from 0 and attaches the SMS
			// observer.
			activity.m_bAutoVerify = true;
			activity.m_dlgTimer.setProgress(0);
			activity.m_dlgTimer.show();
			activity.register();
		}

		@Override
		public void onPostExecute(Integer result) {
			// Success moves no page; the flow continues when an SMS code arrives or the timer
			// reaches MAX_PROGRESS.
			if (activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}

			switch (result) {
			case 0:
				break;
			default:
				break;
			}

			activity.m_task = null;
		}

		@Override
		public void onError(Integer... params) {
			int retCode = params[0];
			if (activity.m_dlgTimer.isShowing()) {
				activity.m_dlgTimer.dismiss();
			}

			// Code 7 has its own phone-related toast; 4 and every other code show the network
			// error toast.
			switch (retCode) {
			case 7:
				Toast.makeText(activity, R.string.login_captcha_fail_phone,
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(activity, R.string.network_error,
						Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(activity, R.string.network_error,
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	}
}
