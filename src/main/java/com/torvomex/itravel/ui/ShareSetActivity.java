/*
 * Shows three share toggles and keeps each one in step with the share settings held by
 * MyApplication, since onResume checks a toggle whenever a setting exists for it. Checking a
 * toggle gets a platform from PlatformFactory and starts its authentication. The result comes back
 * through onNewIntent, which turns the parsed Session into a ShareSetting, stores it in the
 * application list and in ShareSettingManager, and closes the login web view. Unchecking asks for
 * confirmation before the setting is deleted from both places. The static platform and pt carry
 * the pending login from onClick to onNewIntent, so only one login can be pending at a time.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mobclick.android.MobclickAgent;
import com.szy.weibo.util.TextUtil;
import com.torvomex.itravel.db.ShareSettingManager;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.thirdplatform.IPlatform;
import com.torvomex.itravel.thirdplatform.PlatformDefs;
import com.torvomex.itravel.thirdplatform.PlatformFactory;
import com.torvomex.itravel.thirdplatform.PlatformType;
import com.torvomex.itravel.thirdplatform.Session;
import com.torvomex.itravel.widget.ShareSetDialog;

import java.util.List;

import weibo4android.Weibo;
import weibo4android.WeiboException;

public class ShareSetActivity extends Activity implements View.OnClickListener{

	/**
	 * Matched in onActivityResult; a Tencent result is parsed only when both this request code and
	 * the result code equal 1.
	 */
	private static final int REQUEST_CODE = 1;
	private ToggleButton share_sina_btn;
	private ToggleButton share_renren_btn;
	private ToggleButton share_tencent_btn;
	/**
	 * Platform type of the login in progress; onNewIntent reads its name for the new setting, so
	 * it is assigned before authenticate is called.
	 */
	private static PlatformType pt;
	
	/**
	 * Platform whose authentication is pending; it is set in onClick and cleared at the end of
	 * onNewIntent, and while it is null onNewIntent ignores incoming intents.
	 */
	private static IPlatform platform;
	private ShareSettingManager ssm;
	/**
	 * Static reference to the most recently created instance of this activity; nothing here clears
	 * it.
	 */
	public static ShareSetActivity webInstance = null;
	public static String qqverifier;
	private Context mContext;
	/**
	 * Snapshot taken in onCreate; EndSessionThread reads its first entry for the token whose
	 * session it ends.
	 */
	private List<ShareSetting> shareSettings = null;
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_settings);
		ssm = new ShareSettingManager(this);
		webInstance = this;
		mContext = getApplicationContext();
		shareSettings = MyApplication.getInstance(getApplicationContext()).getShareSettings(this);
		// The weibo4j OAuth consumer properties are set as system properties before any platform
		// or Weibo object is created here.
		System.setProperty("weibo4j.oauth.consumerKey", "YOUR_CONSUMER_KEY");
		System.setProperty("weibo4j.oauth.consumerSecret", "YOUR_CONSUMER_SECRET");
		// Each toggle is looked up inside its own row layout; the three toggle ids are distinct,
		// and both onClick and DialogInfo switch on them.
		RelativeLayout layoutSina = (RelativeLayout)this.findViewById(R.id.layoutSina);
		share_sina_btn = (ToggleButton)layoutSina.findViewById(R.id.share_toggleButton);
		share_sina_btn.setOnClickListener(this);
		RelativeLayout layoutRen = (RelativeLayout)this.findViewById(R.id.layRenren);
		share_renren_btn = (ToggleButton)layoutRen.findViewById(R.id.share_renren_toggleButton);
		share_renren_btn.setOnClickListener(this);
		RelativeLayout layoutTencent = (RelativeLayout)this.findViewById(R.id.layTencent);
		share_tencent_btn = (ToggleButton)layoutTencent.findViewById(R.id.share_tencent_toggleButton);
		share_tencent_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ToggleButton flips its state before the click listener runs, so checked means the user
		// is turning sharing on and unchecked means off.
		switch( v.getId() ) {
		// 新浪微博
		case R.id.share_toggleButton:
			if( share_sina_btn.isChecked() ) {
				pt = PlatformType.SINA;
				// Kept in the static field so onNewIntent can parse the login result when the
				// callback brings this activity back.
				ShareSetActivity.platform = PlatformFactory.getPlatform( this, pt );
				ShareSetActivity.platform.authenticate( "platform://sharea_oauth" );
			} else {
				DialogInfo(R.id.share_toggleButton);
			}
			break;
		// 腾讯微博
		case R.id.share_tencent_toggleButton:
			if( share_tencent_btn.isChecked() ) {
				PlatformDefs.TENCENT_CALLBACK = null;
				pt = PlatformType.TENCENT;
				ShareSetActivity.platform = PlatformFactory.getPlatform( this, pt );
				ShareSetActivity.platform.authenticate();
			} else {
				DialogInfo(R.id.share_tencent_toggleButton);
			}
			break;
		case R.id.share_renren_toggleButton:
			if( share_renren_btn.isChecked() ) {
				// Assigning through this still sets the shared static field.
				this.pt = PlatformType.RENREN;
				ShareSetActivity.platform = PlatformFactory.getPlatform( this, pt );
				ShareSetActivity.platform.authenticate( "share_renren" );
			} else {
				DialogInfo(R.id.share_renren_toggleButton);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Parsing happens only for request code 1, result code 1 and a non-empty
		// WebViewActivity.VERIFIER; the returned Session is not used here, so this path stores no
		// setting.
		if( requestCode == REQUEST_CODE ) {
			if( resultCode == 1 ) {
				if (!TextUtil.isEmpty(WebViewActivity.VERIFIER))
				PlatformFactory.getPlatform( this, PlatformType.TENCENT ).parseAuthResult( data );
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so the getIntent call below returns this same
		// callback intent.
		setIntent( intent );
		if( ShareSetActivity.platform != null ) {
			Intent in = getIntent();
			// getExtras is dereferenced directly, so the callback intent must carry extras; a type
			// of renren selects the Renren token fields and web view.
			String share_name = in.getExtras().getString("type");
			Session s = ShareSetActivity.platform.parseAuthResult(intent);
			if( s != null ) {
				ShareSetting ss = new ShareSetting();
				ss.setName(pt.getName());
				ss.setUserID(s.getUid());
				// Renren sessions supply a plain access token and key, while other platforms
				// supply an OAuth token pair; for example, type renren stores getAccess_token and
				// getKey.
				if (share_name != null && share_name.equals("renren")) {
					ss.setToken(s.getAccess_token());
					ss.setSecret(s.getKey());
				}else{
					ss.setToken(s.getToken().getAccessToken());
					ss.setSecret(s.getToken().getAccessTokenSecret());
				}
				ss.setSelected(true);
				// The setting goes into both the in-memory list, which onResume reads, and
				// ShareSettingManager.
				MyApplication.getInstance(getApplicationContext()).getShareSettings(this).add(ss);
				ssm.add(ss);
				if (share_name != null && share_name.equals("renren")) {
					// Closes the login page through its static instance: type renren picks
					// RenrenWebViewActivity, and any other value picks WebViewActivity.
					RenrenWebViewActivity.webInstance.finish();
				}else{
					WebViewActivity.webInstance.finish();
				}
				
				new ShareSetDialog(this, null, pt.getName());
			} else {
				// 登录失败，显示Toast提示
				Toast.makeText( this, R.string.user_3rd_login_failed, Toast.LENGTH_SHORT ).show();
			}
			// Cleared on success and on failure alike, so a later intent is not parsed against an
			// old platform.
			ShareSetActivity.platform = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Toggle state is rebuilt from the stored settings on every resume; for example, with no
		// qq setting the Tencent toggle ends up unchecked even if the user had just checked it.
		ShareSetting sina = MyApplication.getInstance(getApplicationContext()).getShareSetting("sina");
		ShareSetting rr = MyApplication.getInstance(getApplicationContext()).getShareSetting("renren");
		ShareSetting tx = MyApplication.getInstance(getApplicationContext()).getShareSetting("qq");
		if (sina != null) {
			share_sina_btn.setChecked(true);
		}else{
			share_sina_btn.setChecked(false);
		}
		if (tx != null) {
			share_tencent_btn.setChecked(true);
		}else{
			share_tencent_btn.setChecked(false);
		}
		if (rr != null) {
			share_renren_btn.setChecked(true);
		}else{
			share_renren_btn.setChecked(false);
		}
	}
	
	/**
	 * Asks before sharing is turned off; clickId, one of the three toggle ids, selects which
	 * setting the confirm button removes.
	 */
	private void DialogInfo(final int clickId){
		new AlertDialog.Builder(this)
		.setTitle( R.string.share_dialog_title ).setMessage(R.string.share_message)
		.setPositiveButton(R.string.share_choose_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (clickId) {
				case R.id.share_toggleButton:
					// The sina case runs on a worker thread because EndSessionThread also calls
					// Weibo.endSession besides removing the setting.
					Thread thread=new Thread(new EndSessionThread());
					thread.start();
					break;
				case R.id.share_tencent_toggleButton:
					ssm.delete("qq");
					MyApplication.getInstance(getApplicationContext()).removeShareSetting("qq");
					break;
				case R.id.share_renren_toggleButton:
					ssm.delete("renren");
					MyApplication.getInstance(getApplicationContext()).removeShareSetting("renren");
					break;
				default:
					break;
				}
			}
		})
		.setNegativeButton(R.string.share_choose_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling reruns onResume, so the toggle the user just unchecked is checked
				// again while its setting still exists.
				ShareSetActivity.this.onResume();
			}
		})
		.show();
	}

	/**
	 * Removes the sina setting from ShareSettingManager and the application, then ends the session
	 * using the token of the first entry in shareSettings; with a null or empty list, the Weibo
	 * object gets no token.
	 */
	class EndSessionThread implements Runnable{

		@Override
		public void run() {
			ssm.delete("sina");
			Weibo weibo = new Weibo();
			if (shareSettings != null && shareSettings.size() > 0) {
				ShareSetting ss = shareSettings.get(0);
				weibo.setToken(ss.getToken(), ss.getSecret());
			}
			MyApplication.getInstance(getApplicationContext()).removeShareSetting("sina");
        	try {
				weibo.endSession();
			} catch (WeiboException e) {
				e.printStackTrace();
			}
		}
		
	}

}
