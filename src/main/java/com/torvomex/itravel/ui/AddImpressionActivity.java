/*
 * Shows the impressions stored for one place, named by the intent extras, and lets a logged-in
 * user post a new one. Loading and saving both run in GetRemoteDataTask: doInBackground calls
 * loadData or saveImpression, which leave their output in the shared fields callResult,
 * listImpression and total. It then posts SEARCH or SAVE to handle, so createList or
 * saveAvisitResult update the views on the main thread. The actionType field, set before a task is
 * created, decides which progress indicator the task shows and hides, while the task argument
 * decides the work. A successful save clears the input and starts a fresh search.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.ImpressionAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Impression;
import com.torvomex.itravel.service.FastOperatImpression;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.PostFile;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddImpressionActivity extends Activity implements View.OnClickListener{

	private static final String TAG="AddImpressionActivity";
	private EditText txtContent;
	private int id;           //景点id
	private String type;      
	private ProgressBar proLoad;
	private Button btnRefresh;
	private GridView gvImpression;
	private LinearLayout layImpression;
	private TextView txtItemTitle,txtName;
	private LinearLayout layAdd;
	private String addr;
	private int total;
	private HttpHelper httpHelp;
	private String note;
	private FastOperatImpression fImpression;
	private CallResult callResult=null;    //获取结果
	/**
	 * onPreExecute and onPostExecute read this field, not the task argument, so it must be set
	 * before each execute; its starting value of SEARCH makes the first load in onCreate show the
	 * progress bar.
	 */
	private int actionType=2;              //操作类型     1 保存  2 搜索
	private static final int SAVE=1;      //保存印象
	private static final int SEARCH=2;    //搜索印象
	private List<Impression> listImpression=null;
	private TextView lblTips;
	/**
	 * Built as a field of the activity, so it belongs to the main thread and handleMessage can
	 * touch views even though the messages come from doInBackground.
	 */
	Handler handle=new Handler(){
		public void handleMessage(Message msg) { 
			switch(msg.what){
			case SEARCH:
				createList();
				break;
			case SAVE:
				saveAvisitResult();                         //保存结果处理
				break;
			default:;
			}		
		}		
	};
	
	@Override
	protected void onPause() {       //页面暂停时执行
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {      //页面重新被调用时执行
		super.onResume();
		MobclickAgent.onResume(this);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_impression);
		httpHelp=new HttpHelper(this);
		fImpression=new FastOperatImpression(this);
		init();
		new GetRemoteDataTask().execute(String.valueOf(SEARCH));         //搜索印象
	}
	
	protected void init(){
		txtName=(TextView)findViewById(R.id.txt_name);
		txtContent=(EditText)findViewById(R.id.txt_content);
		proLoad=(ProgressBar)findViewById(R.id.pro_load);
		proLoad.setVisibility(View.INVISIBLE);
		btnRefresh=(Button)findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(this);
		btnRefresh.setVisibility(View.VISIBLE);
		Button btnAdd=(Button)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		Button btnSave=(Button)findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		gvImpression=(GridView)findViewById(R.id.gv_impression);
		layImpression=(LinearLayout)findViewById(R.id.layImpression);
		txtItemTitle=(TextView)findViewById(R.id.txtItemTitle);
		layAdd=(LinearLayout)findViewById(R.id.lay_add);
		Intent intent=getIntent();
		addr=intent.getStringExtra("address");
		txtName.setText(String.format(getResources().getText(R.string.area_name).toString(),addr));
		// A missing id extra becomes 0 and is still sent with every request.
		id=intent.getIntExtra("id",0);
		type=intent.getStringExtra("type");
		boolean isShow=intent.getBooleanExtra("isShow", true);
		// When isShow is true the input panel is already visible, so the add button is hidden;
		// otherwise the panel stays hidden until a logged-in user taps add.
		if(!isShow){
			layAdd.setVisibility(View.GONE);
		}else{
			btnAdd.setVisibility(View.GONE);
		}
		lblTips=(TextView)findViewById(R.id.lblTips);
	}
	
	private void createList(){           //生成印象列表
		try{
		// total keeps its previous value, starting at 0, when the last search failed, so the title
		// can show a stale count.
		txtItemTitle.setText(String.format(getResources().getText(R.string.area_item_title).toString(),addr,total));
		if(listImpression!=null && listImpression.size()>0){
			gvImpression.setVisibility(View.VISIBLE);
			lblTips.setVisibility(View.GONE);
			ImpressionAdapter adapter=new ImpressionAdapter(AddImpressionActivity.this, listImpression);
			gvImpression.setAdapter(adapter);
		}else{
			lblTips.setVisibility(View.VISIBLE);
			// With no result object the tips label keeps whatever text it already had.
			if(callResult!=null){
				lblTips.setText(callResult.getReason());
			}
			gvImpression.setVisibility(View.GONE);
		}
		}catch(Exception e){
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
	private void validateInput(){          //内容验证
		// Kept in a field because saveImpression reads it later on the background thread.
		note=txtContent.getText().toString();
		if(StringHelper.isBlank(note)){
			UIHelper.showTip(this, R.string.impression_isvalid_tip);
		}else{
			new GetRemoteDataTask().execute(String.valueOf(SAVE));
		}
	}
	
	private void loadData(){                               
		// Reset first so a failed search leaves an empty list and createList shows the tips
		// instead of old rows; for example, result "OK" with total 12 stores 12 and the returned
		// rows.
		listImpression=new ArrayList<Impression>();
		callResult=fImpression.getImpression(id,type);         //获取远程印象
		if(callResult!=null && callResult.getResult().equals("OK")){
			total=callResult.getTotal();
			listImpression=(List<Impression>)callResult.getData();   
		}
	}
	
	private void saveImpression(){
		callResult=null;
		try{
			Map<String,String> params=new HashMap<String,String>();
			params.put("id",String.valueOf(id));
			params.put("type",type);
			// The note is URL-encoded before posting; the file map stays empty, so the multipart
			// request carries only these three fields.
			params.put("note", StringHelper.urlStrEncode(note));
			Map<String,File> files=new HashMap<String,File>();
			PostFile postFile=new PostFile(this);
			String url=httpHelp.getService_root()+"api?r=AddImpression&installid="+httpHelp.getInstallId();
			String res=postFile.postMultiParams(url, params, files);
			Log.d("log", "this is resposne: "+res);
			// A null body or the literal "500" leaves callResult null, which saveAvisitResult
			// reports with the generic failure string.
			if(res!=null && !res.equals("500")){
				callResult=JSON.parseObject(res, CallResult.class);
			}
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}
	
	private void saveAvisitResult(){                //保存结果处理
		try {
			String result=getResources().getString(R.string.info_tipsSaveFailure);
			// On success the server's reason text is shown and the shared MyApplication.update_imp
			// counter is bumped.
			if(callResult!=null && callResult.getResult().equals("OK")){
				result=callResult.getReason();	
				MyApplication.update_imp++;
			}
			UIHelper.showTip(this, result);
			Log.d(TAG, "save impression  result:"+result);			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}
	
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {  //异步操作
		/**
		 * Each task gets its own dialog, so onPostExecute only dismisses the one this task showed.
		 */
		ProgressDialog dialog=new ProgressDialog(AddImpressionActivity.this);
		@Override
		protected void onPreExecute(){
			if(actionType==SAVE){
				dialog.setMessage(getResources().getText(R.string.info_loading_tips));
				dialog.show();
			}else if(actionType==SEARCH){
				proLoad.setVisibility(View.VISIBLE);
				btnRefresh.setVisibility(View.INVISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			if(params!=null && params.length>0){
				// The argument is the string form of SAVE or SEARCH; any other number does no work
				// and sends no message.
				int sign=Integer.valueOf(params[0]);
				switch(sign){
				case SAVE:
					saveImpression();
					handle.sendEmptyMessage(sign);
					break;
				case SEARCH:
					loadData();
					handle.sendEmptyMessage(sign);
					break;
				default:;
				}			
			}			
			return null;
		}

		
		@Override
		protected void onPostExecute(Void result) {
			// The text is cleared and the list refreshed only after a successful save while the
			// dialog was still showing. actionType is switched to SEARCH first so the new task
			// shows the progress bar.
			if(actionType==SAVE){
				if (dialog.isShowing()) {
					dialog.dismiss();
					if(callResult!=null && callResult.getResult().equals("OK")){
						txtContent.setText("");
						actionType=SEARCH;
						new GetRemoteDataTask().execute(String.valueOf(SEARCH));
					}
				}
			}else if(actionType==SEARCH){
				// Restores the refresh button that onPreExecute hid while the bar spun.
				proLoad.setVisibility(View.INVISIBLE);
				btnRefresh.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}



		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnAdd:
			if(MyApplication.hasLogin(AddImpressionActivity.this)){
				layAdd.setVisibility(View.VISIBLE);
			}else{
				UIHelper.showTip(AddImpressionActivity.this,R.string.add_yearn_tip);
			}
			break;
		case R.id.btn_refresh:
			// Set before execute because onPreExecute picks the progress bar from this field.
			actionType=SEARCH;
			new GetRemoteDataTask().execute(String.valueOf(SEARCH));
			break;
		case R.id.btn_save:           //保存操作
			if(MyApplication.hasLogin(AddImpressionActivity.this)){
				// Set before validation so a task started by validateInput shows the modal dialog;
				// blank input starts nothing.
				actionType=SAVE;
				validateInput();
			}else{
				UIHelper.showTip(this,getResources().getString(R.string.add_yearn_tip));
			}
			break;
		}		
	}
}
