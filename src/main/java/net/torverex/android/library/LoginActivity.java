/*
 * Runs a login and phone-registration flow on one screen, with one Mode value choosing which child
 * panel of login_view is visible. The back key and the left title button step Mode backward
 * through previous(), while button clicks and finished background tasks step it forward, and
 * setLayVis redraws after each change. The phone panel requests a verification code and the code
 * panel verifies it; after that come the nickname and password panels, and the password panel's
 * title button submits through PassProgress. Network work runs in AsyncTasks that call the static
 * vsapi methods off the UI thread and report through toasts and the shared ProgressDialog. A
 * successful sign-in finishes the activity, opening ReserveActivity when data is set, or the class
 * named in ProjectConfig.sNextActivity when launched from the member screen.
 */
package net.torverex.android.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiTwitter;
import com.fenmeto.util.Misc;

import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.TwitterUtils;
import net.torverex.android.library.widget.TitleView;

public class LoginActivity extends BaseActivity implements OnClickListener  {
	private ProgressDialog dialog;
	private EditText re_nick,re_phone,re_pass,re_pass_enter,login_name,login_pass,re_captcha;
	private View login,register,lay,lay_re_phone,lay_re_pass,lay_login,re_phone_next,re_nick_next,lay_re_Name,lay_re_captcha,re_captcha_next;
	private String PassNum,PassNum_enter,data;
	private Handler handler;
	private View ten_login,sina_login,im_login;
	private ViewGroup contentview;
	private InputMethodManager imm;
	private TitleView titleView;
	String TAG="LoginActivity";
	private SignupProgress signupProgress;
	/**
	 * Compared with the fromActivity extra; only a match makes a successful sign-in open the class
	 * named in ProjectConfig.sNextActivity.
	 */
	private static final String MEMBERACTIVITY="Member_privilegeActivity";
	private String fromActivity;
	/**
	 * Holds the typed verification code, which is sent as the mode of CaptchaProgress; that task
	 * treats 1 or 2 as a request for a code and any other value as a code to verify, and the
	 * caller only sends values above 1000.
	 */
	private int CaptchaNum;
	/**
	 * Panel states for Mode; each value selects one child of login_view in setLayVis, and
	 * previous() maps each to the state before it.
	 */
	private static final int Lay_Mode = -1;
	private static final int Login_Mode = 0;
	private static final int Phone_Mode = 3;
	private static final int Captcha_Mode = 4;
	private static final int Nick_Mode = 5;
	private static final int Pass_Mode = 6;
	/**
	 * Current panel; setting it changes nothing on screen until setLayVis is called.
	 */
	private int Mode = Lay_Mode;
	/**
	 * Type argument of check(): this value selects the mobile-number pattern, and any other value
	 * selects the e-mail pattern.
	 */
	private static final int CHECK_PHONE = 0;//手机错误检测
	/**
	 * Result code that the tasks report as a wrong login or code; any other nonzero code is shown
	 * as a network error.
	 */
	private static final int RETCODE_LOGIN_FAIL = 501;
	private static final int RETCODE_EMPTY_USER = 508;//手机未注册
	private static final int RETCODE_EXISTS_PHONE_NO = 505;// 手机已存在
	private static final int RETCODE_WRONG_AUTH_CODE = 507;//输入验证码错误
	private static final int LOGINED = 20;
	private SharedPreferences sharedPreferences;
	private TextView re_captcha_text,remind_pass_textView;
	/**
	 * True on the password-reset path: previous() then steps Phone back to Login and Pass back to
	 * Phone, and a verified code leads to Pass_Mode instead of Nick_Mode.
	 */
	private boolean repass = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Preferences where the social-account buttons record isNewInstall as false.
		sharedPreferences = getSharedPreferences("weibo_bind",Context.MODE_PRIVATE);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		titleView=(TitleView) findViewById(R.id.login_titleView);
		ten_login=(FrameLayout)findViewById(R.id.lay_tencent);
		sina_login=(FrameLayout)findViewById(R.id.lay_sina);
		im_login=findViewById(R.id.btn_login);
		register=findViewById(R.id.btn_register);
		lay=findViewById(R.id.login_lay);
		lay_re_captcha=findViewById(R.id.lay_re_captcha);
		lay_re_pass=findViewById(R.id.lay_re_pass);
		lay_re_phone=findViewById(R.id.lay_re_phone);
		lay_re_Name=findViewById(R.id.lay_re_nick);
		lay_login=findViewById(R.id.lay_login);
		// Extra compared with MEMBERACTIVITY after a successful sign-in; it is null when the
		// caller sets none.
		fromActivity=getIntent().getStringExtra("fromActivity");
		contentview=(ViewGroup) findViewById(R.id.login_view);
		titleView.setText("注册登录");
		titleView.setMode(0);
		// Left title button acts like the back key, stepping Mode back one panel.
		titleView.setLeftButtonOnClickListeren(new OnClickListener() {
			@Override
			public void onClick(View v) {
				previous();
			}
		});
		// Right title button submits the Pass panel: the password must pass checkpass and match
		// the confirmation before PassProgress runs with the nickname, password, typed code and
		// phone number.
		titleView.setRightButtonOnClickListeren(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean isNext = false;
				String nickString = re_nick.getText().toString().trim();
				PassNum = re_pass.getText().toString().trim();
				PassNum_enter = re_pass_enter.getText().toString().trim();
				if (checkpass(PassNum) == false) {
					customToast(LoginActivity.this,getResources().getString(R.string.login_pass_nulltoast));
				}else if (!PassNum.equals(PassNum_enter)) {
					customToast(LoginActivity.this,getResources().getString(R.string.login_pass_toast));
				}else {
					// The typed verification code goes in as the old password, which PassProgress
					// uses to sign in before changing it.
					PassProgress pro = new PassProgress(nickString,PassNum,re_captcha.getText().toString(),re_phone.getText().toString());
					pro.execute(LoginActivity.this);
				}
				if (isNext) {
					setLayVis();
				}
			}
		});
		titleView.setRightBackGround(0);
		
		re_phone=(EditText) findViewById(R.id.re_phone);
		re_phone_next=(View) findViewById(R.id.re_phone_btn);
		re_nick_next=(View) findViewById(R.id.nick_btn);
		// With city_choose set, the number field gets a phone keypad; otherwise it uses the
		// web-password text variation.
		if (ProjectConfig.city_choose == true) {
			re_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		}else{
			re_phone.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD); 
		}
		
		re_captcha=(EditText) findViewById(R.id.captcha_pass);
		re_captcha_next=(View) findViewById(R.id.captcha_btn);
		re_captcha_text=(TextView) findViewById(R.id.captcha_text);
		
		re_nick=(EditText) findViewById(R.id.re_nick);
		re_pass=(EditText) findViewById(R.id.re_pass_edit);
		re_pass_enter=(EditText) findViewById(R.id.re_pass_enter_edit);
		login_name=(EditText) findViewById(R.id.login_name);
		
		// A non-null data prefills both the registration number and the login name.
		if(data!=null){
			re_phone.setText(data);
			login_name.setText(data);
		}
		login_name.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD); 
		login_pass=(EditText) findViewById(R.id.login_pass);
		login=findViewById(R.id.btn_log);
		remind_pass_textView = (TextView) findViewById(R.id.remind_pass);
		remind_pass_textView.setOnClickListener(this);
		login.setOnClickListener(this);
		re_phone_next.setOnClickListener(this);
		re_nick_next.setOnClickListener(this);
		re_captcha_next.setOnClickListener(this);
		// Shared by SignupProgress, CaptchaProgress, PassProgress and the handler; LoginProgress
		// uses its own dialog.
		dialog=new ProgressDialog(LoginActivity.this);
		sina_login.setOnClickListener(this);
		ten_login.setOnClickListener(this);
		im_login.setOnClickListener(this);
		register.setOnClickListener(this);
		// Created on the UI thread, so the message posted from SignupProgress.doInBackground is
		// handled on the UI thread; what 0 reports a finished sign-up, and the dialog is shown
		// again while the automatic sign-in continues.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				switch (msg.what) {
				case 0:
					customToast(LoginActivity.this, getResources().getString(R.string.login_re_success));
					dialog.setMessage(getResources().getString(R.string.logining));
					dialog.show();
					
					break;

				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Back navigation for the panel states, e.g. Pass goes to Nick when registering but to Phone
	 * when resetting; from Lay_Mode it finishes the activity, and otherwise it redraws through
	 * setLayVis.
	 */
	private void previous(){
		switch (Mode) {
		case Login_Mode:
			Mode = Lay_Mode;
			break;
		case Lay_Mode:
			finish();
			break;
		case Phone_Mode:
			if(repass){
				Mode = Login_Mode;
				repass = false;
			}else {
				Mode = Lay_Mode;
			}
			break;
		case Captcha_Mode:
			Mode = Phone_Mode;
			break;
		case Nick_Mode:
			Mode = Phone_Mode;
			break;
		case Pass_Mode:
			if(repass){
				Mode = Phone_Mode;
			}else{
				Mode = Nick_Mode;
			}
			break;
		}
		setLayVis();
	}

	/**
	 * Short toast centred on screen, used for the validation and result messages.
	 */
	private void customToast(Context con,String text) {
		Toast t = Toast.makeText(con, text, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Dispatches the registered buttons by view id; isNext records whether Mode changed so
	 * setLayVis runs once at the end, and branches that start tasks or other activities clear it.
	 */
	@Override
	public void onClick(View v) {
		boolean isNext = true;
		int vid = v.getId();
		// The social-account buttons pass account type 1 or 2 to TwitterUtils.bindTwitter and mark
		// the install as no longer new.
		if(vid==R.id.lay_tencent){
			TwitterUtils.bindTwitter(this,1,2,1);
			if(sharedPreferences != null){
				sharedPreferences.edit().putBoolean("isNewInstall", false).commit();
			}
		}else if (vid==R.id.lay_sina) {
			TwitterUtils.bindTwitter(this, 2,2,1);
			if(sharedPreferences!=null){
				sharedPreferences.edit().putBoolean("isNewInstall", false).commit();
			}
		}else if (vid==R.id.btn_login) {
			Mode = Login_Mode;
		}else if (vid==R.id.btn_register) {
			isNext = false;
			Intent it =new Intent(LoginActivity.this, ActivityRegister.class);
			startActivity(it);
			LoginActivity.this.finish();
		}else if (vid==R.id.re_phone_btn) {
			isNext = false;
			auto_captcha();
		}else if (vid==R.id.captcha_btn) {
			if (re_captcha.getText().toString().equals("")) {
				customToast(this,getResources().getString(R.string.login_captcha_nulltoast));
			}else {
				// More than nine characters is rejected before parsing, which keeps any all-digit
				// input within int range: 999999999 is below 2147483647.
				if(re_captcha.getText().toString().trim().length()>9){
					customToast(this,getResources().getString(R.string.login_captcha_toast));
				}else {
					CaptchaNum = Integer.parseInt(re_captcha.getText().toString().trim());
					// Codes of 1000 or less are refused, e.g. "0999" parses to 999 and only shows
					// the toast, while "123456" is sent to CaptchaProgress as its mode.
					if (CaptchaNum>1000) {
						CaptchaProgress pro = new CaptchaProgress(CaptchaNum,re_phone.getText().toString());
						pro.execute(LoginActivity.this);
					}else{
						customToast(LoginActivity.this,getResources().getString(R.string.login_captcha_toast));
					}
				}
			}
			isNext = false;
		}else if (vid==R.id.btn_log) {
			isNext = false;
			login();
		}else if (vid == R.id.remind_pass) {
			Mode = Phone_Mode;
			re_phone.setText("");
			repass = true;
			Intent it = new Intent(LoginActivity.this,ActivitySetPassword.class);
			startActivity(it);
			LoginActivity.this.finish();
			return;
		}else if (vid==R.id.nick_btn) {
			if (re_nick.getText().toString().equals("")) {
				isNext =false;
				customToast(this,getResources().getString(R.string.login_nick_toast));
			}else {
				Mode = Pass_Mode;
			}
		}else {
			isNext = false;
		}
		if (isNext) {
			setLayVis();
		}
	}
	/**
	 * Hides every child of login_view so that setLayVis can show exactly one.
	 */
	public void setLayGone(){
		for(int i=0;i<contentview.getChildCount();i++){
			contentview.getChildAt(i).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the panel for Mode and resets it: fields on that panel are cleared, the title is
	 * updated, and focus and the soft keyboard go to its first field, except in Lay_Mode, which
	 * hides the keyboard.
	 */
	public void setLayVis(){
		setLayGone();
		switch (Mode) {
		case Login_Mode:
			lay_login.setVisibility(View.VISIBLE);
			getFocus(login_name);
			login_name.setText("");
			login_pass.setText("");
			break;
		case Lay_Mode:
			lay.setVisibility(View.VISIBLE);
			titleView.setLeftText("");
			titleView.setText("");
			imm.hideSoftInputFromWindow(contentview.getWindowToken(),0); 
			re_phone.setText("");
			break;
		case Phone_Mode:
			lay_re_phone.setVisibility(View.VISIBLE);
			titleView.setText(getResources().getString(R.string.login_phone_title));
			titleView.setRightBackGround(0);
			getFocus(re_phone);
			break;
		case Captcha_Mode:
			lay_re_captcha.setVisibility(View.VISIBLE);
			// The prompt puts the number the code was sent to between two string resources.
			re_captcha_text.setText(getResources().getString(R.string.login_captcha_text_front)+re_phone.getText().toString()+"\n"+getResources().getString(R.string.login_captcha_text_later));
			titleView.setText(getResources().getString(R.string.login_captcha_title));
			re_captcha.setText("");
			getFocus(re_captcha);
			break;
		case Nick_Mode:	
			lay_re_Name.setVisibility(View.VISIBLE);
			titleView.setText("");
			titleView.setRightBackGround(0);
			re_nick.setText("");
			getFocus(re_nick);
			break;
		case Pass_Mode:
			lay_re_pass.setVisibility(View.VISIBLE);
			titleView.setText(getResources().getString(R.string.login_pass_title));
			titleView.setRightBackGround(R.drawable.login_finish);
			re_pass.setText("");
			re_pass_enter.setText("");
			getFocus(re_pass);
			break;

		}
	}
	
	/**
	 * Validates the number with the mobile pattern, then asks for a code with mode 2 on the reset
	 * path and 1 otherwise; an invalid number clears the field and shows a toast.
	 */
	public void auto_captcha(){
		if(check(re_phone.getText().toString(),CHECK_PHONE)){
			if(repass){
				CaptchaProgress pro =new CaptchaProgress(2,re_phone.getText().toString());
				pro.execute(LoginActivity.this);
			}else {
				CaptchaProgress pro =new CaptchaProgress(1,re_phone.getText().toString());
				pro.execute(LoginActivity.this);
			}
		}else {
			re_phone.setText("");
			customToast(this,getResources().getString(R.string.login_phone_toast));
		}
		
	}
	
	/**
	 * Registers with the number field as the account id, trimmed and lowercased, with flag 1 when
	 * it contains '@'. Checks run in the order id empty, password too short, id format, and only
	 * the first failure is shown.
	 */
	public void re() {
		int flag=0;
		String tid = re_phone.getText().toString().toLowerCase().trim();
		int index = tid.indexOf('@');
		if (index >= 0) {
			flag=1;
		}
		if (tid.equals("")) {
			customToast(LoginActivity.this, getResources().getString(R.string.login_check_fail_nick));
		} else if (!checkpass(re_pass.getText().toString())) {
			customToast(LoginActivity.this, getResources().getString(R.string.login_check_fail_pass));
		} else if (!check(tid,flag)) {
				customToast(LoginActivity.this, getResources().getString(R.string.login_check_fail_loginname));
		} else {
			String pass = re_pass.getText().toString();
			if(re_nick.getText().toString().equals("")){
				if(index<0){
					re_nick.setText(tid);
				}else{
					re_nick.setText(tid.substring(0, index));
				}
			}
			String petname = re_nick.getText().toString();
			signupProgress = new SignupProgress(petname, pass, tid,flag);
			signupProgress.execute(LoginActivity.this);
		}
	}

	
	/**
	 * Signs in with the lowercased, trimmed name; a name containing '@' sets flag 1, so
	 * LoginProgress passes it in a different argument of signIn.
	 */
	public void login() {
		int flag=0;
		if (login_name.getText().toString().equals("")) {
			customToast(this,getResources().getString(R.string.login_check_fail_nick));
		}else if (login_pass.getText().toString().equals("")) {
			customToast(this, getResources().getString(R.string.login_check_fail_pass_null));
		} else {
			String name = login_name.getText().toString().toLowerCase().trim();
			String pass = login_pass.getText().toString();
			if(name.contains("@")){
				flag=1;
			}
			LoginProgress loginProgress = new LoginProgress(name, pass,flag);
			loginProgress.execute(LoginActivity.this);
		}
	}

	public boolean check(String text, int type) {
		if (type == CHECK_PHONE) {
			return text.matches("^1[358]\\d{9}$");
		} else {
			return text.matches("^[a-zA-Z0-9_]{1,15}@[a-zA-Z0-9]+\\.[a-zA-Z0-9]+$");
		}
	}

	/**
	 * Acts only when launched from the member screen: it opens the class named in
	 * ProjectConfig.sNextActivity, and if that class cannot be loaded it prints the trace and
	 * opens nothing.
	 */
	public void startMenberActivity(){
		if (MEMBERACTIVITY.equals(fromActivity)) {
			try {
				Class<?> cl = null;
				cl = Class.forName(ProjectConfig.sNextActivity);
				Intent it = new Intent(LoginActivity.this, cl);
				LoginActivity.this.startActivity(it);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Registers and then signs in: doInBackground calls vsapi.signUp and, on 0, posts what 0 to
	 * handler and calls vsapi.signIn with the same encoded password, returning the last code for
	 * onPostExecute.
	 */
	private class SignupProgress extends AsyncTask<Activity, Integer, Integer> {
		String Md5pass, petname, pass, id;
		int flag;

		public SignupProgress(String petname, String pass, String id,int flag) {
			this.id = id;
			this.pass = pass;
			this.petname = petname;
			this.flag=flag;
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在注册中，请稍候");
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Activity... arg0) {
			int liRet=0;
			// The password goes through Misc.encode with "MD5" before either call, as it does in
			// LoginProgress and PassProgress.
			Md5pass = Misc.encode(pass, "MD5");
			// An id containing '@' goes in the fifth argument of both signUp and signIn; any other
			// id goes in the fourth of signUp and the sixth of signIn.
			if(flag==1){
				liRet = vsapi.signUp(petname, Md5pass, 0, null, id, 0);
				
			}else {
				liRet = vsapi.signUp(petname, Md5pass, 0, id, null, 0);
			}
			Log.e(TAG, "liRet="+liRet);
			if (liRet==0) {
				handler.sendEmptyMessage(0);
				if (flag==1) {
					liRet = vsapi.signIn(null, 0, null, null, id, null, Md5pass, 0);
				}else {
					liRet = vsapi.signIn(null, 0, null, null, null, id, Md5pass, 0);
				}
			}
			Log.e(TAG, "liRet="+liRet);
			return liRet;
		}
	

		@Override
		protected void onPostExecute(Integer result) {
			// Success loads the profile, then opens ReserveActivity when data is set or defers to
			// startMenberActivity, finishing either way; 501 and other codes only show a toast.
			if (result == 0) {
				vsapi.profile(0, null, null, -1, null, null, null, null, 0);
				Log.e(TAG, "sName="+vsapi.sName+"sex="+vsapi.iGender+"photo="+vsapi.sPortrait);
				dialog.dismiss();
				customToast(LoginActivity.this,getString(R.string.login_success));
				if(data!=null){
					Intent it=  new Intent(LoginActivity.this, ReserveActivity.class);
					startActivity(it);
					LoginActivity.this.finish();
				}else{
					startMenberActivity();
					LoginActivity.this.finish();
				}
			} else if (result==RETCODE_LOGIN_FAIL) {
				customToast(LoginActivity.this,getString(R.string.login_captcha_fail));
			}else {
				customToast(LoginActivity.this,getString(R.string.network_error));
			}
			// Covers the failure branches, which do not dismiss the dialog themselves.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Sign-in task with its own progress dialog; on success it also reads the linked social
	 * accounts so that TwitterUtils holds their names.
	 */
	private class LoginProgress extends AsyncTask<Activity, Integer, Integer> {
		String pass,name,MD5pass;
		int flag=0;
		ProgressDialog frmProgress;
		private LoginProgress(String name,String pass,int flag) {
			this.pass=pass;
			this.name=name;
			this.flag=flag;
			frmProgress = new ProgressDialog(LoginActivity.this);
		}
		@Override
		protected void onPreExecute() {
			frmProgress.setMessage("正在登录");
			frmProgress.show();
		}
		@Override
		protected Integer doInBackground(Activity... arg0) {
			// The password is trimmed before encoding here, while login() only checks it for
			// emptiness.
			MD5pass = Misc.encode(pass.trim(), "MD5");
			int liRet=0;
			if (flag==1) {
				liRet = vsapi.signIn(null, 0, null, null, name, null, MD5pass, 0);
			}else {
				liRet = vsapi.signIn(null, 0, null, null, null, name, MD5pass, 0);
			}
			if (liRet == 0) {
				// profile with last argument 2 gives the count of linked accounts; each is read by
				// index into one reused vsapiTwitter, ids 1 and 2 are stored and others ignored,
				// and twittersClose ends the reading.
				int ret = vsapi.profile(0, null, null, -1, null, null, null, null, 2);
				vsapiTwitter twitter = new vsapiTwitter();
				for(int i=0;i<ret;i++){
					vsapi.twittersRead(i, twitter);
					if (twitter.iTwitterID==1) {
						TwitterUtils.setTencentTwitterName(twitter.sName);
					}else if (twitter.iTwitterID==2) {
						TwitterUtils.setSinaTwitterName(twitter.sName);
					}
				}
				vsapi.twittersClose();
			}
			Log.e(TAG, "liRet="+liRet);
			return liRet;
		}
		@Override
		protected void onPostExecute(Integer result) {
			frmProgress.dismiss();
			if (result==0) {
				Log.e(TAG, "sName="+vsapi.sName+"sex="+vsapi.iGender+"photo="+vsapi.sPortrait);
				customToast(LoginActivity.this,getResources().getString(R.string.login_success));
				if (data != null) {
					Intent it = new Intent(LoginActivity.this,ReserveActivity.class);
					LoginActivity.this.startActivity(it);
					LoginActivity.this.finish();
				} else {
					startMenberActivity();
					LoginActivity.this.finish();
				}
			}else {
				if (result==RETCODE_LOGIN_FAIL) {
					customToast(LoginActivity.this,getString(R.string.login_fail));
				}else {
					customToast(LoginActivity.this,getString(R.string.network_error));
				}
			}
		}
	}
	
	/**
	 * Both requests and verifies codes: mode 1 or 2 is the request path, which on success shows
	 * the Captcha panel, and any other mode is the verify path, which moves to Pass or Nick.
	 */
	private class CaptchaProgress extends AsyncTask<Activity, Integer, Integer>{
		private String phoneNum;
		private int mode;
		
		public CaptchaProgress(int Mode,String phoneNum) {
			mode = Mode;
			this.phoneNum=phoneNum;
		}
		
		@Override
		protected void onPreExecute() {
			if(mode==1||mode==2){
				dialog.setMessage(getResources().getString(R.string.login_captcha_Message));
			}else {
				dialog.setMessage(getResources().getString(R.string.login_captcha_Message_t));
			}
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Activity... arg0) {
			int liRet = vsapi.signUp(null, null, 0,phoneNum, null, mode);
			// Because of the retry with 2, a 508 answer reaches onPostExecute only if the retry
			// also returns it.
			if(liRet==RETCODE_EMPTY_USER){//用户未注册
				liRet = vsapi.signUp(null, null, 0,phoneNum, null,2);//修改为非注册
			}
			return liRet;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only 0 changes Mode; 505 and 507 show their own toasts, and any other code just
			// dismisses the dialog.
			if (result==RETCODE_EXISTS_PHONE_NO) {//手机已经存在
				customToast(LoginActivity.this,getResources().getString(R.string.login_captcha_fail_phone));
			}else if (result==RETCODE_WRONG_AUTH_CODE) {
				customToast(LoginActivity.this,getResources().getString(R.string.login_captcha_fail));
			}else if (result==0) {
				if(mode==1||mode==2){
					Mode = Captcha_Mode;
				}else{
					if(repass){
						Mode = Pass_Mode;
					}else {
						Mode = Nick_Mode;
					}
				}
				setLayVis();
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	
	/**
	 * Signs in with the phone and the encoded verification code as the current password, sets the
	 * new password through profile with both encoded values, then reloads the linked accounts as
	 * LoginProgress does.
	 */
	private class PassProgress extends AsyncTask<Activity, Integer, Integer>{
		String phone,newpass,oldpass,nick,Md5pass;
		public PassProgress(String nick,String newpass,String oldpass,String phone) {
			this.phone=phone;
			this.oldpass=oldpass;
			this.newpass=newpass;
			this.nick=nick;
		}
		@Override
		protected void onPreExecute() {
			dialog.setMessage(getResources().getString(R.string.login_pass_Message));
			dialog.show();
		}
		@Override
		protected Integer doInBackground(Activity... arg0) {
			Md5pass = Misc.encode(oldpass,"MD5");
			// The phone goes in the sixth argument, the one used for ids without '@'.
			int ret = vsapi.signIn(null, 0, null, null, null, phone, Md5pass ,0);
			Log.i("js672", "vsapi.signIn liRet="+ret);
			if(ret ==0){
				String newMd5pass = Misc.encode(newpass,"MD5");
				ret  = vsapi.profile(0, null, null, -1, null, null, Md5pass, newMd5pass, 0);
				Log.i("js672", "profile liRet="+ret);
				if(ret ==0){
					int num = vsapi.profile(0, null, null, -1, null, null, null, null, 2);
					vsapiTwitter twitter = new vsapiTwitter();
					for(int i=0;i<num;i++){
						vsapi.twittersRead(i, twitter);
						if (twitter.iTwitterID==1) {
							TwitterUtils.setTencentTwitterName(twitter.sName);
						}else if (twitter.iTwitterID==2) {
							TwitterUtils.setSinaTwitterName(twitter.sName);
						}
					}
					vsapi.twittersClose();
				}
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Success finishes the activity without opening another screen.
			if (result==0) {
				customToast(LoginActivity.this,getResources().getString(R.string.login_success));
				LoginActivity.this.finish();
			} else {
				customToast(LoginActivity.this,"修改密码失败！");
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Needs at least six characters after trimming, e.g. "  abc12  " trims to 5 and fails; an
	 * empty string also fails.
	 */
	public boolean checkpass(String s){
		if (s.length()==0) {
			return false;
		}else {
			if (s.trim().length()<6) {
				return false;
			}else {
				return true;
			}
		}
	}
	
	/**
	 * Consumes every key, not only back; back steps Mode through previous(), which finishes the
	 * activity only from Lay_Mode.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			previous();
		}
		return true;
	}
	
	/**
	 * Makes the field focusable, focuses it and asks the input method to show the keyboard for it.
	 */
	public void getFocus(EditText view){
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		imm.showSoftInput(view, 0);
	}
}
