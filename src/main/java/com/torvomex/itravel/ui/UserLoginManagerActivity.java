package com.torvomex.itravel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.szy.weibo.util.TextUtil;
import com.torvomex.itravel.db.ShareSettingManager;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.thirdplatform.PlatformDefs;
import com.torvomex.itravel.thirdplatform.PlatformFactory;
import com.torvomex.itravel.thirdplatform.PlatformType;
import com.torvomex.itravel.thirdplatform.Session;

/**
 * The login screen that MyApplication.login and the sign lists start: the account login of UserLoginActivity,
 * with its registration and logout, and sign-in with a Sina or Tencent Weibo account, which also becomes
 * the account to share on.
 */
public class UserLoginManagerActivity extends UserLoginActivity {

	private PlatformType pt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btnSina).setOnClickListener(this);
		findViewById(R.id.btnTencent).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSina:
			pt = PlatformType.SINA;
			// The Sina result comes back through this URI as a new intent, handled in onNewIntent.
			PlatformFactory.getPlatform(this, pt).authenticate("platform://login_oauth");
			break;
		case R.id.btnTencent:
			PlatformDefs.TENCENT_CALLBACK = null;
			pt = PlatformType.TENCENT;
			// The Tencent result returns through onActivityResult.
			PlatformFactory.getPlatform(this, pt).authenticate();
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a verifier left by WebViewActivity makes the Tencent result worth parsing.
		if (requestCode == PlatformDefs.REQUEST_CODE && resultCode == WebViewActivity.RESULT_CODE
				&& !TextUtil.isEmpty(WebViewActivity.VERIFIER))
			PlatformFactory.getPlatform(this, PlatformType.TENCENT).parseAuthResult(data);
	}

	/** The platform's sign-in comes back here; its account signs in to this app. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// pt is set only while a Weibo sign-in is pending, so other new intents are not parsed.
		if (pt != null) {
			Session s = PlatformFactory.getPlatform(this, pt).parseAuthResult(intent);
			if (s != null) {
				// kept as the account to share on, where the share dialog after the login recommends the app
				ShareSetting ss = new ShareSetting();
				ss.setName(pt.getName());
				ss.setUserID(s.getUid());
				ss.setToken(s.getToken().getAccessToken());
				ss.setSecret(s.getToken().getAccessTokenSecret());
				ss.setSelected(true);
				// Added both to the in-memory list and to the database, so the share account
				// survives a restart.
				MyApplication.getInstance(this).getShareSettings(this).add(ss);
				new ShareSettingManager(this).add(ss);
				thirdPartyLogin(s.getUid(), pt.getName());
			} else {
				Toast.makeText(this, R.string.user_3rd_login_failed, Toast.LENGTH_SHORT).show();
			}
			// Cleared after success or failure, so the next intent needs a fresh sign-in.
			pt = null;
		}
	}
}
