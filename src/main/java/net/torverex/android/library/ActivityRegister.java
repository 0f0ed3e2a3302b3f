/*
 * Runs a four-step sign-up screen: phone number, SMS code, nickname, then password. Each step is
 * an input view whose submit listener either starts a UserInfoBusiness task or moves to the next
 * page. Only two of the four views sit in the ViewSwitcher at once, and index, m_bfront and pages
 * together track which one is shown and which child can be replaced. m_task holds the current
 * task, and each submit that starts a task first cancels the previous one. Once a code is
 * requested, an SMS content observer and a timed dialog race. An arriving SMS fills and submits
 * the code page and, on success, skips past it, while the timer running out falls back to manual
 * entry.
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
import net.torverex.android.library.widget.userInfo.InputNickName;
import net.torverex.android.library.widget.userInfo.InputPassword;
import net.torverex.android.library.widget.userInfo.InputPhoneNo;
import net.torverex.android.library.widget.userInfo.OnSubmitListener;

/**
 * 注册界面，有4个流程：<br/>
 * <br/>
 * 1.用户输入手机号。<br/>
 * 点击按钮，获取验证码，下一步。<br/>
 * <br/>
 * 2.用户输入验证码<br/>
 * 点击按钮，校验验证码，下一步。<br/>
 * <br/>
 * 3.用户输入昵称<br/>
 * 点击按钮，下一步。<br/>
 * <br/>
 * 4.用户输入密码。<br/>
 * 点击按钮，校验密码，上传用户信息，注册<br/>
 * <br/>
 * 默认开启短信验证码的自动检验，等待时间为30s<br/>
 * 
 */
public class ActivityRegister extends BaseActivity implements SMSReceiver.OnGetVerifyNoListener {
	// 自动短信验证的intent名称
	private static final String SMSstring = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * A new instance is made on each register() call and is passed to the content resolver as an
	 * observer of the SMS provider.
	 */
	private SMSReceiver smsReceiver;
	/**
	 * 重新获取验证码的时间
	 */
	private int TIME_VERIFY = 30;
	/**
	 * 进度条的最大值
	 */
	private int MAX_PROGRESS = 100;

	/**
	 * Holds at most two pages; showNextPage and showPreviousPage remove the hidden child and
	 * insert the target page instead of keeping all four views.
	 */
	private ViewSwitcher m_vs = null;
	/**
	 * Shown while a manually entered code is checked and while registering; onKeyDown closes it on
	 * Back before any page change.
	 */
	private ProgressDialog dialog = null;
	/**
	 * The auto-verify wait; its progress reaching MAX_PROGRESS is the timeout that switches to
	 * manual code entry.
	 */
	private DialogTimerProgress m_dlgTimer = null;
	private InputPhoneNo pageViewInputPhoneNo = null;
	private InputCaptcha pageViewInputCaptcha = null;
	private InputNickName pageViewInputNickName = null;// 用户昵称输入组件
	private InputPassword pageViewInputPassword = null;// 密码输入组件

	private View btnConfirm = null;
	private TextView m_tvTitle = null;

	/**
	 * Values gathered across the steps and sent together in the final UpdateUserInfoTask.
	 */
	private String m_phoneNo = null;
	/**
	 * -1 means no valid code has been parsed yet.
	 */
	private int m_verifyCode = -1;
	private String m_nickName = null;
	private String m_pwd = null;

	/**
	 * Array order fixes the page index: 0 phone, 1 code, 2 nickname, 3 password.
	 */
	private View pages[] = null;
	/**
	 * True when the shown page is ViewSwitcher child 0, false when it is child 1; tells the page
	 * methods which child is hidden and can be removed.
	 */
	private boolean m_bfront = true;
	/**
	 * Guards register and unRegister so the observer is added at most once and only removed when
	 * it was added.
	 */
	private boolean bRegisteredBroadcast = false;

	/**
	 * Selects the silent auto path (timer dialog, no progress dialog, no error toasts) or the
	 * manual path.
	 */
	private boolean m_bAutoVerify = true;// 是否开启自动检测验证码 默认开启

	/**
	 * 每当执行一次新的操作，Task对象会被重新赋值
	 */
	private UserInfoBusiness.UserInfoBusinessTask m_task = null;

	/**
	 * Stops the SMS observer, then cancels any running task and drops the reference.
	 */
	@Override
	public void onDestroy() {// unRegister()写在销毁生命周期中比较好
		unRegister();
		super.onDestroy();
		// 释放资源
		if (m_task != null) {
			m_task.cancelTask();
			m_task = null;
		}
	}

	/**
	 * The title view is looked up last, so setTitleText works only once this method has finished;
	 * the listeners that call it fire later.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_user_info);
		// 关联ViewSwitcher
		m_vs = (ViewSwitcher) findViewById(R.id.pageContainer);
		// 关联DialogTimerProgress
		m_dlgTimer = new DialogTimerProgress(this, false, R.layout.dlg_timer_progress);
		// The timer runs for TIME_VERIFY (30) and its progress runs up to MAX_PROGRESS (100).
		m_dlgTimer.setProgressBarId(R.id.progressBar);
		m_dlgTimer.setTime(TIME_VERIFY);
		m_dlgTimer.setMaxProgress(MAX_PROGRESS);
		m_dlgTimer.setOnProgressUpdateListener(new DialogTimerProgress.OnProgressUpdateListener() {
			@Override
			public void onProgressUpdate(int progress) {
				// Timeout, e.g. progress 100 >= 100: goes from the phone page (index 0) to the
				// code page (index 1), puts the number in the tips, switches to manual mode and
				// stops watching SMS.
				if (progress >= MAX_PROGRESS) {
					// 自动验证超时，转为手动输入验证码
					m_dlgTimer.dismiss();
					m_dlgTimer.setProgress(0);
					showNextPage();
					setTitleText(R.string.login_captcha_title);
					String tips = getResources().getString(R.string.login_captcha_text_front) + m_phoneNo
							+ "\n" + getResources().getString(R.string.login_captcha_text_later);
					pageViewInputCaptcha.setTipsText(tips);

					m_bAutoVerify = false;
					unRegister();

				}
			}
		});
		dialog = new ProgressDialog(this);
		// pageViewInputPhoneNo
		pageViewInputPhoneNo = new InputPhoneNo(this);
		pageViewInputPhoneNo.setOnSubmitListener(new OnSubmitListener() {
			@Override
			public void onSubmit(String text) {
				if (m_task != null) {
					// 若用户仍在等待短信验证，则取消之前的任务
					m_task.cancelTask();
				}
				// Kept before the task starts because the timeout tips, the code check and
				// registration all reuse it.
				m_phoneNo = text;
				// 联网，让服务器发送短信验证码
				// 获取适当的Task，并执行
				m_task = UserInfoBusiness.getInstance().getUserInfoBusinessTask(
						UserInfoBusiness.UserInfoBusinessTaskType.RegisterTask, new RegisterTaskListener());
				// RegisterTaskListener.onPreExecute shows the timer dialog and starts the SMS
				// observer.
				m_task.execute(text);
			}

			public void onWrongData(OnSubmitListener.WrongSumbitType type) {
				if (OnSubmitListener.WrongSumbitType.EmptyText.equals(type)
						|| OnSubmitListener.WrongSumbitType.BadPhoneNoFormat.equals(type)) {
					// 手机号为空或者手机号错误 都Toast
					Toast.makeText(ActivityRegister.this, R.string.login_phone_toast, Toast.LENGTH_LONG).show();
				}
			}
		});
		m_vs.addView(pageViewInputPhoneNo);

		// pageViewInputCaptcha
		pageViewInputCaptcha = new InputCaptcha(this);
		pageViewInputCaptcha.setOnSubmitListener(new OnSubmitListener() {
			@Override
			public void onSubmit(String text) {
				if (m_task != null) {
					// 若用户仍在等待短信验证，则取消之前的任务
					m_task.cancelTask();
				}
				// Non-numeric or out-of-range text leaves -1 and shows a toast; typing "-1" itself
				// also counts as invalid. Leading zeros are not kept: "0123" is stored as 123 and
				// later sent as "123".
				int verifyCode = -1;
				try {
					verifyCode = Integer.parseInt(text);
				} catch (NumberFormatException e) {
				}
				if (-1 != verifyCode) {
					// 1.联网,将验证码发给服务器 2.根据返回值判断验证码是否正确 3.跳转下一页
					m_verifyCode = verifyCode;
					// 获取适当的Task，并执行
					m_task = UserInfoBusiness.getInstance().getUserInfoBusinessTask(
							UserInfoBusiness.UserInfoBusinessTaskType.VerifyPhoneNoTask,
							new VerifyPhoneNoTaskListener());
					// In auto mode this submit comes from onGetVerifyNo; VerifyPhoneNoTaskListener
					// handles the result.
					m_task.execute(m_phoneNo, verifyCode);
				} else {
					Toast.makeText(ActivityRegister.this, R.string.login_captcha_toast, Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onWrongData(OnSubmitListener.WrongSumbitType type) {
				if (OnSubmitListener.WrongSumbitType.EmptyText.equals(type)) {
					// 用户未输入验证码就提交
					Toast.makeText(ActivityRegister.this, R.string.login_captcha_nulltoast, Toast.LENGTH_LONG).show();
				}
			}
		});
		m_vs.addView(pageViewInputCaptcha);

		// pageViewInputNickName
		pageViewInputNickName = new InputNickName(this);
		pageViewInputNickName.setOnSubmitListener(new OnSubmitListener() {
			@Override
			public void onSubmit(String text) {
				// No server call at this step; the nickname is only kept until the password step
				// sends it.
				m_nickName = text;
				showNextPage();
				setTitleText(R.string.login_pass_title);
				btnConfirm.setVisibility(View.VISIBLE);
			}

			public void onWrongData(OnSubmitListener.WrongSumbitType type) {
				if (OnSubmitListener.WrongSumbitType.EmptyText.equals(type)) {
					// 昵称为空 Toast
					Toast.makeText(ActivityRegister.this, R.string.login_nick_toast, Toast.LENGTH_LONG).show();
				}
			}
		});

		// pageViewInputPassword
		pageViewInputPassword = new InputPassword(this);
		pageViewInputPassword.setOnSubmitListener(new OnSubmitListener() {
			@Override
			public void onSubmit(String text) {
				if (m_task != null) {
					// 取消之前的任务
					m_task.cancelTask();
				}
				m_pwd = text;
				// Sends everything gathered: phone, nickname, the code as a string and the
				// password, after a leading true argument.
				m_task = UserInfoBusiness.getInstance().getUserInfoBusinessTask(
						UserInfoBusiness.UserInfoBusinessTaskType.UpdateUserInfoTask,
						new UpdateUserInfoTaskListener());
				//1.联网 发注册请求
				m_task.execute(true, m_phoneNo, m_nickName,
						String.valueOf(m_verifyCode), m_pwd);
			}

			public void onWrongData(OnSubmitListener.WrongSumbitType type) {
				if (OnSubmitListener.WrongSumbitType.EmptyText.equals(type)
						|| OnSubmitListener.WrongSumbitType.BadPwdFormat.equals(type)) {
					Toast.makeText(ActivityRegister.this, R.string.login_check_fail_pass, Toast.LENGTH_LONG)
							.show();
				} else if (OnSubmitListener.WrongSumbitType.PwdConfirmError.equals(type)) {
					Toast.makeText(ActivityRegister.this, R.string.login_check_fail_deferent_pass,
							Toast.LENGTH_LONG).show();
					// 两个密码不一致
				}
			}
		});

		// Built after all four views exist; the index fields below point into this array.
		pages = new View[] { pageViewInputPhoneNo, pageViewInputCaptcha, pageViewInputNickName,
				pageViewInputPassword };

		View btnReturn = findViewById(R.id.leftContainer);
		final View btnImgReturn = findViewById(R.id.btnReturn);
		View.OnClickListener lReturn = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Goes back one page, or closes the screen on the first page.
				if (index > 0) {
					showPreviousPage();
				} else {
					finish();
				}
			}
		};
		btnReturn.setOnClickListener(lReturn);
		btnImgReturn.setOnClickListener(lReturn);

		btnConfirm = findViewById(R.id.rightContainer);
		final View btnImgConfirm = findViewById(R.id.btnConfirm);
		View.OnClickListener lConfirm = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Runs the password page's own submit, so its checks and the onSubmit or
				// onWrongData handlers above decide what happens.
				pageViewInputPassword.submit();
			}
		};
		btnConfirm.setOnClickListener(lConfirm);
		btnImgConfirm.setOnClickListener(lConfirm);
		// Hidden until the page methods show the password page.
		btnConfirm.setVisibility(View.GONE);

		m_tvTitle = (TextView) findViewById(R.id.tvTitle);
		setTitleText(R.string.login_phone_title);
	}

	/**
	 * Position in pages of the page now shown.
	 */
	private int index = 0;

	/**
	 * Example: on the nickname page with index 2 and m_bfront false, it removes child 0, adds
	 * pages[1] at 0 and shows it, so after an auto-verify skip, Back lands on the code page.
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
	 * Example: from index 0 with m_bfront true, it removes child 1, adds pages[1] at 1, shows
	 * child 1 and clears m_bfront. Calls at the last page do nothing.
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
	 * Back is always consumed: it closes the progress dialog, else goes back a page, else
	 * finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}else if (index > 0) {
				showPreviousPage();
			} else {
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void setTitleText(int res) {
		m_tvTitle.setText(res);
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

	private void unRegister() {
		// 当用户取消或者已经找到短信时，需要注销之前的短信监听
		if (bRegisteredBroadcast) {
			getContentResolver().unregisterContentObserver(smsReceiver);
			bRegisteredBroadcast = false;
		}
	}

	/**
	 * 根据Sms验证码为InputCaptcha的输入框赋值
	 */
	@Override
	public void onGetVerifyNo(String verifyNo) {
		// The code page may still be the hidden child; submit runs its onSubmit as if the user had
		// pressed it.
		pageViewInputCaptcha.setCaptcha(verifyNo);
		// 验证码获取成功后，直接提交
		pageViewInputCaptcha.submit();
	}

	/**
	 * 只发送验证码的监听器
	 * 
	 */
	private class RegisterTaskListener implements UserInfoBusiness.UserInfoBusinessTask.TaskListener {
		@Override
		public void onPreExecute() {
			// Dialog显示
			m_dlgTimer.setProgress(0);
			// Resets auto mode on every request, so asking for a new code after a timeout turns
			// auto-verify back on.
			m_dlgTimer.show();
			// 注册短信监听 接收验证短信
			m_bAutoVerify = true;
			register();
		}

		@Override
		public void onError(Integer... params) {
			int ret = params[0].intValue();
			if (m_dlgTimer.isShowing()) {
				m_dlgTimer.dismiss();
			}
			// Code 7 has its own message; any other code shows the network error.
			switch (ret) {
			case 4:
				Toast.makeText(ActivityRegister.this, R.string.network_error, Toast.LENGTH_LONG).show();
				break;
			case 7:
				Toast.makeText(ActivityRegister.this, R.string.login_captcha_fail_phone, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				Toast.makeText(ActivityRegister.this, R.string.network_error, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onPostExecute(Integer result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			switch (result) {
			case 0:
				break;
			}
			// 销毁task
			m_task = null;
		}
	}

	/**
	 * 校验验证码的监听器
	 * 
	 */
	private class VerifyPhoneNoTaskListener implements UserInfoBusiness.UserInfoBusinessTask.TaskListener {
		@Override
		public void onPreExecute() {
			// 若在自动获取验证码，则不需要，选择的是手动输入验证码，才弹出progressDialog
			if (!m_bAutoVerify) {
				// dialog显示
				dialog.setMessage("正在验证中，请稍候");
				dialog.show();
			}
		}

		@Override
		public void onError(Integer... params) {
			int ret = params[0].intValue();
			// In auto mode errors are not shown and the timer dialog stays up until the timeout.
			if (!m_bAutoVerify) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				switch (ret) {
				case 4:
					Toast.makeText(ActivityRegister.this, R.string.network_error, Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(ActivityRegister.this, R.string.login_captcha_fail, Toast.LENGTH_LONG)
							.show();
					break;
				default:
					Toast.makeText(ActivityRegister.this, R.string.network_error, Toast.LENGTH_LONG).show();
					break;
				}
			}
		}

		@Override
		public void onPostExecute(Integer result) {
			if (!m_bAutoVerify) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} else {
				m_dlgTimer.dismiss();
			}

			switch (result) {
			case 0:
				// Auto path: index 0 becomes 1 here, then showNextPage makes it 2, the nickname
				// page. Manual path: index 1 becomes 2.
				if (m_bAutoVerify) {
					// 自动验证时跳过验证码输入页，直接进入昵称输入页
					index++;
				}
				showNextPage();
				setTitleText(R.string.login_name_title);
				// Ends SMS watching in auto mode; in manual mode it is already off and the flag
				// makes this a no-op.
				unRegister();
				break;
			default:
				break;
			}
			// 销毁task
			m_task = null;
		}
	}

	/**
	 * 完成注册的监听器
	 */
	private class UpdateUserInfoTaskListener implements UserInfoBusiness.UserInfoBusinessTask.TaskListener {

		@Override
		public void onPreExecute() {
			dialog.setMessage("正在注册中，请稍候");
			dialog.show();
		}

		@Override
		public void onError(Integer... params) {
			int ret = params[0].intValue();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Code 1 and every other code show the same network error.
			switch (ret) {
			case 1:
				Toast.makeText(ActivityRegister.this, R.string.network_error, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(ActivityRegister.this, R.string.network_error, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onPostExecute(Integer result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (result) {
			case 0:
				Toast.makeText(ActivityRegister.this, R.string.login_re_success, Toast.LENGTH_LONG).show();
				// The activity only closes on result 0; other results leave the password page
				// open.
				finish();
				break;
			default:
				break;
			}
			// 销毁task
			m_task = null;

		}
	}
}
