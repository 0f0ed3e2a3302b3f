/*
 * Edits a user's nickname, self-introduction and avatar, starting from the User passed in the
 * "userObject" extra. The avatar can come from the camera or the gallery, or be restored to the
 * remote image; the chosen picture is tracked through imgManager and strImgPath. Saving checks the
 * nickname, then GetRemoteDataTask posts a multipart request in the background and sends SAVE to
 * the handler. The handler reports the reply on the UI thread and closes the screen on success.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.ChangeImageManager;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.PostFile;
import com.torvomex.itravel.tools.UIHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EditMyInfoActivity extends Activity implements View.OnClickListener {
	private final static String TAG="EditMyInfoActivity";
	
	/**
	 * User passed in by the caller; its subscriber id, text fields and avatar URL are read
	 * throughout.
	 */
	private User user;
	private String shootType;
	/**
	 * Reply body from the last upload; it is null until a post returns.
	 */
	private String response;
	private String nickName;
	private String introduction;
	private HttpHelper httpHelp;
	private ImageView imgEUserAvatar; //用户头像
	private CharSequence[] items; // 头像来源选项
	/**
	 * Set by each picture result and cleared by the restore option; uploadFile takes the image
	 * path from it when it is set.
	 */
	private ChangeImageManager imgManager; // Use for taking and choosing a
											// photo and get the photo's
											// address.
	protected Activity instance;
	
	/**
	 * Handed to each new ChangeImageManager and sent as the image file when non-null.
	 */
	private String strImgPath; //图片本地路径
	
	private EditText txtENickName; //昵称
	private EditText txtEIntroduction; //个人简介
	private Button btnESave;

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
		setContentView(R.layout.info_edit_myinfo);
		httpHelp = new HttpHelper(this);

		Button btnECancel = (Button) findViewById(R.id.btnECancel);
		btnECancel.setOnClickListener(this);

		btnESave = (Button) findViewById(R.id.btnESave);
		btnESave.setOnClickListener(this);
		
		txtENickName = (EditText) findViewById(R.id.txtENickName);
		txtEIntroduction = (EditText) findViewById(R.id.txtEIntroduction);
		txtEIntroduction.setOnEditorActionListener(listenerEditor);
		
		RelativeLayout layUploadPic = (RelativeLayout) findViewById(R.id.layUploadPic);
		layUploadPic.setOnClickListener(this);

		imgEUserAvatar = (ImageView) findViewById(R.id.imgEUserAvatar);

		loadInfo();

		// instance is the activity handed to ChangeImageManager in onActivityResult.
		instance = this;

	}
	
	
	/**
	 * 监听器
	 */
	TextView.OnEditorActionListener listenerEditor=new TextView.OnEditorActionListener() {		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {			
			// Pressing done in the introduction field saves the same way the button does.
			// Returning false leaves the event to the default handling.
			if(actionId==EditorInfo.IME_ACTION_DONE){
				onClick(btnESave);
			}
			return false;
		}
	};
	
	/**
	 * 加载个人信息
	 */
	private void loadInfo() {
		Intent in=this.getIntent();
		// The caller must supply this extra; its nickname and about text fill the editors.
		user=(User)in.getSerializableExtra("userObject");
		txtENickName.setText(user.getNick_name());
		txtEIntroduction.setText(user.getAbout());
		
		String url=user.getMedia_url();
		imgEUserAvatar.setTag(url);
		AsyncImageLoader imageLoader=new AsyncImageLoader(this);
		imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				imgEUserAvatar.setImageDrawable(imageDrawable);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnECancel:
			finish();
			break;
		case R.id.layUploadPic:
			getChangeImage();
			break;
		case R.id.btnESave: // Save to server.
			if (validateInput()) {
				// Any non-empty parameter makes the task upload.
				new GetRemoteDataTask().execute("1");				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新个人信息
	 */
	private final static int SAVE=1;	
	/**
	 * SAVE is the message code the task sends after uploading. A null response means no reply
	 * arrived. A reply containing "OK" counts as saved and closes the screen; any other reply
	 * shows the failure tip.
	 */
	private void showResult(){
		if(response==null){
			UIHelper.showTip(this,R.string.info_tipsSaveFailure);			
			return;
		}
		if(response.contains("OK")){
			UIHelper.showTip(this,R.string.update_my_info);
			finish();
		}else{
			UIHelper.showTip(this,R.string.info_tipsFailure);
		}
	}
	
	/**
	 * 显示提示对话框
	 */
	private void showInfo(int infoId) {
		new AlertDialog.Builder(this).setTitle(
				R.string.dialog_title).setMessage(infoId)
				.setPositiveButton(R.string.dialog_confirm,
						new DialogInterface.OnClickListener() {
							// The confirm button only dismisses the dialog.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Get the photo from Camera or the memory of Phone and set the photo to the
	 * ImageView.
	 */
	public void getChangeImage() {
		// 已选新图片且存在网络图片时，提供恢复选项
		if (imgManager != null
				&& user.getMedia_url() != null && !user.getMedia_url().equals("")) {
			// The list that adds a restore entry is offered only after a picture was picked and
			// when the user has a remote avatar URL.
			items = getResources().getTextArray(R.array.lbl_getImage_froms);
		} 
		else {
			items = getResources().getTextArray(R.array.lbl_getImage_from);
		}

		AlertDialog dlg = new AlertDialog.Builder(this).setTitle(
				R.string.change_pic).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) { // get image by camera
							// Request code 0 (camera) and request code 1 (gallery) are what
							// ChangeImageManager receives in onActivityResult.
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							startActivityForResult(getImageByCamera,
									0);
						} else if (which == 1) { // get image by
													// photo library
							Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							Intent intent = new Intent(Intent.ACTION_PICK,
									imageUri);
							startActivityForResult(intent,
									1);
						} else {
							// The remaining choice restores the original avatar. Clearing both
							// fields means uploadFile sends no image, and the view shows the
							// remote avatar or the default picture.
							strImgPath=null;
							imgManager=null;
							
							if(user.getMedia_url()!=null&&!user.getMedia_url().equals("")){
								//显示网络图片
								String url=user.getMedia_url();
								imgEUserAvatar.setTag(url);
								AsyncImageLoader imageLoader=new AsyncImageLoader(EditMyInfoActivity.this);
								imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(Drawable imageDrawable, String imageUrl) {
										imgEUserAvatar.setImageDrawable(imageDrawable);
									}
								});
							}else{
								imgEUserAvatar.setBackgroundDrawable(getResources().getDrawable(R.drawable.nopic));
							}	
						}
					}
				}).create();
		dlg.show();
	}

	/**
	 * Set the photo to the ImageView when the Photo is successfully received.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A new manager is made for every result with the current strImgPath. It is kept whatever
		// the result code and whether or not a bitmap comes back, so uploadFile will read the
		// image path from it.
		imgManager = new ChangeImageManager(this, instance, strImgPath);
		Bitmap myBitmap = imgManager
				.getImage(requestCode, resultCode, data);

		if (myBitmap != null) {
			Drawable drawable = new BitmapDrawable(myBitmap);
			imgEUserAvatar.setImageDrawable(drawable);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Check the entering info. Nickname can't be empty.
	 */
	private boolean validateInput() {
		boolean isValidate=false;
		// The values are stored in fields because uploadFile reads them later on the background
		// thread.
		nickName=txtENickName.getText().toString();
		introduction=txtEIntroduction.getText().toString();
		
		if (nickName==null||nickName.equals("")) {
			showInfo(R.string.info_nickName_null_tips);	
		}else{
			isValidate=true;
		}
		return isValidate;
	}

	/**
	 * 上传个人信息及头像
	 */	
	private void uploadFile() {
		Map<String, String> params = new HashMap<String, String>();
		// These text fields are always sent; the subscriber id comes from the passed-in User.
		params.put("subsid", String.valueOf(user.getSubs_id())); // subscriber id
		params.put("nickname", nickName); // nick name
		params.put("about", introduction); // about you
		
		Map<String, File> files = new HashMap<String, File>();
		// A manager's path overrides strImgPath; with neither, the request carries only the text
		// fields.
		if(imgManager!=null){
			strImgPath=imgManager.getImageAddr();
		}
		
		if (strImgPath != null) {
			
			// The picture goes into the files map under the key "image.jpg".
			files.put("image.jpg", new File(strImgPath));
		}
		
		Log.d(TAG, "the shootType is " + shootType);

		try {
			PostFile postFile = new PostFile(this);
			// Runs on the task's background thread. An IOException is logged and leaves response
			// unchanged, and showResult then reports that value.
			response = postFile
					.postMultiParams(httpHelp.getService_root()
							+ "api?r=EditUserInfo&installid="
							+ httpHelp.getInstallId(), params, files);
			Log.d(TAG, "this is resposne: " + response);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	
	/**
	 *	后台线程上传数据
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(EditMyInfoActivity.this);

		@Override
		protected void onPostExecute(Void result) {			
			if (dialog.isShowing()) {
				dialog.dismiss();
			}	
		}

		@Override
		protected void onPreExecute() {			
			dialog.setMessage(getResources().getText(R.string.info_loading_tips));
			dialog.show();			
		}

		@Override
		protected Void doInBackground(String... params) {
			// The upload and the SAVE message happen only when a parameter is given.
			if ( params!= null&&params.length>0) {
				uploadFile();
				//在主线程中显示数据
				handler.sendEmptyMessage(SAVE);
				return null;
			}
			return null;
		}
	}
	
	/**
	 * 更新UI
	 */
	Handler handler=new Handler(){		
		@Override
		public void handleMessage(Message msg) {
			// showResult must run here on the UI thread because it shows tips and may finish the
			// activity.
			if(msg.what==SAVE){
				showResult();
			}
			super.handleMessage(msg);
		}
	};
}
