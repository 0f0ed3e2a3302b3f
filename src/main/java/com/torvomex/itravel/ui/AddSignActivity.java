/*
 * Lets the user write a check-in note for the travel point passed in the intent, optionally attach
 * a photo, and choose which of three third-party platforms to share it to. Pressing save calls
 * validateInput, which starts GetRemoteDataTask. The task runs saveAvisit on a worker thread,
 * which posts the note and photo and parses the reply into cr. It then messages handle, which on
 * the UI thread runs saveAvisitResult and, on success, shareWeibo. Each share toggle starts a
 * platform login whose callback comes back through onNewIntent, and onResume re-syncs the toggles
 * with the stored share settings.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.mobclick.android.MobclickAgent;
import com.szy.weibo.util.TextUtil;
import com.torvomex.itravel.db.ShareSettingManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.WeiBo;
import com.torvomex.itravel.thirdplatform.IPlatform;
import com.torvomex.itravel.thirdplatform.PlatformDefs;
import com.torvomex.itravel.thirdplatform.PlatformFactory;
import com.torvomex.itravel.thirdplatform.PlatformType;
import com.torvomex.itravel.thirdplatform.Session;
import com.torvomex.itravel.tools.ChangeImageManager;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.PostFile;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.WeiboShareManager;
import com.torvomex.itravel.widget.ShareSetDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weibo4android.Weibo;
import weibo4android.WeiboException;

/**
 * 添加签到
 */
public class AddSignActivity extends Activity implements View.OnClickListener {
	/**
	 * Application context, used for HTTP helpers and tips so they do not hold the activity itself.
	 */
	protected Context mContext;
	protected Activity instance;
	private TextView txtAddress;
	private TextView txtNumber;
	private Button btnImage;
	/**
	 * Static, so it outlives this activity; saveAvisit and shareWeibo read it without a null
	 * check, so they expect a travel point to have arrived in the "object" extra.
	 */
	public static BasicTravelPoint btp;
	private EditText txtContent;
	private Button btnSave;
	private static final int SAVE = 1;
	/**
	 * Written by saveAvisit on the worker thread and read on the UI thread by handle,
	 * saveAvisitResult and onPostExecute.
	 */
	private CallResult cr = null;
	private ChangeImageManager imgManager = null;
	private ShareSettingManager ssm = null;
	private List<ShareSetting> shareSettings = null;
	/**
	 * Kept at this initial value unless init receives a travel point; both coordinates are sent to
	 * the sharing code as they stand.
	 */
	private double lat = 2.147483647E09;
	private double lng = 2.147483647E09;
	private String strImgPath = "";
	private String note = "";
	private String addr = "";
	/**
	 * Maximum note length read from a string resource in init; afterTextChanged subtracts the
	 * typed length from it.
	 */
	private Integer number = 0;
	/**
	 * Comes from the "avisitType" extra; saveAvisitResult only finishes for 1 or 2, and for any
	 * other value, including the default -1, it also opens Tabs.
	 */
	private int avisitType = -1;
	private HttpHelper httpHelp;
	private String tips = null;
	private String type = "";
	private ToggleButton share_sina_btn, share_tencent_btn, share_renren_btn;
	private MyApplication myApplication;
	/**
	 * Static pair holding the platform whose login is in progress, set in onClick and consumed and
	 * cleared in onNewIntent.
	 */
	private static PlatformType pt;
	private static IPlatform p;
	private ShareSetting sina, renren, tencent;
	
	/**
	 * Pairs with MobclickAgent.onResume in onResume.
	 */
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}
	
	//腾讯获取到
	public static String qqverifier;
	private static final String TAG = "AddSignActivity";
	private static final int REQUEST_CODE = 1;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_add);
		// Read before init so the value is in place whatever happens during view setup.
		avisitType = getIntent().getIntExtra("avisitType", -1);
		instance = this;
		ssm = new ShareSettingManager(this);
		mContext = getApplicationContext();
		httpHelp = new HttpHelper(mContext);
		myApplication = MyApplication.getInstance(mContext);
		init();

	}

	private void init() {
		// 地址
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		// 客套话
		txtContent = (EditText) findViewById(R.id.txtContent);
		txtContent.setHint(R.string.visit_avisit_hint);
		txtContent.addTextChangedListener(watcher);
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		// Integer.valueOf throws if the resource text is not a plain integer, which would crash
		// onCreate.
		number = Integer.valueOf(getResources().getText(
				R.string.visit_number_tips).toString());
		// 上传图片
		btnImage = (Button) findViewById(R.id.btnImage);
		btnImage.setOnClickListener(this);
		// 添加签到
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		shareSettings = myApplication.getShareSettings(this);
		
		// Sets process-wide properties under the weibo4j OAuth names, so they are in place before
		// EndSessionThread builds a Weibo object.
		System.setProperty("weibo4j.oauth.consumerKey",
				"YOUR_SINA_CONSUMER_KEY");
		System.setProperty("weibo4j.oauth.consumerSecret",
				"YOUR_SINA_CONSUMER_SECRET");
		//share_toggleButton
		RelativeLayout layoutSina = (RelativeLayout) findViewById(R.id.layoutSina);
		share_sina_btn = (ToggleButton) layoutSina.findViewById(R.id.share_toggleButton);
		share_sina_btn.setOnClickListener(this);
		//share_renren_toggleButton
		RelativeLayout layRenren = (RelativeLayout) findViewById(R.id.layRenren);
		share_renren_btn = (ToggleButton) layRenren.findViewById(R.id.share_renren_toggleButton);
		share_renren_btn.setOnClickListener(this);
		//share_tencent_toggleButton
		RelativeLayout layTencent = (RelativeLayout) findViewById(R.id.layTencent);
		share_tencent_btn = (ToggleButton) layTencent.findViewById(R.id.share_tencent_toggleButton);
		share_tencent_btn.setOnClickListener(this);
		btp = (BasicTravelPoint) getIntent().getSerializableExtra("object");
		if (btp != null) {
			addr = btp.getName();
			// The converted value is divided by 1e6, so a result of 39904200 becomes 39.9042.
			lat = GeoHelper.ms2md(btp.getEntLat()) / 1e6;
			lng = GeoHelper.ms2md(btp.getEntLng()) / 1e6;
		}
		// 设置名字
		txtAddress.setText(addr);
	}

	TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		public void afterTextChanged(Editable arg0) {
			// Shows the remaining characters, for example a limit of 140 with 25 typed shows 115;
			// the value is not clamped, so it goes negative past the limit.
			int num = number - txtContent.getText().length();
			txtNumber.setText(String.valueOf(num));
		}
	};

	@Override
	public void onClick(View v) {
		// When a toggle is clicked, isChecked already reports the new state. Turning one on starts
		// that platform's login and remembers it in pt and p; turning one off asks for
		// confirmation in DialogInfo.
		switch (v.getId()) {
		//添加签到
		case R.id.btnSave:
			validateInput();
			break;
		//login to sina weibo
		case R.id.share_toggleButton:
			if (share_sina_btn.isChecked()) {
				pt = PlatformType.SINA;
				p = PlatformFactory.getPlatform(this, pt);
				p.authenticate("platform://sign_oauth");
			} else {
				//退出登录sina账号
				DialogInfo(R.id.share_toggleButton);
			}	
			break;
		case R.id.share_tencent_toggleButton:
			if (share_tencent_btn.isChecked()) {
				// The Tencent callback is cleared before a new login, so a value left over from an
				// earlier attempt is not reused.
				PlatformDefs.TENCENT_CALLBACK = null;
				pt = PlatformType.TENCENT;
				p = PlatformFactory.getPlatform(this, pt);
				p.authenticate();
			} else {
				//退出登录tencent账号
				DialogInfo(R.id.share_tencent_toggleButton);
			}
			break;
		case R.id.share_renren_toggleButton:
			if (share_renren_btn.isChecked()) {
				pt = PlatformType.RENREN;
				p = PlatformFactory.getPlatform(this, pt);
				p.authenticate("sign_renren");
			} else {
				//退出登录renren账号
				DialogInfo(R.id.share_renren_toggleButton);
			}
			break;
		case R.id.btnImage:
			getChangeImage();
			break;
		default:
			break;
		}
	}

	private void shareWeibo() {
		// This local type shadows the field set by saveAvisit and holds the Area or Spot type
		// instead; it stays empty for any other data.
		String type = "";
		Object obj = btp.getData();
		if (obj instanceof Area) {
			type = ((Area) obj).getType();
		} else if (obj instanceof Spot) {
			type = ((Spot) obj).getType();
		}
		WeiBo weiboObj = new WeiBo(btp.getId(), lat, lng, strImgPath, note,
				addr, type);
		
		// One WeiboShareManager per selected platform, with codes 1 for Sina, 3 for Tencent and 2
		// for Renren. A platform whose setting is null or unselected is skipped.
		if (sina != null && sina.isSelected()) {
			new WeiboShareManager(this, weiboObj, "D").shareWeibo(1);
		}
		if (tencent != null && tencent.isSelected()) {
			new WeiboShareManager(this, weiboObj, "D").shareWeibo(3);
		}
		if (renren != null && renren.isSelected()) {
			new WeiboShareManager(this, weiboObj, "D").shareWeibo(2);
		}
	}

	/**
	 * 保存签到时验证填写的签到说明
	 */
	private void validateInput() {
		note = txtContent.getText().toString();
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before any tip, so the tip is not covered.
		imm.hideSoftInputFromWindow(txtContent.getWindowToken(), 0);
		// 判断该地址是否能进行签到操作,如果不能则返回提示
		if (txtAddress.getText().toString().equals(tips)) {
			UIHelper.showTip(mContext, tips);
		} else if (StringHelper.isBlank(note)) {
			UIHelper.showTip(mContext, R.string.visit_raider_hint);
		} else {// 添加签到，执行后台数据操作-->保存
			new GetRemoteDataTask().execute(String.valueOf(SAVE));
		}
	}

	/**
	 * 保存签到
	 */
	private void saveAvisit() {
		// Runs on the worker thread. Granularity 2 sends type "P", and 1 or any other value sends
		// "A".
		try {
			type = "A";
			if (btp.getGranularity().getValue() == 1) {// 景点type=A
				type = "A";
			} else if (btp.getGranularity().getValue() == 2) {// 地区type=P
				type = "P";
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(btp.getId()));
			params.put("type", type);
			params.put("note", StringHelper.urlStrEncode(note));
			Map<String, File> files = new HashMap<String, File>();
			// A picked image in imgManager overrides strImgPath; the file is posted under the part
			// name "image.jpg" only when the path is not blank.
			if (imgManager != null) {
				strImgPath = imgManager.getImageAddr();
			}
			if (!StringHelper.isBlank(strImgPath)) {
				files.put("image.jpg", new File(strImgPath));
			}
			PostFile postFile = new PostFile(this);
			String response = postFile.postMultiParams(httpHelp
					.getService_root()
					+ "api?r=AddMark"
					+ "&installid="
					+ httpHelp.getInstallId(), params, files);

			Log.d("log", "this is resposne: " + response);
			// cr is assigned only when a response arrives; a null response or any exception leaves
			// cr unchanged.
			if (null != response) {
				cr = JSON.parseObject(response, CallResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新旅游助手数据
	 */
	private void saveAvisitResult() {
		try {
			String result = "object is null!";

			// A null cr shows the generic failure tip; otherwise the server's reason is shown,
			// both on success and on failure.
			if (cr == null) {
				UIHelper.showTip(this, R.string.info_tipsSaveFailure);
			} else {
				if (cr.isSuccess()) {
					result = cr.getReason();
					// Static counter bumped once per successful save, visible to other screens
					// through MyApplication.
					MyApplication.update_avisit++;
					UIHelper.showTip(this, result);
					finish();

					switch (avisitType) {
					case 1:
						finish();
						break;
					case 2:
						finish();
						break;
					default:
						// 进入旅游助手页面
						Intent intentAvisit = new Intent(this, Tabs.class);
						intentAvisit
								.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						// 跳转
						intentAvisit.putExtra("id", 2);
						startActivity(intentAvisit);
						break;
					}

				} else {
					result = cr.getReason();
					UIHelper.showTip(this, result);
				}
			}
			Log.d(TAG, "save Avisit  result:" + result);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 执行异步任务类
	 * 
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Created with the task, so each execute gets its own progress dialog.
		 */
		ProgressDialog dialog = new ProgressDialog(AddSignActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				// The string is parsed back into a message code, for example "1" becomes SAVE. The
				// message is sent for any code, but only SAVE does work.
				int type = Integer.valueOf(params[0]);
				switch (type) {
				case SAVE:
					saveAvisit();
					break;
				}
				// Sent from the worker thread; handle then runs saveAvisitResult on the UI thread.
				handle.sendEmptyMessage(type);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.info_loading_tips));
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// The input is cleared only if the progress dialog was still showing and the save
			// succeeded.
			if (dialog.isShowing()) {
				dialog.dismiss();
				// 清空输入框
				if (cr != null && cr.isSuccess()) {
					txtContent.setText("");
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 回调获取数据
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE:
				saveAvisitResult();
				if (cr != null && cr.isSuccess()) {
					shareWeibo();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected boolean isRouteDisplayed() {
		return false;
	}

	private CharSequence[] items;

	public void getChangeImage() {
		// With no image manager the first list is used; otherwise the second list, which
		// getChangeImage treats as offering a third, clearing choice.
		if (imgManager == null) {
			items = getResources().getTextArray(R.array.lbl_getImage_from);
		} else {
			items = getResources().getTextArray(R.array.lbl_getImage_froms);
		}
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle(R.string.share_pic)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens the camera with request code 0, item 1 opens the gallery
						// with request code 1, and any other item drops the chosen image and
						// restores the placeholder button.
						if (which == 0) {
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							startActivityForResult(getImageByCamera, 0);
						} else if (which == 1) {
							Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							Intent localIntent = new Intent(
									Intent.ACTION_PICK, localUri);
							startActivityForResult(localIntent, 1);
						} else {
							strImgPath = null;
							imgManager = null;
							btnImage.setText(R.string.visit_choice_images);
							btnImage.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.nopic));
						}
					}
				}).create();
		dlg.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery picks also use request code 1, but resultCode 1 (RESULT_FIRST_USER, not
		// RESULT_OK) together with a non-empty verifier marks the Tencent login result.
		if ((requestCode == 1) && (resultCode == 1) && ( !TextUtil.isEmpty(WebViewActivity.VERIFIER))) {
			PlatformFactory.getPlatform(this, PlatformType.TENCENT).parseAuthResult(data);
		}
		
		// A new manager is built for every result, including cancelled or login results.
		// imgManager is therefore non-null afterwards, and getChangeImage switches to the second
		// item list.
		imgManager = new ChangeImageManager(this, instance, strImgPath);
		Bitmap myBitmap = imgManager.getImage(requestCode, resultCode, data);
		if (myBitmap != null) {
			btnImage.setText("");
			Drawable drawable = new BitmapDrawable(myBitmap);
			btnImage.setBackgroundDrawable(drawable);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only handled while a login is pending in p; p is cleared at the end, so later intents
		// are ignored.
		if (p != null) {
			Intent in = this.getIntent();
			String share_name = in.getExtras().getString("type");
			Session s = p.parseAuthResult(intent);
			if (s != null) {
				ShareSetting ss = new ShareSetting();
				ss.setName(pt.getName());
				ss.setUserID(s.getUid());
				// A Renren session supplies access_token and key, while the other platforms supply
				// an OAuth token and secret pair.
				if (share_name == null || !share_name.equals("renren")) {
					ss.setToken(s.getToken().getAccessToken());
					ss.setSecret(s.getToken().getAccessTokenSecret());
				} else {
					ss.setToken(s.getAccess_token());
					ss.setSecret(s.getKey());
				}
				ss.setSelected(true);
				// The setting is added both to the in-memory list and to the database, so onResume
				// finds it.
				myApplication.getShareSettings(this).add(ss);
				ssm.add(ss);
				if (share_name == null || !share_name.equals("renren")) {
					// Closes the login web view that is still showing over this activity.
					WebViewActivity.webInstance.finish();
				} else {
					RenrenWebViewActivity.webInstance.finish();
				}
				new ShareSetDialog(this, null, pt.getName());
			} else {
				Toast.makeText(this, R.string.user_3rd_login_failed,
						Toast.LENGTH_SHORT).show();
			}
			p = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
		// Settings are looked up as "sina", "renren" and "qq", and each toggle is checked exactly
		// when its setting exists. Calling this again reverts a toggle whose change was not
		// confirmed.
		sina = myApplication.getShareSetting("sina");
		renren = myApplication.getShareSetting("renren");
		tencent = myApplication.getShareSetting("qq");
		if (sina != null) {
			share_sina_btn.setChecked(true);
		} else {
			share_sina_btn.setChecked(false);
		}
		if (tencent != null) {
			share_tencent_btn.setChecked(true);
		} else {
			share_tencent_btn.setChecked(false);
		}
		if (renren != null) {
			share_renren_btn.setChecked(true);
		} else {
			share_renren_btn.setChecked(false);
		}
	}
	
	private void DialogInfo(final int clickId) {
		new AlertDialog.Builder(this)
		.setTitle(R.string.share_dialog_title)
		.setMessage(R.string.share_message)
		.setPositiveButton(R.string.share_choose_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				switch (clickId) {
				case R.id.share_toggleButton:
					// Sina logout calls endSession over the network, so it runs on its own thread.
					Thread thread = new Thread(new EndSessionThread());
					thread.start();
					break;
				case R.id.share_tencent_toggleButton:
					// Tencent and Renren are removed from the database and from MyApplication, and
					// their field is nulled so shareWeibo skips them.
					ssm.delete("qq");
					MyApplication.getInstance(getApplicationContext()).removeShareSetting("qq");
					tencent = null;
					break;
				case R.id.share_renren_toggleButton:
					ssm.delete("renren");
					MyApplication.getInstance(getApplicationContext()).removeShareSetting("renren");
					renren = null;
					break;
				}
			}
		})
		.setNegativeButton(R.string.share_choose_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// Cancelling re-runs onResume, which checks the toggle again because the setting
				// still exists.
				AddSignActivity.this.onResume();
			}
		}).show();
	}
	
	/**
	 * Deletes the Sina setting, ends the session using the token of the first entry in
	 * shareSettings if there is one, and clears the sina field only when endSession does not
	 * throw.
	 */
	class EndSessionThread implements Runnable {
		public void run() {
			ssm.delete("sina");
			Weibo weibo = new Weibo();
			if (shareSettings!= null && shareSettings.size() > 0) {
				ShareSetting ss = (ShareSetting) shareSettings.get(0);
				weibo.setToken(ss.getToken(), ss.getSecret());
			}
			MyApplication.getInstance(mContext).removeShareSetting("sina");
			try {
				weibo.endSession();
				sina = null;
			} catch (WeiboException e) {
				e.printStackTrace();
			}
		}
	}
}
