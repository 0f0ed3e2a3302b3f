/*
 * Lets the user write a guide entry for the travel point passed in the intent, with a rating, an
 * optional photo and optional posts to share targets. Pressing save checks that the text is not
 * blank. An AsyncTask thread then posts the fields and any image as a multipart request and parses
 * the reply into failReason. A message to the UI-thread handler applies that reply: on success it
 * bumps a shared counter, replaces this screen with the guide list and shares to each selected
 * target; otherwise it shows the reason. The photo comes from the camera or gallery through
 * onActivityResult and ChangeImageManager, and share targets are reread on each resume.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.entity.TravelGranularity;
import com.torvomex.itravel.entity.WeiBo;
import com.torvomex.itravel.tools.ChangeImageManager;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.PostFile;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.WeiboShareManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 写攻略
 */
public class WriteRaidersActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "WriteRaidersActivity";
	protected Context mContext;
	private HttpHelper httpHelp;
	/**
	 * Parsed reply of the last save that got a response; it is null before any response, and
	 * saveResult, the handler and onPostExecute read it to tell success.
	 */
	private CallResult failReason;
	private Button btnSave;
	private Button btnImage;// 插入图片
	private TextView txtAddress;// 攻略对应古迹/景区
	private EditText txtContent;// 攻略内容
	private TextView txtScore;
	private TextView txtNumber;

	private RatingBar rbScore;
	/**
	 * Character budget parsed from a string resource in init; the counter shows this minus the
	 * current text length.
	 */
	private Integer number;
	/**
	 * Point kind sent as p_type: "A" for areas and by default, "P" for spots.
	 */
	private String type;// 游览类型
	private BasicTravelPoint btp;// 景区
	private double lat = Integer.MAX_VALUE;
	private double lng = Integer.MAX_VALUE;
	// 数组内容
	private CharSequence[] items;
	// 分享页面
	private ShareSetting sina;
	private ShareSetting renren;
	private ShareSetting tencent;
	private String addr = "";
	private String note;

	// 图片管理
	private ChangeImageManager imgManager;
	/**
	 * Local path of the chosen photo; saveAvisit refreshes it from imgManager, and the clear
	 * option sets it back to null.
	 */
	private String strImgPath;
	/**
	 * The same activity as this, kept to hand to ChangeImageManager alongside the context.
	 */
	protected Activity instance;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avisit_add);
		// The application context is used for the HttpHelper, tips and the share-select intent.
		mContext = getApplicationContext();
		httpHelp = new HttpHelper(mContext);
		init();
		instance = this;
	}

	protected void init() {
		((TextView) findViewById(R.id.txtTitle))
				.setText(R.string.visit_write_raiders);
		rbScore = (RatingBar) findViewById(R.id.rbScore);
		rbScore.setOnRatingBarChangeListener(rbListener);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtContent = (EditText) findViewById(R.id.txtContent);
		txtContent.setHint(R.string.visit_raider_hint);
		txtContent.addTextChangedListener(watcher);
		txtScore = (TextView) findViewById(R.id.txtScore);
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		// Integer.valueOf throws if the resource text is not a plain number.
		number = Integer.valueOf(getResources().getText(
				R.string.visit_number_tips).toString());
		CheckBox ckSecrecy = (CheckBox) findViewById(R.id.ckSecrecy);
		ckSecrecy.setVisibility(View.GONE);
		btnImage = (Button) findViewById(R.id.btnImage);
		btnImage.setOnClickListener(this);
		Button btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		btp = (BasicTravelPoint) getIntent().getSerializableExtra("object");
		if (btp != null)
			addr = btp.getName();
		// Any granularity other than area or spot keeps the default "A".
		type = "A";
		if (btp.getGranularity().getValue() == TravelGranularity.AREA.getValue()) {
			type = "A";
		} else if (btp.getGranularity().getValue() == TravelGranularity.SPOT
				.getValue()) {
			type = "P";
		}
		txtAddress.setText(addr);
	}

	private void shareWeibo() {
		// Entrance coordinates go through GeoHelper.ms2md and are divided by 1E6 before sharing;
		// the save request sends them unconverted.
		lat = GeoHelper.ms2md(btp.getEntLat()) / 1E6;
		lng = GeoHelper.ms2md(btp.getEntLng()) / 1E6;
		WeiBo weiboObj = new WeiBo(btp.getId(), lat, lng, strImgPath, note,
				addr, btp.getType());
		// Each selected target gets its own WeiboShareManager over the same WeiBo object, with a
		// different code passed to shareWeibo.
		if (sina != null && sina.isSelected())
			new WeiboShareManager(this, weiboObj).shareWeibo(1);

		if (tencent != null && tencent.isSelected())
			new WeiboShareManager(this, weiboObj).shareWeibo(3);
		if (renren != null && renren.isSelected())
			new WeiboShareManager(this, weiboObj).shareWeibo(2);
	}

	private void validateInput() {
		note = txtContent.getText().toString();
		// A blank note stops here with a tip, so no request is sent.
		if (StringHelper.isBlank(note)) {
			UIHelper.showTip(mContext, R.string.stetergy_isvalid_tip);
			return;
		}
		new GetRemoteDataTask().execute(String.valueOf(1));
	}

	private void saveAvisit() {
		try {
			float score = rbScore.getRating();
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(btp.getId()));
			params.put("p_type", type);
			params.put("type", "G");
			// Name and note are URL-encoded through StringHelper; id, coordinates and rating are
			// sent as plain strings.
			params.put("m_name", StringHelper.urlStrEncode(addr));
			params.put("note", StringHelper.urlStrEncode(note));
			params.put("lat", String.valueOf(btp.getEntLat()));
			params.put("lng", String.valueOf(btp.getEntLng()));
			params.put("rate", String.valueOf(score));

			Map<String, File> files = new HashMap<String, File>();
			// When a photo was picked, the manager's path replaces strImgPath so the latest choice
			// is uploaded.
			if (imgManager != null)
				strImgPath = imgManager.getImageAddr();
			if (strImgPath != null) {
				// The photo is sent under the part name image.jpg; without a path, the request
				// carries only the text fields.
				files.put("image.jpg", new File(strImgPath));
			}
			try {
				PostFile postFile = new PostFile(this);
				String response = postFile.postMultiParams(
						httpHelp.getService_root() + "api?r=SaveRecreation&installid=",
						params, files);
				Log.d("log", "this is resposne: " + response);
				// A null response leaves failReason as it was; a reply is parsed with fastjson
				// into CallResult.
				if (response != null)
					failReason = JSON.parseObject(response, CallResult.class);
			} catch (IOException e) {
				Log.e("POST", e.getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG , e.getMessage());
		}

	}

	private void saveResult() {
		try {
			String msg = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
			// No parsed reply means the request produced nothing usable, so the generic failure
			// tip is shown.
			if (failReason == null) {
				UIHelper.showTip(this, msg);
				return;
			}
			if (failReason.isSuccess()) {
				// Shared counter of guides written in this run; the guide list intent carries the
				// same type and point.
				MyApplication.update_raider += 1;
				// finish is called before startActivity, so the writer leaves the back stack and
				// the list takes its place.
				this.finish();
				Intent intent = new Intent(this, RaidersListActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("object", btp);
				startActivity(intent);
			} else {
				String errorTips = failReason.getReason();
				UIHelper.showTip(this, errorTips);
				Log.d(TAG, "save Avisit  result:" + errorTips);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG , e.getMessage());
		}

	}

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(
				WriteRaidersActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				// The save runs on the background thread; the message is queued before the task
				// returns, so saveResult runs ahead of onPostExecute.
				saveAvisit();
				handle.sendEmptyMessage(1);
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
			if (dialog.isShowing()) {
				dialog.dismiss();
				// The text is cleared only after a successful save while the dialog was still
				// showing; otherwise the note stays in place.
				if (failReason != null && failReason.isSuccess())
					txtContent.setText("");
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnSave:
			validateInput();
			break;
		case R.id.btnShare:
			// Share targets are picked in another activity; onResume rereads them when this screen
			// returns.
			intent = new Intent(mContext, ShareSelectActivity.class);
			startActivity(intent);
			break;
		case R.id.btnImage:
			getChangeImage();
			break;
		default:
			break;
		}
	}

	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			saveResult();
			// Sharing runs only when the save succeeded.
			if (failReason != null && failReason.isSuccess())
				shareWeibo();
		}
	};

	/**
	 * 输入框变化监听
	 */
	TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		public void afterTextChanged(Editable arg0) {
			// For example, a budget of 200 with 30 characters typed shows 170; typing past the
			// budget shows a negative number.
			int num = number - txtContent.getText().length();
			txtNumber.setText(String.valueOf(num));
		}
	};
	/**
	 * 快速评分监听
	 */
	RatingBar.OnRatingBarChangeListener rbListener = new RatingBar.OnRatingBarChangeListener() {
		public void onRatingChanged(RatingBar arg0, float score, boolean arg2) {
			txtScore.setText(String.valueOf(score));
		}
	};

	protected boolean isRouteDisplayed() {
		return false;
	}

	public void getChangeImage() {
		// The option array depends on whether imgManager has been set.
		if (imgManager == null) {
			items = getResources().getTextArray(R.array.lbl_getImage_from);
		} else {
			items = getResources().getTextArray(R.array.lbl_getImage_froms);
		}
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle(R.string.share_pic)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Choice 0 opens the camera and choice 1 the gallery, each with its index
						// as request code; any other choice drops the photo and resets the button.
						if (item == 0) {
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							startActivityForResult(getImageByCamera, 0);
						} else if (item == 1) {
							Uri localUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							Intent localIntent = new Intent(
									"android.intent.action.PICK", localUri);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new manager is made on every result, even a cancelled one, so after any return the
		// other option array is offered.
		imgManager = new ChangeImageManager(this, instance, strImgPath);
		Bitmap myBitmap = imgManager.getImage(requestCode, resultCode, data);
		// Only a returned bitmap replaces the button face; otherwise the button keeps its text and
		// picture.
		if (myBitmap != null) {
			btnImage.setText("");
			Drawable drawable = new BitmapDrawable(myBitmap);
			btnImage.setBackgroundDrawable(drawable);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Settings are read on every resume, so changes made while another activity was in front
		// take effect before the next save.
		sina = MyApplication.getInstance(mContext).getShareSetting("sina");
		renren = MyApplication.getInstance(mContext).getShareSetting("renren");
		tencent = MyApplication.getInstance(mContext).getShareSetting("qq");
	}
}
