/*
 * Shows another user's public profile and lets the logged-in user follow or unfollow them. The
 * profile arrives either as a serialized User extra or, when an int "subsId" extra is given, from
 * GetRemoteDataTask. In that case getData fills user or tipsInfo off the main thread, and handler
 * then calls init on it. init binds the views, and renderButtonBackground derives sign from the
 * user's ismutual code. saveUserInfo sends sign to AttentionUser, then flips ismutual, sign and
 * the fan count locally and writes them to the "list_preferences" store.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.AttentionUser;
import com.torvomex.itravel.service.FastUserInfo;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.tools.UIHelper;

/**
 * 显示用户的信息公共部分
 * 
 */
public class FriendsInfoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "FriendsInfoActivity";
	private static final int QUERY = 1;
	/**
	 * Id of the profile being shown; the intent gives -1 when the profile is passed as a User
	 * object instead.
	 */
	private int subsId;
	/**
	 * Message init shows when user is still null; getData sets it from a failed result.
	 */
	private String tipsInfo;
	private TextView txtFriends;
	private TextView txtFans;
	private ImageView imgAvatar;
	private Button btnAddCancel;
	private User user = null;
	private String name;
	// 0不是好友，1为好友
	private int sign = -1;
	/**
	 * Relation code copied from user in renderButtonBackground, using the four values listed on
	 * saveUserInfo.
	 */
	private int ismutual = -1;
	// 对好友信息操作的用户
	private AttentionUser service;
	/**
	 * Shared by saveUserInfo and onResume, each of which takes a fresh editor before writing.
	 */
	private Editor editor;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_friendinfo);
		service = new AttentionUser(this);
		Intent intent = getIntent();
		subsId = intent.getIntExtra("subsId", -1);
		// -1 is the "no id given" sentinel, so the profile must then come as the "friendfansObj"
		// User extra.
		if (subsId == -1) {
			user = (User) intent.getSerializableExtra("friendfansObj");
			// Keeps subsId in step with the object, so the button and the list links target the
			// same user.
			subsId = user.getSubs_id();
			init();
		} else {
			// The task fetches off the main thread; init runs later, through handler, once the
			// fetch ends.
			new GetRemoteDataTask().execute(String.valueOf(QUERY));
		}
	}

	private void init() {
		if (user == null) {
			// 如果没有数据，弹出提示信息
			if (tipsInfo == null || tipsInfo.equals("")) {
				tipsInfo = getString(R.string.data_no_data);
			}
			UIHelper.showTip(FriendsInfoActivity.this, tipsInfo);
		} else {
			btnAddCancel = (Button) findViewById(R.id.btnAddCancel);
			btnAddCancel.setOnClickListener(this);

			RelativeLayout layFFriends = (RelativeLayout) findViewById(R.id.layFriends);
			layFFriends.setOnClickListener(this);
			RelativeLayout layFFans = (RelativeLayout) findViewById(R.id.layFans);
			layFFans.setOnClickListener(this);
			RelativeLayout laySearchUser = (RelativeLayout) findViewById(R.id.laySearchUser);
			laySearchUser.setOnClickListener(this);

			TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
			TextView txtName = (TextView) findViewById(R.id.txtName);
			TextView txtMember = (TextView) findViewById(R.id.txtMember);
			TextView txtIntroduction = (TextView) findViewById(R.id.txtIntroduction);
			txtFriends = (TextView) findViewById(R.id.txtFriends);
			txtFans = (TextView) findViewById(R.id.txtFans);
			imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
			renderAvatar(user.getMedia_url());
			name = user.getNick_name();
			// A blank nickname falls back to the account name, which is also what the list and
			// search links receive.
			if (StringHelper.isBlank(name)) {
				name = user.getName();
			}
			txtName.setText(StringHelper.cut(name, 12));
			// The title becomes the name followed by the layout's own title text; for example,
			// name "Lee" and title text " info" give "Lee info".
			String friendInfoTitle = new StringBuilder(String.valueOf(name)).append(
					txtTitle.getText()).toString();
			txtTitle.setText(friendInfoTitle);
			txtIntroduction.setText(user.getAbout());
			txtFriends.setText(String.valueOf(user.getContact_cnt()));
			txtFans.setText(String.valueOf(user.getFans_cnt()));
			String member = TypeHelper.getCardTypeStr(user.getProd_code());
			txtMember.setText(member);

			// Must follow the view lookups above, because it needs btnAddCancel and user.
			renderButtonBackground();
			/**
			 * 简介
			 */
			if (user.getAbout() == null
					|| user.getAbout().trim().length() == 0) {
				txtIntroduction.setText(R.string.info_default_intro);
			} else {
				txtIntroduction.setText(user.getAbout());
			}
		}
	}

	private void renderAvatar(String url) {
		Drawable draw = null;
		try {
			// Only a URL that passes checkUrl is loaded. The tag records which URL the view
			// expects, and the callback may set the image later.
			if (ImageFileHelper.checkUrl(url)) {
				imgAvatar.setTag(url);
				AsyncImageLoader imageLoader = new AsyncImageLoader(this);
				draw = imageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								imgAvatar.setImageDrawable(imageDrawable);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Error to load the image.");
		}
		// When loadDrawable returns null or throws, the default avatar is shown in the meantime.
		if (draw == null) {
			imgAvatar.setImageResource(R.drawable.avatar);
		}
	}

	/**
	 * 渲染添加或解除好友按钮
	 */
	private void renderButtonBackground() {
		User loginUser = MyApplication.getInstance(this).getUserInfo();
		// On one's own profile the button is hidden, and sign keeps its initial -1.
		if (loginUser.getSubs_id() == subsId) {
			btnAddCancel.setVisibility(View.INVISIBLE);
		} else {
			btnAddCancel.setVisibility(View.VISIBLE);
			ismutual = user.getIsmutual();
			// Codes 0 and 2 show the add button and set sign 0; codes 1 and 3 show the cancel
			// button and set sign 1. Any other code leaves the button as laid out and sign
			// unchanged.
			if (ismutual == 0 || ismutual == 2) {
				btnAddCancel.setBackgroundResource(R.drawable.btn_green_add_bg);
				btnAddCancel.setText(R.string.info_btn_add);
				btnAddCancel.setTextColor(Color.WHITE);
				sign = 0;
			} else if (ismutual == 1 || ismutual == 3) {
				btnAddCancel.setBackgroundResource(R.drawable.btn_gray_bg);
				btnAddCancel.setText(R.string.info_btn_cancel);
				btnAddCancel.setTextColor(Color.GRAY);
				sign = 1;
			}
		}
	}

	/**
	 * 获取好友详细信息
	 */
	private void getData() {

		// Runs on the task's background thread. It sets user on success; on a null result it
		// stores the save-failure text, otherwise the server's reason.
		FastUserInfo userInfo = new FastUserInfo(this);
		CallResult result = userInfo.getUserInfo(subsId);

		if (result == null) {
			tipsInfo = getString(R.string.info_tipsSaveFailure);
		} else if (result.isSuccess()) {
			user = (User) result.getData();
		} else {
			tipsInfo = result.getReason();
		}
	}

	// 实现onClickListener接口
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddCancel:
			// Follow actions need a login; without one only a tip appears.
			if (MyApplication.hasLogin(this)) {
				saveUserInfo();
			} else {
				UIHelper.showTip(getApplicationContext(), R.string.login_tip);
			}
			break;
		case R.id.layFriends:
			// Sets MyApplication's shared value to 1 before the list opens. infoType 1 asks for
			// the friends list, 2 for the fans list, and subsId is sent as a string.
			MyApplication.setMyOrFriend(1);
			Intent intentFriend = new Intent(this, FriendFansListActivity.class);
			intentFriend.putExtra("infoType", 1);
			intentFriend.putExtra("userName", name);
			intentFriend.putExtra("subsId", String.valueOf(subsId));
			startActivity(intentFriend);
			break;
		case R.id.layFans:
			MyApplication.setMyOrFriend(1);
			Intent intentFans = new Intent(this, FriendFansListActivity.class);
			intentFans.putExtra("infoType", 2);
			intentFans.putExtra("userName", name);
			intentFans.putExtra("subsId", String.valueOf(subsId));
			startActivity(intentFans);
			break;
		case R.id.laySearchUser:
			if (user != null) {
				Intent intentUser = new Intent(this, SearchUserActivity.class);
				intentUser.putExtra("userName", name);
				startActivity(intentUser);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加或解除好友按钮进行交互的结果处理 需要用到ismutual：
	 * 共有4种状态的友好关系：0:我方发起的单方关系; 1:好友关系（双方已都是好友关系) 2:对方发起的单方关系
	 * 3:自已成为对方的好友关系 ,0,2时为添加状态，1，3为解除好友状态
	 */
	private void saveUserInfo() {

		// A null result is treated as a failure; an unsuccessful result shows the server's reason.
		CallResult result = service.attentionUser(subsId, sign);
		if (result == null) {
			UIHelper.showTip(FriendsInfoActivity.this,
					R.string.info_tipsSaveFailure);
		} else if (result.isSuccess()) {
			if (sign == 0) {
				UIHelper.showTip(this, R.string.add_friend_ok);
				SearchUserActivity.FRIEND_CHAGNGE = 1;
			} else if (sign == 1) {
				UIHelper.showTip(this, R.string.cancel_friend_ok);
				SearchUserActivity.FRIEND_CHAGNGE = 1;
			}
			// 数据改变是刷新此页面，修改fans
			int fansCnt = Integer.valueOf(txtFans.getText().toString());
			int relatioin = -1;
			// 0,2时为添加状态，1，3为解除好友状态
			switch (user.getIsmutual()) {
			case 0:
				relatioin = 1;
				btnAddCancel.setBackgroundResource(R.drawable.btn_gray_bg);
				btnAddCancel.setText(R.string.info_btn_cancel);
				btnAddCancel.setTextColor(Color.GRAY);
				fansCnt++;
				sign = 1;
				break;
			case 1:
				relatioin = 0;
				btnAddCancel.setBackgroundResource(R.drawable.btn_green_add_bg);
				btnAddCancel.setText(R.string.info_btn_add);
				btnAddCancel.setTextColor(Color.WHITE);
				fansCnt--;
				sign = 0;
				break;
			case 2:
				relatioin = 3;
				btnAddCancel.setBackgroundResource(R.drawable.btn_gray_bg);
				btnAddCancel.setText(R.string.info_btn_cancel);
				btnAddCancel.setTextColor(Color.GRAY);
				fansCnt++;
				sign = 1;
				break;
			case 3:
				relatioin = 2;
				btnAddCancel.setBackgroundResource(R.drawable.btn_green_add_bg);
				btnAddCancel.setText(R.string.info_btn_add);
				btnAddCancel.setTextColor(Color.WHITE);
				fansCnt--;
				sign = 0;
				break;
			default:
				break;
			}
			// Storing the new code on user lets a second click flip it back the other way.
			user.setIsmutual(relatioin);
			txtFans.setText(String.valueOf(fansCnt));
			// 写入缓存
			SharedPreferences preferences = getSharedPreferences(
					"list_preferences", Context.MODE_PRIVATE);
			// Persists the new relation and count with isUpdate true; onResume of this screen
			// resets isUpdate to false.
			editor = preferences.edit();
			editor.putInt("ismutual", relatioin);
			editor.putInt("fansCnt", fansCnt);
			editor.putBoolean("isUpdate", true);
			editor.commit();
		} else {
			UIHelper.showTip(FriendsInfoActivity.this, result.getReason());
		}
	}

	// 异步获取好友信息
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole fetch.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				FriendsInfoActivity.this);

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		protected Void doInBackground(String... params) {
			// 获取好友信息
			if (params != null && params.length > 0) {
				// params[0] is the operation code. Only QUERY does work here, but handler is
				// messaged with whatever code was passed.
				int param = Integer.valueOf(params[0]);
				switch (param) {
				case QUERY:
					getData();
					break;
				default:
					break;
				}
				// Sent from the background thread so that init runs on the main thread. It can run
				// before onPostExecute dismisses the dialog.
				handler.sendEmptyMessage(param);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(
					R.string.info_loading_oper_tips));
			dialog.show();
		}
	}

	/**
	 * Created with the activity on the main thread; it turns a QUERY message into a call to init.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY:
				init();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 写入缓存
		SharedPreferences preferences = getSharedPreferences(
				"list_preferences", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// isUpdate is cleared on every resume; only a later successful saveUserInfo sets it true
		// again.
		editor.putBoolean("isUpdate", false);
		editor.commit();
	}

}
