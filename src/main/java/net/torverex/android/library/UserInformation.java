/*
 * Lets the signed-in user edit nickname, gender and portrait, then submit them. onResume fills the
 * form from AccountUtils and wires the listeners. Picking a photo goes through Imagedeal; its
 * result arrives in onActivityResult, which sets path and clears flag, so the next onResume
 * previews the new image. The right title button calls hand, which runs ProfileProgress to update
 * name and gender and, when flag is false, to upload the portrait. flag therefore chooses both the
 * preview source and the result code that counts as success.
 */
package net.torverex.android.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;

import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import net.torverex.android.library.util.Imagedeal;
import net.torverex.android.library.widget.TitleView;

public class UserInformation extends BaseActivity implements View.OnClickListener {

	private static String TAG = "UserInformation";
	private Button btn1;
	private Button btn2;
	private RadioButton bt1;
	private RadioButton bt2;
	private RadioButton bt3;
	private TitleView titleView;
	private FrameLayout update;
	private FrameLayout name;
	private View quit;
	private LinearLayout al;
	private RadioGroup radio;
	private ImageView photo;
	private TextView petname;
	private EditText newname;
	private String portrait;
	private Imagedeal imagedeal;
	private String tName;
	/**
	 * Stays true until a photo result is accepted; false means path holds a newly picked image
	 * that is uploaded on submit.
	 */
	private boolean flag = true;
	private Uri uri = null;
	String path = null;
	String suffix;
	ProfileProgress  profileProgress;
	ProgressDialog frmProgress;
	
	/**
	 * Size keys for AsyncImageLoader; only 460 is used in this class.
	 */
	public final static String FLAG_SIZE_460 = "460";
	public final static String FLAG_SIZE_160 = "160";
	public final static String FLAG_SIZE_120 = "120";
	public final static String FLAG_SIZE_100 = "100";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		titleView = (TitleView) findViewById(R.id.user_titleView);
		update = (FrameLayout) findViewById(R.id.lay_update);
		name = (FrameLayout) findViewById(R.id.lay_name);
		quit = (View) findViewById(R.id.lay_quit);
		al = (LinearLayout) findViewById(R.id.lay_newname);
		btn1 = (Button) findViewById(R.id.new_btn1);
		btn2 = (Button) findViewById(R.id.new_btn2);
		bt1 = (RadioButton) findViewById(R.id.man);
		bt2 = (RadioButton) findViewById(R.id.woman);
		bt3 = (RadioButton) findViewById(R.id.re);
		photo = (ImageView) findViewById(R.id.update_view);
		petname = (TextView) findViewById(R.id.name);
		newname = (EditText) findViewById(R.id.newname);
		radio = (RadioGroup) findViewById(R.id.radioGroup1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		imagedeal = Imagedeal.getdeal();
		titleView.setMode(0);
		titleView.setText("个人资料");
		titleView.setLeftButtonOnClickListeren(new View.OnClickListener(){
		        @Override
		        public void onClick(View v) {
		            UserInformation.this.finish();
		        }});
	    titleView.setRightBackGround(R.drawable.btn_give);
	    titleView.setRightButtonOnClickListeren(new View.OnClickListener(){
		        @Override
		        public void onClick(View v) {
		        	// An empty displayed nickname blocks submission with a toast.
		        	if (petname.getText().toString().equals(""))
		        		Toast.makeText(UserInformation.this, UserInformation.this.getResources().getString(R.string.uer_toast), Toast.LENGTH_SHORT).show();
		        	else	            
		        		hand();
		        }});
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		update.setOnClickListener(this);
		name.setOnClickListener(this);
		quit.setOnClickListener(this);
		frmProgress = new ProgressDialog(this);
		// Gender code 0 checks bt3, 1 checks the man button and 2 checks the woman button; any
		// other value checks nothing.
		switch (AccountUtils.getGender()) {
			case 0: {
				bt3.setChecked(true);
				break;
			}
			case 1: {
				bt1.setChecked(true);
				break;
			}
			case 2: {
				bt2.setChecked(true);
				break;
			}
		}
		portrait = AccountUtils.getPortrait();
		if (path != null)
			Log.e(TAG, path);
		String photo_path = "";
		// The saved portrait is shown only while no new image has been picked. Once flag is false,
		// the local path is shown instead. If neither applies, the default head image is used.
		if (!TextUtils.isEmpty(portrait) && flag)
			photo_path = portrait;
		else if (path!=null)
			photo_path = path;
		if (!photo_path.equals("")) {
			new AsyncImageLoader(this).loadDrawable(photo_path, FLAG_SIZE_460, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl, String id) {
					UserInformation.this.photo.setImageDrawable(imageDrawable);
				}
				@Override
				public void bmpLoaded(Bitmap bmp) {
					
				}
			}, false);
		}
		else {
			photo.setImageResource(R.drawable.set_head_bg);
		}
		// The account nickname overwrites the displayed name whenever it is not empty.
		tName = AccountUtils.getNickName();
		if (!tName.equals(""))
			petname.setText(tName);
	}

	@Override
	public void onClick(View v) {
		// The ids are tested with independent ifs, not else-if, so the visibility check at the end
		// runs after every click.
		int k = v.getId();
		if (k == R.id.lay_update) {
			update();
		}
		if (k == R.id.lay_name) {
			al.setVisibility(View.VISIBLE);
		}

		if (k == R.id.lay_quit) {
		    AccountUtils.showSignOutDialog(UserInformation.this, true);
		}
		if (k == R.id.rightIcon) {
			hand();
		}
		if (k == R.id.leftIcon) {
			this.finish();
		}
		if (k == R.id.new_btn1) {
			al.setVisibility(android.view.View.GONE);
		}
		if (k == R.id.new_btn2) {
			// A valid name changes only the displayed nickname; it is sent when hand reads petname
			// on submit.
			String newName = newname.getText().toString().trim();
			if (TextUtils.isEmpty(newName)) {
				Toast.makeText(UserInformation.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			}
			else {
				petname.setText(newName);
				al.setVisibility(android.view.View.GONE);
			}
		}
		// An INVISIBLE rename panel is switched to GONE so it no longer takes layout space.
		if (al.getVisibility() == android.view.View.INVISIBLE) {
			al.setVisibility(android.view.View.GONE);
		}
	}

	/**
	 * Maps the checked button to a gender code: man 1, woman 2, bt3 0. With nothing checked,
	 * getCheckedRadioButtonId returns -1 and sex stays 0. The name comes from the displayed
	 * nickname, not from the edit field.
	 */
	public void hand() {
		String sName;
		int sex = 0;
		int id = radio.getCheckedRadioButtonId();
		if (id == bt1.getId()) {
			sex = 1;
		}
		if (id == bt2.getId()) {
			sex = 2;
		}
		if (id == bt3.getId()) {
			sex = 0;
		}
		sName = petname.getText().toString();
		profileProgress = new ProfileProgress(sName, sex);
		profileProgress.execute(this);
	}

	public void update() {
		// Keeps the displayed name, then opens the image chooser in mode 1.
		tName = petname.getText().toString();
		imagedeal.choose(1, UserInformation.this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 reads the image Uri stored under "URI" through vsapi.getString, and request 2
		// takes it from the returned intent. flag is cleared for any OK result whose lines run
		// without throwing.
		if (resultCode == RESULT_OK) {
			try {
				// 1: camera, 2: gallery
				if (requestCode == 1 && resultCode == RESULT_OK) {
					uri = Uri.parse(vsapi.getString(null, "URI", ""));
				}
				else if (requestCode == 2 && resultCode == RESULT_OK) {
					uri = data.getData();
				}
				flag = false;
			}
			catch (Exception ex) {
				Log.e("TAG", "error");
			}
			// path and suffix are derived only from a non-empty Uri; otherwise the uri kept from
			// an earlier pick is used.
			if (uri != null && !uri.toString().equals("")) {
				path = ImageFileHelper.uriToRealPath(uri, this);
				suffix = ImageFileHelper.suffix(path);
			}
		}
	}

	@Override
	public void finish() {
		// Besides finishing, stops Imagedeal if onResume created it and drops the photo drawable.
		super.finish();
		if (imagedeal != null)
			imagedeal.stop();
		photo.setImageDrawable(null);
	}
	/**
	 * Submits the profile changes in the background and reports the outcome through toasts; the
	 * Activity argument is not read.
	 */
	private class ProfileProgress extends  AsyncTask<Activity, Integer, Integer> {
		String name;
		int sex;
		private ProfileProgress(String name, int sex) {
			this.name = name;
			this.sex = sex;
		}
		@Override
		protected void onPreExecute() {
			frmProgress.setMessage("正在提交信息");
			frmProgress.show();
		}
		@Override
		protected Integer doInBackground(Activity... params) {
			// A negative result from the info update becomes -2. Otherwise, when a new image
			// exists, the code is replaced by the portrait upload result; an exception here is
			// logged and the previous value is kept. Example: path /sdcard/a.jpg is split on "/"
			// and uploaded as a.jpg.
			int liRet = AccountUtils.updateAccountInfo(name, sex, null);
			if (liRet < 0) {
				liRet = -2;
			}
			else {
				try {
					if (!flag) {
						String[] names = path.split("/");
						String file_name = names[names.length-1];
						liRet = AccountUtils.updateAccountPortrait(file_name, path);
						Log.e("TAG", "liRet="+liRet);
					}
					Log.e("TAG", "liRet="+liRet);
				}
				catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
				}
			}
			return liRet;
		}
		@Override
		protected void onPostExecute(Integer result) {
			frmProgress.dismiss();
			// Success is 0 when only the info was updated and 1 when a portrait upload ran. After
			// an upload, -1 and -2 get their own toasts and any other value shows none. Both
			// success paths finish the activity.
			if (flag) {
				if (result == 0) {
					Toast.makeText(UserInformation.this, "用户资料修改成功", Toast.LENGTH_SHORT).show();
					Log.e("TAG", "sName=" + vsapi.sName + "sex="+ vsapi.iGender + "photo=" + vsapi.sPortrait);
                    UserInformation.this.finish();
				} 
				else {
					Toast.makeText(UserInformation.this, "用户资料修改失败", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				if (result == 1) {
					Toast.makeText(UserInformation.this, "用户资料修改成功", Toast.LENGTH_SHORT).show();
					Log.e("TAG", "sName=" + vsapi.sName + "sex="+ vsapi.iGender + "photo=" + vsapi.sPortrait);
                    UserInformation.this.finish();
				} 
				else if(result == -1) {
					Toast.makeText(UserInformation.this, "上传图片失败", Toast.LENGTH_SHORT).show();
				}
				else if(result == -2) {
					Toast.makeText(UserInformation.this, "用户资料修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
