/*
 * Lets the user score and write a comment on either a destination or a scenic spot, post it to the
 * server, and then share it to the social platforms the user has linked. Pressing save runs
 * validateInput, which starts GetRemoteDataTask; its background step calls saveComment to fill the
 * shared fields cr and result, then messages handle, which shows the outcome on the main thread
 * and calls shareWeibo on success. Checking a platform toggle starts that platform's
 * authentication, whose result comes back through onNewIntent and is stored in memory and in the
 * database. onResume re-syncs the toggles from those stored settings, and unchecking a toggle asks
 * whether to remove the setting.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.mobclick.android.MobclickAgent;
import com.szy.weibo.util.TextUtil;
import com.torvomex.itravel.db.ShareSettingManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.WeiBo;
import com.torvomex.itravel.thirdplatform.IPlatform;
import com.torvomex.itravel.thirdplatform.PlatformDefs;
import com.torvomex.itravel.thirdplatform.PlatformFactory;
import com.torvomex.itravel.thirdplatform.PlatformType;
import com.torvomex.itravel.thirdplatform.Session;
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

public class AddCommentActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "AddCommentActivity";
	
	private RatingBar rbScore;		//景点评分
	private TextView txtScore;		//评分
	private TextView txtAddress;	//景点或目的地
	private EditText txtContent;	//要说的话
	private Button btnSave;			//保存

	private TextView txtNumber;
	//分享微博设置
	private ToggleButton share_sina_btn;//新浪微博分享设置
	private ToggleButton share_tencent_btn;//腾讯微博分享设置
	private ToggleButton share_renren_btn;//人人网分享设置
	
	private ShareSettingManager ssm=null;
	private List<ShareSetting> shareSettings=null;
	
	private String note = "";		//点评内容
	/**
	 * Character limit, read in init from a string resource; afterTextChanged subtracts the current
	 * text length from it.
	 */
	private Integer number = 0;		//可输入数字
	
	/**
	 * Placeholder coordinates until shareWeibo overwrites both from the area or spot.
	 */
	private double lat = Integer.MAX_VALUE;	//纬度
    private double lng = Integer.MAX_VALUE;	//经度
    private String tips = null;		// 目的地或名胜名称判断
    
    private MyApplication myApplication;
	private HttpHelper httpHelp;
	
	private CallResult cr = null;
	
	private Area area = null;

	private Spot spot = null;
	
	/**
	 * 1 means the comment is for an area, 2 for a spot; it selects both the intent extra to read
	 * and the type sent to the server.
	 */
	private int id;
	
	/**
	 * Static, so the platform and its type chosen in onClick are still available when the auth
	 * result comes back in onNewIntent.
	 */
	private static IPlatform platform;//第三方平台实例
	private static final int REQUEST_CODE = 1;//请求码
	public static String qqverifier;
	
	private static PlatformType pt;//第三方平台类型
	private ShareSetting sina;
	private ShareSetting renren;
	private ShareSetting tencent;
	
	/**
	 * Preset to the failure text in saveComment, so a thrown exception or a null response still
	 * leaves a message to show.
	 */
	private String result; // 保存失败时的提示信息
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_comment);
		
		// Set before any Weibo object in this activity is created, since the weibo4j library reads
		// its OAuth consumer credentials from these system properties.
		System.setProperty("weibo4j.oauth.consumerKey", "YOUR_CONSUMER_KEY");
		System.setProperty("weibo4j.oauth.consumerSecret", "YOUR_CONSUMER_SECRET");
		
		this.ssm=new ShareSettingManager(this);
		httpHelp = new HttpHelper(this);
		myApplication = MyApplication.getInstance(this);
		shareSettings=MyApplication.getInstance(getApplicationContext()).getShareSettings(this);
		
		// Unknown values leave both area and spot null.
		id = getIntent().getIntExtra("id", 0);		// 点评对象类型：1为目的地，2为景点
        
        if (id == 1){	            //　目的地的点评
        	area = (Area) getIntent().getSerializableExtra("area");
        } else if(id==2) {			//　景点的点评
        	area = null;
        	spot = (Spot) getIntent().getSerializableExtra("spot");
        }
        
        init();
	}
	
	private void init(){
		rbScore = (RatingBar)findViewById(R.id.rbScore);
		rbScore.setOnRatingBarChangeListener(rbListener);
		
		txtScore = (TextView) findViewById(R.id.txtScore);
		
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		// Shows the area name when one was passed, otherwise the spot name, so spot must be set
		// whenever area is null.
		if (area != null) {
			txtAddress.setText(area.getArea_name());
		} else {
			txtAddress.setText(spot.getSpot_name());
		}
		
		txtContent = (EditText)findViewById(R.id.txtContent);
		txtContent.addTextChangedListener(watcher);
		
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		// The resource text must parse as an integer, or Integer.valueOf throws
		// NumberFormatException.
		number = Integer.valueOf(getResources().getText(R.string.visit_number_tips).toString());
	
		btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		//新浪微博按钮　
		share_sina_btn = (ToggleButton) ((RelativeLayout)findViewById(R.id.layoutSina)).findViewById(R.id.share_toggleButton);
		share_sina_btn.setOnClickListener(this);
		
		//人人网按钮
		share_renren_btn = (ToggleButton) ((RelativeLayout)findViewById(R.id.layRenren)).findViewById(R.id.share_renren_toggleButton);
		share_renren_btn.setOnClickListener(this);
		//腾讯微博按钮
		share_tencent_btn = (ToggleButton) ((RelativeLayout)findViewById(R.id.layTencent)).findViewById(R.id.share_tencent_toggleButton);
		share_tencent_btn.setOnClickListener(this);
	
	}
	
	RatingBar.OnRatingBarChangeListener rbListener = new RatingBar.OnRatingBarChangeListener(){
		@Override
		public void onRatingChanged(RatingBar ratingBar, float score,
				boolean fromUser) {
			// The float score is shown directly, so a rating of 3.5 stars displays as "3.5".
			txtScore.setText(String.valueOf(score));
		}		
	};
	
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {	
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Remaining characters, for example a limit of 140 with 30 typed shows 110; it turns
			// negative once the text is longer than the limit.
			int num = number - txtContent.getText().length();
			txtNumber.setText(String.valueOf(num));
		}};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.share_toggleButton://新浪微博
			// The click has already flipped the toggle, so checked means the user wants to link
			// the account and unchecked means unlink.
			if (share_sina_btn.isChecked()) {
				pt = PlatformType.SINA;
				platform = PlatformFactory.getPlatform(this,pt );
				platform.authenticate("platform://comment_oauth");
	
			}else {
				DialogInfo(R.id.share_toggleButton);
			}
			break;
		case R.id.share_tencent_toggleButton://腾讯微博
			if (share_tencent_btn.isChecked()) {
				
				// Cleared before Tencent authentication, which is started without a callback
				// argument unlike the other two platforms.
				PlatformDefs.TENCENT_CALLBACK = null;
				pt = PlatformType.TENCENT;
				platform = PlatformFactory.getPlatform(this,pt );
				platform.authenticate();
				
			}else {
				DialogInfo(R.id.share_tencent_toggleButton);
			}
			break;
		case R.id.share_renren_toggleButton://人人网
			if (share_renren_btn.isChecked()) {
				pt = PlatformType.RENREN;
				platform=PlatformFactory.getPlatform(this, pt);
				platform.authenticate("comment_renren");
		
				
			}else {
				DialogInfo(R.id.share_renren_toggleButton);
			}
			break;
			
		case R.id.btnSave:
			validateInput();	// 验证输入内容是否合理
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Created as a field of the activity, so handleMessage runs on the main thread and may touch
	 * views even though the message is sent from doInBackground.
	 */
	Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			saveCommentResult();	// 显示点评结果	
			// Sharing happens only after the server confirmed the save.
			if (cr != null && cr.isSuccess()) {
				shareWeibo();			// 分享至微博
			}
		}
	};
	
	//提交点评到服务器
	private void saveComment(){
		
		try {
			result = getResources().getText(R.string.info_tipsSaveFailure).toString();
			
			float score = rbScore.getRating();
			
			Map<String, String> params = new HashMap<String, String>();
			
			// Type code "A" marks an area and "P" a spot; with any other id neither id nor type is
			// sent.
			if (id == 1){	            //　目的地的点评
				params.put("id", String.valueOf(area.getArea_id()));
				params.put("type", "A");
			} else if(id == 2){			//　景点的点评
				params.put("id", String.valueOf(spot.getSpot_id()));
				params.put("type", "P");
			}
			// Uses the text captured in validateInput, not the live EditText contents.
			params.put("note", StringHelper.urlStrEncode(note));
			params.put("rate", String.valueOf(score));
			
			// Left empty, so the multipart request carries only the text parameters.
			Map<String, File> files = new HashMap<String, File>();
			
			PostFile postFile = new PostFile(this);
			String response = postFile.postMultiParams(httpHelp.getService_root() + "api?r=AddComment&installid=" 
					+ httpHelp.getInstallId(), params, files);
			
			Log.d("log", "this is resposne: " + response);
			
			// With a null response cr keeps its previous value, which is still null on the first
			// save.
			if (response != null) {
				cr = JSON.parseObject(response, CallResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	//检查点评是否保存成功
	private void saveCommentResult(){
		
		try {
			if (cr == null) {
				UIHelper.showTip(this, result);
				Log.d(TAG, "save comment  result:" + result);
			} else if (cr.isSuccess()) {
				// Increments a counter shared through MyApplication, then closes this screen via
				// goToList.
				MyApplication.update_avisit++;
				UIHelper.showTip(this, cr.getReason());
				goToList();
			} else {
				UIHelper.showTip(this, cr.getReason());
				Log.d(TAG, "save comment  result:" + cr.getReason());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}
	
	//向服务器提交数据(异步)
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void>{
		ProgressDialog dialog = new ProgressDialog(AddCommentActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			// validateInput always passes "1", so the save runs; without arguments nothing is
			// posted and no message is sent.
			if(params!=null && params.length>0){
				saveComment();
				// Sent after saveComment returns, so the handler sees the final cr.
				handle.sendEmptyMessage(1);
			}
			return null;
		}
		
		/**
		 * 开始异步操作前，显示进度框
         * @see android.os.AsyncTask#onPreExecute()
         */
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the dialog is visible while the
			// request is in flight.
			dialog.setMessage(getResources().getText(R.string.info_loading_tips));
			dialog.show();
			super.onPreExecute();
		}

		/**
		 * 异步操作完成后，去掉进度框，清空输入内容
		 *
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			// The input is cleared only while the progress dialog is still showing and the
			// comment was saved.
			if (dialog.isShowing()) {
				dialog.dismiss();
				if (cr != null && cr.isSuccess()) {
					txtContent.setText("");
				}
			}
			super.onPostExecute(result);
		}
	}
	
	private void shareWeibo(){
		
		// Shadows the id field; here it holds the area or spot id, not the 1/2 selector.
		int id = 0;
		String type = "";
		if (area != null) {
			id = area.getArea_id();
			// Coordinates are stored as integers in millionths of a degree, for example 39904200
			// becomes 39.9042.
			lat = area.getLatitudeE6() / 1000000.0;
			lng = area.getLongitudeE6() / 1000000.0;
			type = area.getType();
		} else {
			id = spot.getSpot_id();
			lat = spot.getLatitudeE6() / 1000000.0;
			lng = spot.getLongitudeE6() / 1000000.0;
			type = spot.getType();
		}
		
		// 微博分享消息封装
		WeiBo weiboObj = new WeiBo(id, lat, lng, "", note, txtAddress.getText().toString(),type);
		
		//如果用户 设置了新浪微博分享，进行新浪微博分享
		if(sina!=null&&sina.isSelected()){
			// The same WeiBo object goes to each platform, with code 1 for Sina, 3 for Tencent and
			// 2 for Renren; each is sent only if its stored setting exists and is selected.
			new WeiboShareManager(this, weiboObj, "C").shareWeibo(1);
		}
		
		//如果用户 设置了腾讯微博分享，进行腾讯微博分享
		if(tencent!=null&&tencent.isSelected()){
			new WeiboShareManager(this, weiboObj, "C").shareWeibo(3);
		}
		
		//如果用户 设置了人人网分享，进行人人网分享
		if(renren!=null&&renren.isSelected()){
			new WeiboShareManager(this, weiboObj, "C").shareWeibo(2);
		}
		
	}
	

	/**
	 * 验证输入地点评信息
	 */
	private void validateInput(){
		
		// Stored in the field so saveComment and shareWeibo later use the text as it was when save
		// was pressed.
		note = txtContent.getText().toString();
		
		//　隐藏软键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtContent.getWindowToken(), 0); 
				
		// Checked first, so the blank-content tip only appears when the address is not the tips
		// text.
		if(txtAddress.getText().toString().equals(tips)) {
			UIHelper.showTip(this, tips);
		} else if (StringHelper.isBlank(note)) {     // 判断点评内容是否为空
			UIHelper.showTip(this, R.string.avisit_isvalid_tip);
		} else {
			new GetRemoteDataTask().execute("1");
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must equal 1, and a Tencent verifier must have
		// been set by WebViewActivity before the result is parsed.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			if (!TextUtil.isEmpty(WebViewActivity.VERIFIER)) {
				//解析插件回调
				PlatformFactory.getPlatform(this, PlatformType.TENCENT).parseAuthResult(data);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent below returns the new authentication callback
		// rather than the one that opened the activity.
		setIntent(intent);
		if (platform != null) {
			Intent in=getIntent();
			// "renren" selects which Session fields hold the credentials; any other value reads
			// the OAuth token pair.
			String share_name=in.getExtras().getString("type");
			
			Session s = platform.parseAuthResult(intent);
			
			if (s != null) {	
				
				ShareSetting ss=new ShareSetting();//创建分享设置实例
				ss.setName(pt.getName());//设置该分享类型
				ss.setUserID(s.getUid());//设置用户ID
				//对人人网分享做特殊处理
				if(share_name!=null&&share_name.equals("renren")){
					ss.setToken(s.getAccess_token());
					ss.setSecret(s.getKey());
				}else{
					ss.setToken(s.getToken().getAccessToken());//记录access token
					ss.setSecret(s.getToken().getAccessTokenSecret());//记录accesstoken secret
				}
				
				// New settings start selected, so shareWeibo uses them on the next successful
				// save.
				ss.setSelected(true);//设置默认选中
				myApplication.getShareSettings(this).add(ss);//添加分享设置到缓存
				this.ssm.add(ss);//把分享设置写到数据库
				//关闭认证对话框(web)
				if(share_name!=null&&share_name.equals("renren")){
					// Finishes whichever web view ran the login, using that activity's static
					// instance.
					RenrenWebViewActivity.webInstance.finish();
				}else{
					WebViewActivity.webInstance.finish();
				}
				
				new ShareSetDialog(this, null, pt.getName());//弹出分享设置选择对话框
			} else {
				//验证错误的处理
				Toast.makeText(this, R.string.user_3rd_login_failed, Toast.LENGTH_SHORT).show();
			}
			
			// Cleared whether or not parsing succeeded, so later new intents are ignored until
			// another toggle starts authentication.
			platform = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		sina = myApplication.getShareSetting("sina");//查找缓存中的新浪微博分享设置
		renren = myApplication.getShareSetting("renren");//查找缓存中的人人网分享设置
		// Tencent settings are stored under the key "qq", the same key DialogInfo deletes.
		tencent = myApplication.getShareSetting("qq");//查找缓存中的腾讯微博分享设置
			
		// Each toggle is checked exactly when a stored setting exists, which also reverses a click
		// the user cancelled.
		if(sina!=null){
			share_sina_btn.setChecked(true);
		}else{
			share_sina_btn.setChecked(false);
		}
		
		if(tencent!=null){
			share_tencent_btn.setChecked(true);
		}else{
			share_tencent_btn.setChecked(false);
		}
		
		if(renren!=null){
			share_renren_btn.setChecked(true);
		}else{
			share_renren_btn.setChecked(false);
		}
	}
	
	
	/**
	 * Confirms unlinking a platform; Sina is removed on a separate thread because ending its
	 * session is a network call, while Tencent and Renren are only deleted from the database and
	 * from memory.
	 */
	private void DialogInfo(final int clickId) {

		new AlertDialog.Builder(this).setTitle(R.string.share_dialog_title)
				.setMessage(R.string.share_message)
				.setPositiveButton(R.string.share_choose_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {

								switch (clickId) {
								case R.id.share_toggleButton:
									Thread thread=new Thread(new EndSessionThread());
									thread.start();
									break;
								case R.id.share_tencent_toggleButton:
									ssm.delete("qq");//删除分享本地缓存
									MyApplication.getInstance(getApplicationContext()).removeShareSetting("qq");//删除内存中的分享设置			
									tencent=null;
									
									break;
								case R.id.share_renren_toggleButton:
									ssm.delete("renren");//删除分享本地缓存
									MyApplication.getInstance(getApplicationContext()).removeShareSetting("renren");//删除内存中的分享设置	
									renren=null;
									
									break;
								default:
									break;
								}
							}
						})
				.setNegativeButton(R.string.share_choose_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Re-running onResume re-checks the toggle, because the setting
								// was not removed.
								onResume();
							}
						}).show();
	}
	class EndSessionThread implements Runnable{

		@Override
		public void run() {

			ssm.delete("sina");//删除分享本地缓存
			
			Weibo weibo=new Weibo();
			// Uses the first entry of the list loaded in onCreate; with an empty or null list
			// endSession is called without a token.
			if(shareSettings!=null&&shareSettings.size()>0){
				
				ShareSetting ss=shareSettings.get(0);
				weibo.setToken(ss.getToken(),ss.getSecret());	
			}
			
			MyApplication.getInstance(AddCommentActivity.this).removeShareSetting("sina");//删除内存中的分享设置		
			sina=null;
			try {
				// A WeiboException is only printed, and the setting is already deleted locally by
				// then.
				weibo.endSession();
				
			} catch (WeiboException e) {
				e.printStackTrace();
			}
		};
		
	}
	
	/**
	 * 关闭当前界面
	 */
	private void goToList(){

		// Finishing returns to whichever screen started this activity.
		this.finish();
	}
}
