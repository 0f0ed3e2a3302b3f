/*
 * Collects a new scenic spot from the user, uploads its details through vsapi, then uploads up to
 * three chosen photos to the content created for it. The title bar's right button runs check(),
 * which validates name and address and hands off to hand(). hand() parses the ticket price and
 * starts UpdateProgress. On a positive result, UpdateProgress stores the zone's content id in
 * ContentID, and if the gallery holds photos, photoUpdateProgress uploads each path in pathList
 * under that id. drawable_2 and pathList are kept index-aligned: the first feeds the gallery
 * adapter and the second supplies the file paths for upload.
 */
package net.torverex.android.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiZone;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.service.service;
import com.torvomex.itravel.tools.ImageFileHelper;
import net.torverex.android.library.util.Imagedeal;
import net.torverex.android.library.widget.TitleView;

public class DevoteSpotActivity extends BaseActivity implements View.OnClickListener{
	private EditText spotname;
	private EditText Longitude;//经度
	private EditText Latitude;//纬度
	private EditText address;
	private EditText introduction;
	private EditText ticket;
	
	private Gallery gallery;
	private Button gps,add;
	private TitleView titleView;
	private ImageAdapter adapter;
	/**
	 * Drawables shown in the gallery; the adapter holds this same list, so changes made here
	 * appear after notifyDataSetChanged.
	 */
	private List<Drawable> drawable_2;
	/**
	 * File paths at the same indices as drawable_2, used as the upload sources.
	 */
	private List<String> pathList;
	private Imagedeal deal;
	private Handler handler;
	private Uri uri;

	/**
	 * Content id set during UpdateProgress's background work and used by every photo upload in
	 * photoUpdateProgress.
	 */
	private int ContentID;

	private static String TAG="DevoteSpotActivty";

	private TextView hintText1;
	private TextView hintText2;
	private TextView hintText3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devote);
		gps=(Button) findViewById(R.id.GPS);
		add=(Button) findViewById(R.id.addphoto);
		spotname =(EditText) findViewById(R.id.spotname);
		Longitude=(EditText) findViewById(R.id.Longitude);
		Latitude =(EditText) findViewById(R.id.Latitude);
		address  =(EditText) findViewById(R.id.address);
		ticket=(EditText) findViewById(R.id.price);
		introduction=(EditText) findViewById(R.id.introduction);
		titleView=(TitleView) findViewById(R.id.devote_titleView);
		titleView.setMode(0);
		titleView.setLeftButtonOnClickListeren(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		titleView.setRightBackGround(R.drawable.btn_hand);
		titleView.setRightButtonOnClickListeren(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				check();
				
			}
		});
		hintText1=(TextView) findViewById(R.id.hint_text1);
		hintText2=(TextView) findViewById(R.id.hint_text2);
		hintText3=(TextView) findViewById(R.id.hint_text3);
		gallery=(Gallery) findViewById(R.id.photoshow);
		gps.setOnClickListener(this);
		add.setOnClickListener(this);
		spotname.setOnClickListener(this);
		ticket.setOnClickListener(this);
		introduction.setOnClickListener(this);
		address.setOnClickListener(this);
		Longitude.setOnClickListener(this);
		Latitude.setOnClickListener(this);
		drawable_2=new ArrayList<Drawable>();
		pathList  =new ArrayList<String>();
		adapter=new ImageAdapter(this,drawable_2);
		gallery.setAdapter(adapter);
		gallery.setSpacing(10);
		// Created on the UI thread in onCreate, so handleMessage runs there; setImage posts to it
		// to refresh the gallery.
		handler=new Handler(){
			public void handleMessage(Message msg){
				adapter.notifyDataSetChanged();
				gallery.invalidate();
			}
		};
		
		
	}


	public void hand(){
		if(spotname.getText().equals("")){
			Toast.makeText(DevoteSpotActivity.this, "景区名称不能为空", Toast.LENGTH_SHORT).show();

		}
		else if(address.getText().equals("")){
			Toast.makeText(DevoteSpotActivity.this, "景区地址不能为空", Toast.LENGTH_SHORT).show();
		}
		else {
			// Price is kept in hundredths via IntWrapper, so "12.5" becomes 1250; an empty field
			// counts as 0.
			int price;
			if(ticket.getText().toString().equals("")){
				price=0;
			}else {
				try{
					price=IntWrapper(ticket.getText().toString());
				}catch(NumberFormatException e){
					Toast.makeText(DevoteSpotActivity.this, "门票价格格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Log.e("TAG", "T");
			UpdateProgress update=new UpdateProgress(price);
			update.execute(this);
		}
	}
	
	public void add(){
		if(deal==null){
			deal=Imagedeal.getdeal();
		}
		deal.choose(1, this);
	}
	/**
	 * Request code 2 takes the image Uri from the returned intent. Request code 1 instead reads a
	 * Uri string stored under "URI" via vsapi.getString, and an empty value clears uri. setImage
	 * runs only when a Uri is set.
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data){//从图库或者照相机获取到图片后响应
		if(resultCode==Activity.RESULT_OK){
			if(requestCode ==2 && resultCode==RESULT_OK){
				try{
					uri=data.getData();
				}catch(Exception e){
					Toast.makeText(DevoteSpotActivity.this, "选择图片错误!",Toast.LENGTH_SHORT).show();
				}
			}else if(requestCode==1&& resultCode==RESULT_OK){
				try{
					String p=vsapi.getString(null, "URI", "");
					if(!p.equals("")){
						uri=Uri.parse(p);
					}else uri=null;
				}catch(Exception e){
					Toast.makeText(DevoteSpotActivity.this, "选择图片错误!", Toast.LENGTH_SHORT).show();
				}
			}
			if(uri!=null)setImage();
		}
	}
	@Override
	public void onClick(View v) {
		int vid=v.getId();
		if(vid==R.id.leftIcon){
			finish();
		}
		if(vid==R.id.GPS){
			Longitude.setText(String.valueOf(service.myLocation.getLatitude()));
			Latitude.setText(String.valueOf(service.myLocation.getLongitude()));
		}
		if(vid==R.id.rightIcon){
			check();
		}
		if(vid==R.id.addphoto){
			add();
		}
		if(vid==R.id.spotname){//景点名称
			spotname.setHint("");
			hintText1.setVisibility(View.GONE);
		}
		if(vid==R.id.Longitude){//经度
			Longitude.setHint("");
		}
		if(vid==R.id.Latitude){//纬度
			Latitude .setHint("");
		}
		if(vid==R.id.address){//景点地址
			address  .setHint("");
			hintText2.setVisibility(View.GONE);
		}
		if(vid==R.id.introduction){//景点介绍
			introduction.setHint("");
			hintText3.setVisibility(View.GONE);
		}
	}
	public void setImage(){
		// Resolves uri to a file path, then appends the path and its decoded drawable together
		// before trimming both lists from the front.
		String path=ImageFileHelper.uriToRealPath(uri, this);
		pathList.add(path);
		Drawable imageDrawable=BitmapDrawable.createFromPath(path);
		drawable_2.add(imageDrawable);
		// keep at most three photos
		if(drawable_2.size()==4){
			// Example: adding a fourth photo makes the size 4, so index 0 is dropped from both
			// lists, leaving the three newest in matching order.
			drawable_2.remove(0);
			pathList.remove(0);
		}
		// The gallery refresh goes through the handler rather than calling the adapter directly.
		handler.sendEmptyMessage(0);
	}
	/**
	 * Overrides finish so exits through it, including both upload tasks on success, stop the image
	 * helper and drop the gallery drawables before the activity closes.
	 */
	public void finish(){
		if(deal==null){
			deal=Imagedeal.getdeal();
		}
		deal.stop();
		drawable_2.clear();
		System.gc();
		super.finish();
	}
	public void onDestroy(){
		super.onDestroy();
		Log.e(TAG, "DevoteSpotActivity is stop");
	}

    /**
     * Parses a decimal string and returns it scaled by 100 and rounded, e.g. "8.456" gives 845.6,
     * which rounds to 846. A non-numeric string throws NumberFormatException, which hand() reports
     * with a toast.
     */
    public static int IntWrapper(String s){
        double b=Double.parseDouble(s);
		int j = (int) Math.round(b*100);
        return j;
    }
	
	//资料上传
	private class UpdateProgress extends AsyncTask<Activity, Integer, Integer> {
		
		/**
		 * Built with the activity context when the task is constructed, shown in onPreExecute and
		 * dismissed in onPostExecute.
		 */
		ProgressDialog frmProgress=new ProgressDialog(DevoteSpotActivity.this);
		int price=0;
		public UpdateProgress(int price){			
			this.price=price;
		}
		
		@Override
		protected void onPreExecute() {			
			frmProgress.setMessage("正在提交景点资料，请稍候");	
			frmProgress.show();	
		}
		
		@Override
		protected Integer doInBackground(Activity... params) {			
			int liRet = 0;
			String name=spotname.getText().toString();
			String ress=address.getText().toString();
			// Coordinates come from the service's stored location, not from the text fields.
			double longitude=service.myLocation.getLongitude();
			double latitude=service.myLocation.getLatitude();
			double altitude=service.myLocation.getAltitude();
			
			String aIntroduction=introduction.getText().toString();
			// Degrees are sent as milli-arcseconds (3600 seconds per degree times 1000), so 1.5
			// degrees becomes 5,400,000; altitude is scaled by the same factor.
			liRet=vsapi.contribute(0, 0, null, null, name, ress, (long)(3600*1000*longitude),(long)(3600*1000*latitude), 
					 (long)(3600*1000*altitude),price, aIntroduction);
			// A positive result is the new zone's id; the zone's files are opened only to read
			// uContentID for the photo uploads, then closed again.
			if (liRet> 0) {
				vsapiZone zone=new vsapiZone();				
				zone.id=liRet;
				vsapi.zoneFilesOpen(zone, 0, 3, 0, 1);
				ContentID=zone.uContentID;
				vsapi.zoneFilesClose();	
				Log.e("TAG", "liRet="+liRet+"+"+zone.uContentID);
				
			} 		
			return liRet;
		}
		
		protected void onPostExecute(Integer result) {
			frmProgress.dismiss();
			// Zero or a negative result is reported as a failure.
			if (result <= 0) {
				Toast.makeText(DevoteSpotActivity.this,"贡献未成功\n可能网络太差，再试一次吧",Toast.LENGTH_SHORT).show();
			} else {
				Log.d("TAG","ok");
				// With no photos in the gallery, the flow ends here and moves to MoreActivity;
				// otherwise the photo task does that after uploading.
				int num=gallery.getAdapter().getCount();
				if(num!=0){
					photoUpdateProgress photo=new photoUpdateProgress();
					photo.execute(DevoteSpotActivity.this);
				}else{
					Toast.makeText(DevoteSpotActivity.this, "景区正在待审核…\n感谢分享，分享快乐！", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(DevoteSpotActivity.this,MoreActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	//提交照片
	private class photoUpdateProgress extends AsyncTask<Activity, Integer, Integer>{
		ProgressDialog frmProgress=new ProgressDialog(DevoteSpotActivity.this);
		
		protected void onPreExecute() {			
			frmProgress.setMessage("正在上传图片，请稍候");	
			frmProgress.show();	
		}
		
		@Override
		protected Integer doInBackground(Activity... params) {
			int liRet=-1;
			if(liRet!=0){
				// The adapter count equals pathList's size because setImage trims both lists
				// together.
				int num=gallery.getAdapter().getCount();
				Log.e("TAG","ContentID="+ContentID);
				for(int i=0;i<num;i++){
					// The upload name is the part after the last slash, e.g. "/sdcard/DCIM/a.jpg"
					// gives "a.jpg".
					String path=pathList.get(i);
					String[] names=path.split("/");
					String name=names[names.length - 1];
					// The loop stops at the first failed upload, so its result decides success
					// in onPostExecute.
					liRet=vsapi.uploadFile(0, ContentID, name, path);
					Log.e("TAG","liRet="+liRet);
					if(liRet<0)break;
				}
				
				
			}
			
			return liRet;
		}
		protected void onPostExecute(Integer result) {
			frmProgress.dismiss();
			// Only a negative result counts as failure here, whereas the spot upload also treats
			// zero as failure.
			if (result < 0) {
				Toast.makeText(DevoteSpotActivity.this,"贡献未成功\n可能网络太差，再试一次吧",Toast.LENGTH_SHORT).show();
			} else {
				Log.d("TAG","ok");
				Toast.makeText(DevoteSpotActivity.this, "景区正在待审核…\n感谢分享，分享快乐！", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(DevoteSpotActivity.this,MoreActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	
	/**
	 * Gallery adapter over the activity's drawable_2 list, so item positions match the indices in
	 * pathList.
	 */
	private class ImageAdapter extends BaseAdapter{
		private Context mContext;
		private List<Drawable> draw;
		
		public ImageAdapter(Context c,List <Drawable> list_drawable_id){
			mContext =c;
			draw=list_drawable_id;
		}
		
		@Override
		public int getCount() {
			return draw.size();
		}

		@Override
		public Object getItem(int position) {
			return draw.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new 180x120 ImageView is built on each call and scaled to fit inside that box.
			ImageView i =new ImageView(mContext);
			i.setImageDrawable(draw.get(position));
			i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			i.setLayoutParams(new Gallery.LayoutParams(180,120));
			return i;
		}
		
	}
	
	/**
	 * Uses TextUtils.isEmpty on the text strings before calling hand(); both the right title
	 * button and a rightIcon click start the submit flow here.
	 */
	public void check(){
	if(TextUtils.isEmpty(spotname.getText().toString())){		
	    Toast.makeText(this,"景区名称不能为空",Toast.LENGTH_SHORT).show();
	}else if(TextUtils.isEmpty(address.getText().toString())){
		Toast.makeText(DevoteSpotActivity.this, "景区地址不能为空", Toast.LENGTH_SHORT).show();
	}else{
		hand();
	}
	}
}
