package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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

import java.io.IOException;

/**
 * 用户登录
 * 
 */
public class UserLoginActivity extends Activity implements View.OnClickListener {

	public static String TAG_NAME = "UserLoginActivity";

    private Account account;
    private AccountHelper accountHelper;
	
	private EditText txtAccount;
	private EditText txtPassword;
	private Button btnLogin;
	private int tabIndex;
	private CallResult callResult;
	private String userName;
	private String userPwd;
	private String installId;	
	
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

		if (!(userName == null || userName.equals("")) && !(userPwd == null || userPwd.equals("")) && !(installId == null || installId.equals("")))
			isValidate = true;

		return isValidate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			if (validateInput()) {			
					new GetRemoteDataTask().execute(String.valueOf(1));
			} 
			break;
		}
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
				try {
					callResult = account.login(UserLoginActivity.this,
							 					installId,
							 					userName,
							 					MD5.toMd5(userPwd),
							 					0.0D, 0.0D);

				} catch (IOException e) {
					e.printStackTrace();
				}

				handler.sendEmptyMessage(1);
			}
			return null;
		}
	}
	
	private void showResult() {
		if (callResult == null) {
			UIHelper.showTip(this, R.string.info_tipsSaveFailure);
		} else {
			if (callResult.isSuccess()) {
				getLoginUser();
				goToPage(tabIndex);
			} else {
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
		User userInfo = (User) this.callResult.getData();
		userInfo.setPasswd(userPwd);
		MyApplication.getInstance(this).saveUserInfo(userInfo);
	}
	
}
