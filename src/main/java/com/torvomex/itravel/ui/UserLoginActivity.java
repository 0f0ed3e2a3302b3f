/*
 * Runs each account action (LOGIN, REGISTER, LOGOUT, THIRD_LOGIN, BIND) through the same
 * GetRemoteDataTask. The code is passed as a string; the worker thread stores it in action and the
 * server's reply in callResult, and a handler message then makes showResult choose the follow-up
 * on the UI thread. The input lives in shared fields filled before the task starts, from the login
 * form or the register dialog. A successful login or registration saves the returned user and
 * returns to the Tabs tab named by the "id" extra.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.Account;
import com.torvomex.itravel.tools.AccountHelper;
import com.torvomex.itravel.tools.MD5;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.ShareSetDialog;

import java.io.IOException;

/**
 * 用户登录; also registration (a checked e-mail as the account), login with a third-party account
 * (binding it first when it is new) and, for a user already logged in, logout.
 */
public class UserLoginActivity extends Activity implements View.OnClickListener {

	public static String TAG_NAME = "UserLoginActivity";

	/**
	 * These codes travel as strings into GetRemoteDataTask and come back through the action field;
	 * doInBackground and showResult both branch on them.
	 */
	private static final int LOGIN = 1;
	private static final int REGISTER = 2;
	private static final int LOGOUT = 3;
	private static final int THIRD_LOGIN = 4;
	private static final int BIND = 5;

    private Account account;
    private AccountHelper accountHelper;
	private com.torvomex.itravel.service.User userService;
	
	private EditText txtAccount;
	private EditText txtPassword;
	private Button btnLogin;
	/**
	 * Tab to return to after a plain login or registration; 0 when the starting intent has no "id"
	 * extra.
	 */
	private int tabIndex;
	/**
	 * Written on the worker thread and read by showResult after the handler message arrives.
	 */
	private CallResult callResult;
	private String userName;
	private String userPwd;
	/**
	 * Read once from AccountHelper in onCreate; no login is attempted while it is empty.
	 */
	private String installId;	
	private String nickName;
	private int action;
	private Button btnLogout;
	private String thirdName;
	private String thirdType;
	
	TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_DONE)
				onClick(btnLogin);
			return false;
		}
	};
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);

		account = new Account(this);
		accountHelper = MyApplication.getAccountHelper(this);
		txtAccount = (EditText) findViewById(R.id.txtAccount);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtPassword.setOnEditorActionListener(editorListener);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		tabIndex = getIntent().getIntExtra("id", 0);
		installId = accountHelper.getInstallId();

		userService = new com.torvomex.itravel.service.User(this);
		findViewById(R.id.btnRegister).setOnClickListener(this);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(this);
		// The logout button only shows when a user is already logged in; logoutUser hides it
		// again.
		btnLogout.setVisibility(MyApplication.hasLogin(this) ? View.VISIBLE : View.GONE);
	}

	private void goToPage(int index) {
		Intent intent = new Intent(this, Tabs.class);
		intent.putExtra("id", index);
		// 清除目标Activity之上的所有Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private boolean validateInput() {
		boolean isValidate = false;

		userName = txtAccount.getText().toString().trim();
		userPwd = txtPassword.getText().toString().trim();

		// Name and password, after trimming, and installId must all be non-empty; otherwise the
		// tap does nothing and shows no tip.
		if (!(userName == null || userName.equals("")) && !(userPwd == null || userPwd.equals("")) && !(installId == null || installId.equals("")))
			isValidate = true;

		return isValidate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			if (validateInput()) {			
					new GetRemoteDataTask().execute(String.valueOf(LOGIN));
			} 
			break;
		case R.id.btnRegister:
			showRegister(REGISTER);
			break;
		case R.id.btnLogout:
			new GetRemoteDataTask().execute(String.valueOf(LOGOUT));
			break;
		}
	}

	/**
	 * Asks for the e-mail, password and nickname of the new account; the e-mail is checked before
	 * the account is added. To BIND a third-party account, the e-mail and password of the account it
	 * is bound to.
	 */
	private void showRegister(final int act) {
		final View view = LayoutInflater.from(this).inflate(R.layout.user_register, null);
		// The same dialog serves REGISTER and BIND; only the title and the hidden nickname field
		// differ.
		final int title = act == BIND ? R.string.bind : R.string.user_register;
		view.findViewById(R.id.txtRegNickName).setVisibility(act == BIND ? View.GONE : View.VISIBLE);
		new AlertDialog.Builder(this).setTitle(title).setView(view)
				.setPositiveButton(title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						userName = ((EditText) view.findViewById(R.id.txtRegEmail)).getText().toString().trim();
						userPwd = ((EditText) view.findViewById(R.id.txtRegPassword)).getText().toString().trim();
						nickName = ((EditText) view.findViewById(R.id.txtRegNickName)).getText().toString().trim();
						// The nickname may be left empty; only the e-mail and password are
						// required.
						if (userName.equals("") || userPwd.equals("")) {
							UIHelper.showTip(UserLoginActivity.this, R.string.user_register_input_tip);
						} else {
							new GetRemoteDataTask().execute(String.valueOf(act));
						}
					}
				}).setNegativeButton(R.string.dialog_cancel, null).show();
	}

	private CallResult register() {
		CallResult cr = userService.checkEmail(userName);
		// A null or failed check is returned as it is, so showResult shows the generic failure or
		// the server's reason and addUser is never called.
		if (cr == null || !cr.isSuccess()) {
			return cr;
		}
		return userService.addUser(installId, userName, userPwd, nickName);
	}

	/**
	 * Signs in with the account a third-party platform gave: a bound one is logged in, one not yet
	 * bound is first bound to an account of this app.
	 */
	void thirdPartyLogin(String name, String type) {
		thirdName = name;
		thirdType = type;
		new GetRemoteDataTask().execute(String.valueOf(THIRD_LOGIN));
	}

	/**
	 * A user with subs_id 0 stands for "not logged in": saving one clears the stored name and
	 * password.
	 */
	private void logoutUser() {
		User nobody = new User();
		nobody.setSubs_id(0);
		MyApplication.getInstance(this).saveUserInfo(nobody);
		btnLogout.setVisibility(View.GONE);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showResult();
		}
	};
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(UserLoginActivity.this);

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.user_load_login));
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {		
			if (params != null && params.length > 0) {
				// action is set before the request so showResult knows which request the reply
				// belongs to.
				action = Integer.valueOf(params[0]);
				try {
					if (action == REGISTER) {
						callResult = register();
					} else if (action == LOGOUT) {
						callResult = account.logout();
					} else if (action == THIRD_LOGIN) {
						callResult = userService.thirdPartyLogin(thirdName, thirdType, installId);
					} else if (action == BIND) {
						callResult = userService.partyBind(userName, userPwd, thirdName, thirdType, installId);
					} else {
					// The password is sent to login as its MD5 hash, and the location as 0.0, 0.0.
					callResult = account.login(UserLoginActivity.this,
							 					installId,
							 					userName,
							 					MD5.toMd5(userPwd),
							 					0.0D, 0.0D);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

				// Message code 1 is ignored; the handler always calls showResult.
				handler.sendEmptyMessage(1);
			}
			return null;
		}
	}
	
	private void showResult() {
		if (callResult == null) {
			UIHelper.showTip(this, R.string.info_tipsSaveFailure);
		} else {
			// Branch order matters: an unbound THIRD_LOGIN must be caught before the general
			// third-party success case, or it would be treated as logged in without binding.
			if (callResult.isSuccess() && action == LOGOUT) {
				logoutUser();
				UIHelper.showTip(this, callResult.getReason());
			} else if (callResult.isSuccess() && action == THIRD_LOGIN && !callResult.isWhetherbind()) {
				showRegister(BIND);
			} else if (callResult.isSuccess() && (action == THIRD_LOGIN || action == BIND)) {
				getLoginUser();
				new ShareSetDialog(this, null, thirdType);
			} else if (callResult.isSuccess()) {
				getLoginUser();
				goToPage(tabIndex);
			} else {
				// Any failed request, LOGOUT included, ends here and shows the server's reason.
				String result = callResult.getReason();
				UIHelper.showTip(this, result);
				Log.d(TAG_NAME, "user register result:" + result);
			}
		}
	}

	/**
	 * 获得用户信息并保存
	 */
	public void getLoginUser() {
		// Expects the reply's data to be a User. The password saved with it is the trimmed text
		// last typed in this activity, not its hash.
		User userInfo = (User) this.callResult.getData();
		userInfo.setPasswd(userPwd);
		MyApplication.getInstance(this).saveUserInfo(userInfo);
	}
	
}
