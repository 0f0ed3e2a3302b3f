/*
 * Lets the user write a rated note about a travel point, optionally attach a photo and mark it
 * private, then uploads it as a multipart request. Saving runs in GetRemoteDataTask: saveAvisit
 * posts in the background and stores the parsed CallResult in failReason, then messages handle,
 * which shows the result and, on OK, shares to the selected weibo accounts. onPostExecute
 * dismisses the progress dialog and clears the text on success. The visited point is kept in the
 * static btp, set from the intent or by setBtp. Share settings are reloaded in every onResume, so
 * choices made in ShareSelectActivity apply on return.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.entity.WeiBo;
import com.torvomex.itravel.tools.ChangeImageManager;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.PostFile;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.WeiboShareManager;
import com.torvomex.itravel.widget.PeripheralAreaList;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AddAVisitActivity extends Activity implements  View.OnClickListener
{
	private static final String TAG="AddAVisitActivity"; 
	private EditText txtContent;//输入框
	private TextView txtNumber; 
	private TextView txtAddress;//线路或地址
	private TextView txtScore; //评分
	private RatingBar rbScore;
	private CheckBox ckSecrecy;
	private Button btnImage;//图片
	private Button btnSave; //保存
	private ShareSetting sina;
	private ShareSetting renren;
	private ShareSetting tencent;
	private HttpHelper httpHelp;//网络请求
	private String note;//微博信息
	private CallResult failReason=null;
	private String type; //提交的点类型 A 或 P
    /**
     * lat and lng are used only for the weibo share, while latitude and longitude carry btp's
     * entrance coordinates in the save request; all four start at Integer.MAX_VALUE until
     * assigned.
     */
    private double lat=Integer.MAX_VALUE;
    private double lng=Integer.MAX_VALUE;
    private int latitude = Integer.MAX_VALUE;
	private int longitude = Integer.MAX_VALUE; 
	private String addr = ""; 
	private String tips=null; //提示信息
	protected Context mContext;
	/**
	 * Note length limit parsed in init; for example, with a limit of 140 and 25 typed characters
	 * the watcher shows 115, and it goes negative past the limit.
	 */
	private Integer number; //计算输入字数
	/**
	 * Static, so the point outlives this activity instance and is shared with callers of getBtp
	 * and setBtp.
	 */
	public static BasicTravelPoint btp; //基本的游哪儿点  景点  周边  和 线路
	private int avisitType; //游哪儿点的类型
	protected Activity instance;
	private CharSequence[] items;
	private String strImgPath; //图片
	private ChangeImageManager imgManager;
	
	WeiboShareManager wShareManager;
    
	/** 剩余字数显示 **/
	TextWatcher watcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			int num = number.intValue() - txtContent.getText().length();
			txtNumber.setText(String.valueOf(num));
		}
	};
    
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avisit_add);
		mContext = this.getApplicationContext();
		httpHelp = new HttpHelper(mContext);
		init();
		instance=this;
	}
	protected  void init()
	{
		((TextView)findViewById(R.id.txtTitle)).setText(R.string.mm_marker);
		rbScore=(RatingBar)findViewById(R.id.rbScore);
		rbScore.setOnRatingBarChangeListener(rbListener);
		
		txtAddress=(TextView)findViewById(R.id.txtAddress);
		txtContent=(EditText)findViewById(R.id.txtContent);
		txtContent.setHint(R.string.visit_avisit_hint);
		
		txtContent.addTextChangedListener(watcher);
		
		txtScore = (TextView)findViewById(R.id.txtScore);
		txtNumber=(TextView)findViewById(R.id.txtNumber); 
		// Integer.valueOf throws NumberFormatException if the resource text is not a plain
		// integer.
		number = Integer.valueOf(this.getResources().getText(
				R.string.visit_number_tips).toString());
		ckSecrecy=(CheckBox)findViewById(R.id.ckSecrecy);
		btnImage=(Button)findViewById(R.id.btnImage);
		btnImage.setOnClickListener(this);
		
		Button btnShare=(Button)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		Intent intent = getIntent();
		
		// A value of 3 adds a PeripheralAreaList that writes the chosen place into txtAddress, and
		// 1 takes the point from the object extra; any other value leaves btp as it already was.
		avisitType=intent.getIntExtra("avisitType",0);
		
		if(avisitType==3){
			PeripheralAreaList paArea = new PeripheralAreaList(this,null);
			paArea.setTxtAddress(txtAddress);
			LinearLayout layArea=(LinearLayout)findViewById(R.id.layArea);
			layArea.addView(paArea);
			tips=getResources().getText(R.string.visit_choice_tips).toString();
			txtAddress.setText(tips);
		}else	if(avisitType==1){
			Serializable obj =  intent.getSerializableExtra("object");
			btp = (BasicTravelPoint)obj;    
			if(btp!=null){
				addr = btp.getName();
			}
			txtAddress.setText(addr);
		}
	}
	//分享微博
	private void shareWeibo(){
		// Fixed coordinates overwrite lat and lng before every share.
		lat = 23.1;
		lng = 114.0;
		WeiBo weiboObj = new WeiBo(11,lat,lng,this.strImgPath,this.note,"1111111",null);
		// Each selected platform gets its own WeiboShareManager; the int passed to shareWeibo is 1
		// for sina, 3 for tencent and 2 for renren.
		if(sina!=null&&sina.isSelected())
		{
			new WeiboShareManager(this, weiboObj).shareWeibo(1);
		}
		if(tencent!=null&&tencent.isSelected())
		{
			new WeiboShareManager(this, weiboObj).shareWeibo(3);
		}
		if(renren!=null&&renren.isSelected())
		{
			new WeiboShareManager(this,weiboObj).shareWeibo(2);
		}
	}
	//读取输入内容并在后台保存
	private void validateInput()
	{
		// The note is read on the UI thread before the task starts, because saveAvisit later reads
		// this.note from the background thread.
		note=txtContent.getText().toString(); 
		// Reset so a result from an earlier save cannot be taken for this one.
		failReason=null;
		UIHelper.showTip(mContext,R.string.avisit_isvalid_tip);
		// The argument only has to be present; doInBackground skips the save when no parameter is
		// given.
		new GetRemoteDataTask().execute("1");
	} 
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void>
    {
		ProgressDialog dialog = new ProgressDialog(AddAVisitActivity.this);
		@Override
		protected Void doInBackground(String... params) {
			
			if(params!=null&&params.length>0)
			{
				saveAvisit();//执行生成游记操作	
				// handle was created with the activity, so result display and sharing run on the
				// UI thread rather than this worker thread.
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
		protected void onPostExecute( Void result )
		{
			if ( dialog.isShowing() )
			{
				dialog.dismiss();
				// The input is cleared only if the progress dialog was still showing when the task
				// finished and the server accepted the note.
				if ( failReason != null && "OK".equals( failReason.getResult() ) )
					txtContent.setText("");
			}
			super.onPostExecute( result );
		}
    }
	Handler handle =new Handler()
    {
    	public void handleMessage(Message msg) 
    	{
    		//显示通信结果返回信息
    		saveAvisitResult();
    		if ( failReason != null && "OK".equals( failReason.getResult() ) )
    			shareWeibo();
    	};
    };
	//保存访问信息
	private void saveAvisit()
	{
		try{
			// PUB by default, CON when the secrecy box is checked.
			String v_type="PUB"; 
			boolean isChecked = ckSecrecy.isChecked();
			if(isChecked){
				v_type="CON";
			}
		    
			float score= rbScore.getRating();
			
			// Granularity 1 gives A and 2 gives P; any other value keeps the default A.
			type="A";
			// If btp is null this throws, the catch below swallows it and failReason stays null,
			// so the handler shows the save-failure tip.
			if(btp.getGranularity().getValue()==1){
				type="A"; //景点
			}else if(btp.getGranularity().getValue()==2){
				type="P";
			}
			
			latitude = btp.getEntLat();
			longitude = btp.getEntLng();
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("id", String.valueOf(btp.getId()));
			params.put("p_type", type);
			params.put("type", "D");//游哪儿分类游记
			// Free-text values are URL-encoded by StringHelper before going into the form.
			params.put("m_name", StringHelper.urlStrEncode(this.addr));
			params.put("note", StringHelper.urlStrEncode(this.note));
			params.put("lat", String.valueOf(this.latitude)); //纬度
			params.put("lng", String.valueOf(this.longitude)); //经度
			params.put("rate", String.valueOf(score));
			params.put("v_type", v_type);
			//file
			Map<String, File> files = new HashMap<String, File>();
			// When imgManager is null the current strImgPath is kept; clearing the picture in the
			// dialog nulls both.
			if(imgManager!=null)
			strImgPath =imgManager.getImageAddr();
			if(strImgPath!=null)
				files.put("image.jpg", new File(strImgPath));
			
			PostFile postFile = new PostFile(this);
			String response =postFile.postMultiParams(httpHelp.getService_root()
					+ "api?r=SaveRecreation&installid="
					+ httpHelp.getInstallId(), params, files);
			
			Log.d("log", "this is resposne: "+response);
			// A null response leaves failReason null, which saveAvisitResult reports as a failure.
			if(response!=null)
			failReason = JSON.parseObject(response, CallResult.class);
			
		}catch ( Exception e ){ 
			e.printStackTrace();
		}
	}
	//显示保存结果
	private void saveAvisitResult()
	{
		try{
			String result="object is null!";
			 
			if(failReason==null){
				UIHelper.showTip(this, R.string.info_tipsSaveFailure);
			}else if (failReason.getResult().equals("OK")) {
    		
				result = getResources().getString(R.string.add_avisit_ok)+getResources().getText(R.string.info_show_list_tips).toString();
    			// Counts successful saves in a static field on MyApplication.
    			MyApplication.update_avisit++; 
    			UIHelper.showTip(this, result);
    			//跳转到游记界面
    			 if(btp!=null){ //游记
    		    	 // Only when btp is set does the screen close and open AVisitListActivity with
    		    	 // the same type and point.
    		    	 this.finish();
    				Intent intentAvisit = new Intent(this, AVisitListActivity.class);
           	       intentAvisit.putExtra("type", type);
           	        intentAvisit.putExtra("object", btp);   
           	        startActivity(intentAvisit);   
    			 }
            }else{
    			// Any result other than OK shows the server's reason text.
    			result=failReason.getReason();
    			UIHelper.showTip(this, result);
    		} 
			Log.d(TAG, "save Avisit  result:"+ result);
         	
		 
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}
    
    @Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btnSave:
			validateInput();
			break;
		case R.id.btnShare:				
			startActivity(new Intent(mContext, ShareSelectActivity.class));
			break;
		case R.id.btnImage:
			getChangeImage();
			break;
		}
	}
	protected boolean isRouteDisplayed() {
		return false;
	}

	
	//获取图片
	public void getChangeImage() {
        // The first array is offered before any image result has been handled, and the second
        // afterwards; the click handler treats every index past 1 as clearing the chosen picture.
        if(imgManager==null){
		  items =getResources().getTextArray(R.array.lbl_getImage_from);
        }else{
        	items =getResources().getTextArray(R.array.lbl_getImage_froms);
        }
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle(R.string.share_pic).setItems(items,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 下标0为拍照，1为相册，其余为清除已选图片
				if (which == 0) {
					Intent getImageByCamera = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					// Request code 0 means camera and 1 means gallery; onActivityResult hands the
					// code to ChangeImageManager to load the bitmap.
					startActivityForResult(getImageByCamera, 0);
				} else if (which == 1) {
					// 下面这句指定调用相册
					Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					Intent localIntent = new Intent(Intent.ACTION_PICK,
							localUri);
					startActivityForResult(localIntent, 1);
				}else {
					strImgPath =null;
					imgManager =null;
					btnImage.setText(R.string.visit_choice_images);
					btnImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.nopic));
				}
			}
		}).create();
		dlg.show();
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A new manager is made for every result, cancelled ones included, so imgManager becomes
		// non-null after any return from camera or gallery and later dialogs offer the second
		// array.
		imgManager = new ChangeImageManager(this,instance,strImgPath);
		Bitmap myBitmap = imgManager.getImage(requestCode, resultCode, data);
        // The button keeps its text and background when no bitmap comes back.
        if(myBitmap!=null){
			btnImage.setText("");
			Drawable drawable = new BitmapDrawable(myBitmap);
			btnImage.setBackgroundDrawable(drawable);
        }
        super.onActivityResult(requestCode, resultCode, data);
        
	}
	/** 评分监听事件 **/
	RatingBar.OnRatingBarChangeListener rbListener=new RatingBar.OnRatingBarChangeListener(){
		@Override
		public void onRatingChanged(RatingBar arg0, float score, boolean arg2) {
			txtScore.setText(String.valueOf(score));
		} 
		
	};
	@Override
	protected void onResume() { 
		// The keys sina, renren and qq select the stored share settings that shareWeibo checks
		// with isSelected.
		sina = MyApplication.getInstance(mContext).getShareSetting("sina");
		renren = MyApplication.getInstance(mContext).getShareSetting("renren");
		tencent = MyApplication.getInstance(mContext).getShareSetting("qq");
		super.onResume();
		MobclickAgent.onResume(this);  
		
	}
	public static BasicTravelPoint getBtp() {
		return btp;
	}
	public static void setBtp(BasicTravelPoint btp) {
		AddAVisitActivity.btp = btp;
	}
	
	
}
