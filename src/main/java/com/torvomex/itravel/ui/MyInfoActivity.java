/*
 * Shows the signed-in user's profile: name, introduction, avatar, counters, card state and linked
 * share accounts, and each row opens a related screen. On every onResume it either starts login or
 * runs GetRemoteDataTask. That task's worker thread fetches the profile, stores it in user and
 * callResult, caches it in the application, and posts to handler so that showData fills the views
 * on the main thread. The free map count and the share icons are read locally in onResume, apart
 * from the fetch.
 */
package com.torvomex.itravel.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvomex.itravel.db.HandMapManager;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.FastUserInfo;
import com.torvomex.itravel.tools.AccountHelper;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.BaseOptionActivity;

import java.util.List;

public class MyInfoActivity extends BaseOptionActivity implements
		View.OnClickListener {

	private TextView txtName;
	private TextView txtIntroduction;
	private Button btnEdit;
	private RelativeLayout layMyFans;
	private RelativeLayout layMyAttention;
	private RelativeLayout layMyAvisit;
	private RelativeLayout layMyYearn;
	private RelativeLayout layMyComments;
	private RelativeLayout layFreehandMap;
	private RelativeLayout layShareTip;
	private RelativeLayout layOrder;

	private TextView txtMyFansNum;
	private TextView txtMyAttentionNum;
	private TextView txtMyAvisitNum;
	private TextView txtMyYearnNum;
	private TextView txtMyCommentsNum;
	private TextView txtMyFreeMapsNum;
	private TextView txtCardNum;

	private RelativeLayout layCardInfo;
	private RelativeLayout layBuyCard;
	private RelativeLayout layActivationCard;
	private LinearLayout layCardOrder;
	private LinearLayout layBuyActivation;
	private ImageView imgRenren;
	private ImageView imgSina;
	private ImageView imgTencent;
	
	private FastUserInfo query;
	private ProgressBar proLoad;
	private HandMapManager handmManager;

	private int handMapsNum;
	/**
	 * Assigned only on a successful reply and never cleared, so once it is set, every later
	 * showData and onClick uses it.
	 */
	private User user;
	private ImageView imgUserAvatar;

	/**
	 * Holds the last server reply, kept so showData can show its reason when no user was obtained.
	 */
	private CallResult callResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_myinfo);

		query = new FastUserInfo(this);
		handmManager = new HandMapManager(this);
		init();
	}

	private void init() {
		proLoad = (ProgressBar) findViewById(R.id.proLoad);
		// The bar shows from creation until the first fetch finishes.
		proLoad.setVisibility(View.VISIBLE);

		txtName = (TextView) findViewById(R.id.txtName);
		txtIntroduction = (TextView) findViewById(R.id.txtIntroduction);
		btnEdit = (Button) findViewById(R.id.btnEdit);

		layMyFans = (RelativeLayout) findViewById(R.id.layMyFans);
		txtMyFansNum = (TextView) findViewById(R.id.lblMyFansNum);
		layMyAttention = (RelativeLayout) findViewById(R.id.layMyAttention);
		txtMyAttentionNum = (TextView) findViewById(R.id.lblMyAttentionNum);
		layMyAvisit = (RelativeLayout) findViewById(R.id.layMyAvisit);
		txtMyAvisitNum = (TextView) findViewById(R.id.lblMyAvisitNum);
		layMyYearn = (RelativeLayout) findViewById(R.id.layMyYearn);
		txtMyYearnNum = (TextView) findViewById(R.id.lblMyYearnNum);
		layMyComments = (RelativeLayout) findViewById(R.id.layMyComments);
		txtMyCommentsNum = (TextView) findViewById(R.id.lblMyCommentsNum);
		layFreehandMap = (RelativeLayout) findViewById(R.id.layFreehandMap);
		txtMyFreeMapsNum = (TextView) findViewById(R.id.lblFreehandMapNum);
		
		layShareTip = (RelativeLayout) findViewById(R.id.layShareTip);
		imgSina = (ImageView) findViewById(R.id.imgSina);
		imgTencent = (ImageView) findViewById(R.id.imgTencent);
		imgRenren = (ImageView) findViewById(R.id.imgRenren);

		layCardOrder = (LinearLayout) findViewById(R.id.layCardOrder);
		layCardInfo = (RelativeLayout) findViewById(R.id.layCardInfo);
		txtCardNum = (TextView) findViewById(R.id.lblCardNum);
		layOrder = (RelativeLayout) findViewById(R.id.layOrderInfo);

		layBuyActivation = (LinearLayout) findViewById(R.id.layBuyActivation);
		layBuyCard = (RelativeLayout) findViewById(R.id.layBuyCard);
		layActivationCard = (RelativeLayout) findViewById(R.id.layActivationCard);

		imgUserAvatar = (ImageView) findViewById(R.id.imgAvatar);
	}

	/**
	 * Created on the main thread with the activity, so showData touches views safely after the
	 * worker posts; the message contents are ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			showData();

			super.handleMessage(msg);
		}
	};

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			proLoad.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			proLoad.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {
			// A fetch runs only for a non-empty params array, and onResume passes a single "1".
			// Without it, neither user nor callResult changes and no message is sent.
			if (params != null && params.length > 0) {
				callResult = query.getUserInfo(0);
				if (callResult != null && callResult.isSuccess()) {
					user = (User) callResult.getData();
					AccountHelper ah = MyApplication.getAccountHelper(MyInfoActivity.this);
					// On success, the account helper is flagged for third-party login and saved,
					// and the user is stored in MyApplication before the screen updates.
					ah.setThirdLogin(true);
					ah.save(MyInfoActivity.this);
					MyApplication.getInstance(MyInfoActivity.this).saveUserInfo(user);

				}
				// Sent whether or not the call succeeded, so showData either fills the screen or
				// reports the failure reason.
				handler.sendEmptyMessage(1);
			}
			return null;
		}

	}

	private void showData() {
		// Every click listener is attached only inside this branch, so the rows stay inert until
		// the first successful load.
		if (user != null) {

			btnEdit.setOnClickListener(this);
			layMyFans.setOnClickListener(this);
			layMyAttention.setOnClickListener(this);
			layMyAvisit.setOnClickListener(this);
			layMyYearn.setOnClickListener(this);
			layShareTip.setOnClickListener(this);

			int commentNum = user.getComm_cnt();
			layMyComments.setOnClickListener(this);
			txtMyCommentsNum.setText(String.valueOf(commentNum));

			layFreehandMap.setOnClickListener(this);

			String cardNum = user.getCard_no();
			String cardKind = user.getProd_code();
			int fansNum = user.getFans_cnt();
			int attentionNum = user.getContact_cnt();
			int avisitNum = user.getMark_cnt();
			int yearnNum = user.getYearn_cnt();
			// A member (a card that is not the free one, as SeniorMemberActivity tells them) sees
			// the card and orders rows, anyone else buy and activate.
			boolean member = cardNum != null && !cardNum.equals("") && cardKind != null && !cardKind.equals("FRE");
			layCardOrder.setVisibility(member ? View.VISIBLE : View.GONE);
			layBuyActivation.setVisibility(member ? View.GONE : View.VISIBLE);
			// The card number is written even when its row is hidden.
			txtCardNum.setText(cardNum);
			layCardInfo.setOnClickListener(this);
			layOrder.setOnClickListener(this);
			layBuyCard.setOnClickListener(this);
			layActivationCard.setOnClickListener(this);
			txtMyFansNum.setText(String.valueOf(fansNum));
			txtMyAttentionNum.setText(String.valueOf(attentionNum));
			txtMyAvisitNum.setText(String.valueOf(avisitNum));
			txtMyYearnNum.setText(String.valueOf(yearnNum));

			String url = user.getMedia_url();
			if (url != null) {
				imgUserAvatar.setTag(url);
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
				// The avatar is fetched asynchronously and set in the callback; without a URL, the
				// image is left as it was.
				asyncImageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								imgUserAvatar.setImageDrawable(imageDrawable);
							}
						});
			}
			String name = user.getNick_name();
			// Falls back to the account name when the nickname is null or empty, the same rule the
			// fans and attention rows use. The result is passed through StringHelper.cut with 12
			// before display.
			if(name==null||name.equals("")){
				name=user.getName();
			}
			name = StringHelper.cut(name, 12);
			txtName.setText(name);

			// A null or blank introduction shows the default text resource instead.
			if (user.getAbout() == null
					|| user.getAbout().trim().length() == 0) {
				txtIntroduction.setText(R.string.info_default_intro);
			} else {
				txtIntroduction.setText(user.getAbout());
			}

		} else {
			// With no user but a reply present, the reply's reason is toasted; with no reply at
			// all, nothing is shown.
			if (callResult != null)
				Toast.makeText(this, callResult.getReason(), Toast.LENGTH_SHORT)
						.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Before any navigation, setMyOrFriend receives 0 and the current user name is set to the
		// raw nickname. That name may be empty, even though the fans and attention rows fall back
		// to the account name.
		if(user!=null){
			MyApplication.setMyOrFriend(0);
			MyApplication.setCurrUserName(user.getNick_name());
		}	
		switch (v.getId()) {
		case R.id.btnEdit:
			if (user != null) {
				Intent intent = new Intent(MyInfoActivity.this,
						EditMyInfoActivity.class);
				intent.putExtra("userObject", (User) user);
				startActivity(intent);
			}

			break;
		case R.id.layMyFans: {
			if (user != null) {
				Intent intentFans = new Intent(this,
						FriendFansListActivity.class);
				String name=user.getNick_name();
				if(name==null||name.equals("")){
					name=user.getName();
				}
				intentFans.putExtra("userName", name);
				intentFans
						.putExtra("subsId", String.valueOf(user.getSubs_id()));
				// The fans row passes infoType 2 and the attention row passes 1 to the same list
				// screen, each with the display name and getSubs_id as a string.
				int infoType = 2;
				intentFans.putExtra("infoType", infoType);
				startActivity(intentFans);
			}

		}
			break;

		case R.id.layMyAttention: {
			if (user != null) {
				Intent intentFriends = new Intent(this,
						FriendFansListActivity.class);
				String name=user.getNick_name();
				if(name==null||name.equals("")){
					name=user.getName();
				}
				intentFriends.putExtra("userName", name);
				intentFriends.putExtra("subsId",
						String.valueOf(user.getSubs_id()));
				int infoType = 1;
				intentFriends.putExtra("infoType", infoType);
				startActivity(intentFriends);

			}
		}
			break;
		case R.id.layMyAvisit: {

			// The two rows open the same screen, told apart by the id extra: 1 here and 2 for the
			// yearn row.
			Intent intent = new Intent(this, MyBeenWantActivity.class);
			intent.putExtra("id", 1);
			startActivity(intent);
		}
			break;
		case R.id.layMyYearn:
			Intent intentW = new Intent(this, MyBeenWantActivity.class);
			intentW.putExtra("id", 2);
			startActivity(intentW);
			break;
		case R.id.layMyComments:
			startActivity(new Intent(this, MyCommentListActivity.class));
			break;
		case R.id.layFreehandMap:
			startActivity(new Intent(this, MyGalleryActivity.class));
			break;
		case R.id.layShareTip:
			startActivity(new Intent(this, ShareSetActivity.class));
			break;

		case R.id.layBuyCard:
			startActivity(new Intent(this, CardBuyActivity.class));
			break;
		case R.id.layActivationCard:
			// Activation needs a login; otherwise only a tip is shown.
			if(MyApplication.hasLogin(this))
			startActivity(new Intent(this, CardActivationActivity.class));
			else{
				UIHelper.showTip(getApplicationContext(), R.string.login_tip);
			}
			break;
		case R.id.layCardInfo:
			startActivity(new Intent(this, CardInfoActivity.class));
			break;
		case R.id.layOrderInfo:
			startActivity(new Intent(this, OrderActivity.class));
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a login, the login flow starts and no fetch runs; otherwise the profile is
		// fetched again on every resume.
		if(!MyApplication.hasLogin(this)){
			MyApplication.login(this);
		}else{
			new GetRemoteDataTask().execute("1");
		}
		// The free map count comes from the local database rather than the server, so it updates
		// on every resume even without a login.
		List<HandPaint> hangMapList = handmManager.getAll_HandPaint();
		handMapsNum = hangMapList.size();
		txtMyFreeMapsNum.setText(String.valueOf(handMapsNum));
		
		ShareSetting sinaShare = MyApplication.getInstance(getApplicationContext()).getShareSetting("sina");
		ShareSetting renrenShare = MyApplication.getInstance(getApplicationContext()).getShareSetting("renren");
		ShareSetting tencentShare = MyApplication.getInstance(getApplicationContext()).getShareSetting("qq");
		// Each platform icon shows its _y drawable when MyApplication holds a share setting for
		// that key and its _n drawable otherwise; the tencent icon reads the "qq" key.
		if(sinaShare!=null)
			imgSina.setBackgroundResource(R.drawable.ic_third_sina_y);
		else
			imgSina.setBackgroundResource(R.drawable.ic_third_sina_n);
		if(tencentShare!=null)
			imgTencent.setBackgroundResource(R.drawable.ic_third_tencent_y);
		else
			imgTencent.setBackgroundResource(R.drawable.ic_third_tencent_n);
		
		if(renrenShare!=null)
			imgRenren.setBackgroundResource(R.drawable.ic_third_renren_y);
		else
			imgRenren.setBackgroundResource(R.drawable.ic_third_renren_n);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit dialog is shown and the event is consumed here, so the default Back
			// handling does not run.
			UIHelper.showExitAlertDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
