/*
 * Builds the "more" settings screen. ProjectConfig flags show or hide its rows, and every row
 * sends its clicks to one handler. onCreate wires the views and opens the "weibo_bind"
 * preferences. Each onResume reads the new-install flag from those preferences, signs out through
 * vsapi when the flag is set and a user is signed in, and then refreshes the login label and the
 * Tencent and Sina bind labels. onClick does one of three things: starts a screen directly,
 * delegates to AccountUtils or TwitterUtils, or stores an Intent that is launched with a slide
 * animation at the end.
 */
package net.torverex.android.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeto.jni.vsapi;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.TwitterUtils;
import net.torverex.android.library.widget.TitleView;

public class MoreActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "MoreActivity";

	public static final String WEIBO_BIND = "weibo_bind";
	public static final String IS_NEW_INSTALL = "isNewInstall";
	/**
	 * This value is static, so every instance shares it. onResume overwrites it from the
	 * preferences on each resume, so its initial value only matters when the preferences were
	 * never opened.
	 */
	public static boolean isNewInstall = true;
	
	private LinearLayout devote;
	private View feedback;
	private View about;
	private View renew;
	private View rest;
	private View cproducts;
	private View shareAndRecommend;
	private View order ;
	private View deveote;
	private View login;
	private View tbind;
	private View sbind;
	private TextView tv ;
	private TextView sTxt,tTxt ; 
	private String tencent,sina;
	private TitleView titleView;
	private Intent intent;
	private SharedPreferences sharedPreferences;
	private ExchangeViewManager ex;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		super.enableExitDialog();
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		ex = new ExchangeViewManager(this, new ExchangeDataService());
		login = findViewById(R.id.lay_login);
		tbind = findViewById(R.id.lay_tbind);
		sbind = findViewById(R.id.lay_sbind);
		deveote = findViewById(R.id.lay_devote);
		feedback=findViewById(R.id.btnFeedback);
		about=findViewById(R.id.lay_about);
		order=findViewById(R.id.lay_order);
		rest=findViewById(R.id.lay_rest);
		cproducts=findViewById(R.id.lay_cproducts);
		shareAndRecommend=findViewById(R.id.lay_share);
		// Each hidden row still gets a click listener below; a view set to GONE simply never
		// receives clicks.
		if(!ProjectConfig.show_share){
			shareAndRecommend.setVisibility(View.GONE);
		}
		renew=findViewById(R.id.lay_renew);		
		titleView = (TitleView) findViewById(R.id.more_titleView);
		tv = (TextView) findViewById(R.id.logintxt);
		sTxt = (TextView) findViewById(R.id.sbindtxt);
		tTxt = (TextView) findViewById(R.id.tbindtxt);
		devote = (LinearLayout) findViewById(R.id.devote);
		if(!ProjectConfig.show_devote){
			devote.setVisibility(View.GONE);
		}
		
		if(!ProjectConfig.show_roducts){
			cproducts.setVisibility(View.GONE);
		}
		if(!ProjectConfig.show_Bind){
			findViewById(R.id.bind).setVisibility(View.GONE);
		}
		if(!ProjectConfig.show_Login){
			findViewById(R.id.login).setVisibility(View.GONE);
		}
		if(!ProjectConfig.show_Order){
			findViewById(R.id.order).setVisibility(View.GONE);
		}
		if(ProjectConfig.show_menu){
			titleView.setVisibility(View.GONE);
		}
		
		if(ProjectConfig.show_menu){
			findViewById(R.id.other_text).setVisibility(View.GONE);
			findViewById(R.id.other_view).setVisibility(View.INVISIBLE);
		}
		// This local tv shadows the field tv. The field stays bound to the login label that
		// onResume updates.
		TextView tv=(TextView)findViewById(R.id.about);
		tv.setText(getResources().getString(R.string.about));
		titleView.setText(getResources().getString(R.string.more));
		renew.setOnClickListener(this);
		rest.setOnClickListener(this);
		about.setOnClickListener(this);
		login.setOnClickListener(this);
		sbind.setOnClickListener(this);
		tbind.setOnClickListener(this);
		deveote.setOnClickListener(this);
		feedback.setOnClickListener(this);
		cproducts.setOnClickListener(this);
		order.setOnClickListener(this);
		shareAndRecommend.setOnClickListener(this);
		// The preferences are opened last, and onResume depends on them. The null check there
		// guards the read.
		sharedPreferences = getSharedPreferences(WEIBO_BIND, Context.MODE_PRIVATE);
		
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(sharedPreferences!=null){
			// When the key was never written, the default true makes the screen treat the app as
			// freshly installed.
			isNewInstall = sharedPreferences.getBoolean(IS_NEW_INSTALL, true);
		}
		if(isNewInstall){
			Log.i(TAG, "新安装...");
			if(AccountUtils.isSignned()){
				
				// The cached Twitter names are cleared only when signOut returns 0. The completion
				// log is written whatever code comes back.
				int code = vsapi.signOut();
				if(code == 0){
					TwitterUtils.clearIniTwitterName();
				}
				Log.i(TAG, "清除登录信息完成....");
			}
		}
		if(AccountUtils.isSignned()){
			tv.setText(AccountUtils.getNickName());
		}else{
			tv.setText(R.string.login);
		}
		// These names are cached in fields because the recommend dialog reads them later, when the
		// user picks an item.
		tencent = TwitterUtils.getTencentTwitterName();
		sina = TwitterUtils.getSinaTwitterName();
		if(!TwitterUtils.isBoundTencentTwitter()){
			tTxt.setText(R.string.bind);
		}else{
			tTxt.setText(tencent);
		}
		if (!TwitterUtils.isBoundSinaTwitter()) {
			sTxt.setText(R.string.bind);
		}else{
			sTxt.setText(sina);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		// Resetting the field stops an Intent built for an earlier click from being launched again
		// at the end of this one.
		intent = null;
		if(v.getId() == R.id.lay_renew){
			// The update check receives the parent activity, not this one, along with the config
			// flag that decides whether a dialog is shown.
			umengUpdate(getParent(),ProjectConfig.show_renew_dialog);
		}
		if(v.getId() == R.id.lay_login){
			if(AccountUtils.isSignned()){
				intent = new Intent(this, UserInformation.class);
			}else{
				intent = new Intent(this, LoginActivity.class);
			}
		}
		if(v.getId() == R.id.lay_about){
			intent = new Intent(this, AboutActivity.class);
		}
		if(v.getId() == R.id.lay_cproducts){
			ViewGroup viewGroup = (ViewGroup) cproducts;
			// Exchange content is added inside the tapped row's own ViewGroup, not in a new
			// screen.
			this.ex.addView(viewGroup, 7, new String[0]);

		}
		if(v.getId() == R.id.lay_tbind){
			if(!AccountUtils.isSignned()){
				AccountUtils.showSignUpDialog(this);
			}else{
				// Inside this handler, the Tencent row passes platform 1 and the Sina row passes 2
				// to both bindTwitter and unbindTwitter. unbindTwitter also receives the row's
				// label so it can update that label.
				if(!TwitterUtils.isBoundTencentTwitter()){
					//绑定腾讯微博
					TwitterUtils.bindTwitter(this,1,1,1);
				}else{
					//解除绑定
					TwitterUtils.unbindTwitter(this,1,tTxt);
				}
				
			}
			
		}
		if(v.getId() == R.id.lay_sbind){
			if(!AccountUtils.isSignned()){
				AccountUtils.showSignUpDialog(this);
			}else{
				if(!TwitterUtils.isBoundSinaTwitter()){
					TwitterUtils.bindTwitter(this,2,1,1);
	
				}else{
					//解除绑定
					TwitterUtils.unbindTwitter(this,2,sTxt);
				}
				
			}
			
		}
		
		if(v.getId() == R.id.lay_devote){
			if(!AccountUtils.isSignned()){
				AccountUtils.showSignUpDialog(this);
			}else{
				intent = new Intent(this, DevoteSpotActivity.class);
			}
		}
		
		if(v.getId() == R.id.lay_order){
			if(AccountUtils.isSignned()){
				// This branch returns early, so it skips the shared launch block. That is why it
				// applies its own transition.
				TicketActivitiesConstants.openOrderListActivity(this, ProjectConfig.iTicketListVersion, ProjectConfig.iTicketPhoneNoVersion);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				return ;
			}else{
				AccountUtils.showSignUpDialog(this);
			}
		}
	     if(v.getId() == R.id.lay_share){
	    	 // Sharing is open to anyone when weibo sharing is off; otherwise the user must be
	    	 // signed in.
	    	 if((!ProjectConfig.show_weiboshare)||(AccountUtils.isSignned())){
	    		 this.startActivity(new Intent(this, ShareListActivity.class));
	    	 }else{
	    		 AccountUtils.showSignUpDialog(this);
	    	 }
	     }
	     
	     if(v.getId() == R.id.lay_rest){
			if(!AccountUtils.isSignned()){
				AccountUtils.showSignUpDialog(this);
			}else{
				showActivityRecommendSelector();
			}
	     }
	     if(v.getId() == R.id.btnFeedback)
			{
	     		UMFeedbackService.setGoBackButtonVisible();
				UMFeedbackService.openUmengFeedbackSDK(this);
			}
		// Only the login, about and devote branches fill the intent. All of them share this single
		// launch with its slide animation.
		if(intent!=null){
			startActivity(intent);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
		

	}
	public void showActivityRecommendSelector(){
		// Choosing item 1 recommends on Tencent (platform 1) and item 0 on Sina (platform 2); any
		// other index does nothing. The boolean argument is true only when the matching name
		// cached in onResume is non-empty. For example, if sina is "", choosing item 0 passes
		// false.
		String [] item = getResources().getStringArray(R.array.twitter);
		AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
		builder.setItems(item,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(1==which){
					TwitterUtils.twitterRecommend(MoreActivity.this, !TextUtils.isEmpty(tencent) ? true : false, 
							1, 1, 2);
				}else{
					if(which==0){
						TwitterUtils.twitterRecommend(MoreActivity.this, !TextUtils.isEmpty(sina)?true:false, 2, 1, 2);
					}
				}
			}
		});
		builder.show();
	}
	
	/**
	 * This override adds nothing beyond the base finish.
	 */
	public void finish() {
		super.finish();
	
	}

}
