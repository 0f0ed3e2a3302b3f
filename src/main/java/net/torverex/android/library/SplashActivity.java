/*
 * Shows the start screen, starts VsapiServer with this screen's handler, and chooses which screen
 * comes next. onCreate may paint a previously downloaded start image. It picks the next-screen
 * strategy: the lead screen on a first run when that is enabled, otherwise a class named in
 * ProjectConfig. It also creates the finishing strategy by reflection. When the handler receives
 * message 10010, it passes both strategies to the finishing callback and schedules download_start
 * one minute later, which may fetch a newer start image in the background. show() runs before any
 * download, because the flag it sets decides whether the stored image id is kept.
 */
package net.torverex.android.library;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiContent;
import com.fenmeto.jni.vsapiFile;

import java.io.File;

import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.provider.IOnFinishedStarting;
import net.torverex.android.library.provider.IStartNextActivity;
import net.torverex.android.library.provider.StartLeadActivity;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.SdCardTool;
import net.torverex.android.library.util.VsapiServer;

/**
 * 开始界面
 */
public class SplashActivity extends BaseActivity {
	
	private static final String TAG = "SplashActivity";
	
	private TextView version_name;
	
	private View view;
	
	private vsapiFile aFile;
	/**
	 * Key, under the STATUS section of vsapi's string store, for the id of the start image last
	 * downloaded with a result of 0.
	 */
	private static final String aFileIdKey="aFileId";
	private int aFileId = 0;
	private int aiContentID=77091;//内容ID
	private int aiType=3;	//内容类型
	/**
	 * Relative to vsapi.sHomeDir, or to /sdcard/android when that is null; show() and downloadLogo
	 * build the same full path, so the file downloaded is the one displayed on a later launch.
	 */
	private static final String path = "/startpicture/0.jpg";
	/**
	 * Handler message code that triggers downloadLogo; it is posted 60 000 ms (60*1000) after
	 * message 10010.
	 */
	public static final int download_start = 100;
	
	/**
	 * Set by show() only when the SD card is usable and the image file is missing; getFileId then
	 * resets the stored id to 0.
	 */
	private boolean startPhoto_isnohave=false;//启动图片不存在
	public static final String STATUS="status";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.start = true;
		setContentView(R.layout.activity_start);
		
		ProjectConfig.readSystemSetting(this);
		
		if (ProjectConfig.show_Start_text){
			Log.i("js671", "显示启动文字");
			findViewById(R.id.start_text).setVisibility(View.VISIBLE);
		}
		
		view = findViewById(R.id.start);
		version_name=(TextView) findViewById(R.id.version_name);
		
		String version=getVersionName();
		version_name.setText(version);
				
		// The rest of onCreate runs without waiting; the handler below reacts when message 10010
		// arrives.
		new VsapiServer(handler, this).execute(0);
		
		if(ProjectConfig.show_start)
		{
			show();
		}
		
		SharedPreferences sp = this.getSharedPreferences("AppData", MODE_PRIVATE);
        String first = sp.getString("first", "0");
        // "1" is stored as soon as the lead screen is chosen, so it is shown once; with show_lead
        // off the flag stays "0" and the configured class is used every time.
        if ("0".equals(first) && ProjectConfig.show_lead) {
        	IStartNextActivity i = new StartLeadActivity();
            setStartNextActivityInterface(i);
        	sp.edit().putString("first", "1").commit();
        } else {	
        	IStartNextActivity i = null;
        	// If any of the caught reflection errors occurs, i stays null and the finishing
        	// strategy receives a null next screen.
        	try {
        		Class<?> cls = Class.forName(ProjectConfig.sStartNextActInterface);
				i = (IStartNextActivity) cls.newInstance();
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} 

			setStartNextActivityInterface(i);
        }
        
        IOnFinishedStarting i = null;
    	try {
    		Class<?> cls = Class.forName(ProjectConfig.sOnFinishedStartingInterface);
			i = (IOnFinishedStarting) cls.newInstance();
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} 

		// May be null after a failed load; message 10010 then still schedules the download, but no
		// finishing callback runs.
		setOnFinishedStartingInterface(i);
	}
	
	public String getVersionName(){
		PackageManager manager=getPackageManager();
		String versionName=null;
		try {
			PackageInfo info=manager.getPackageInfo(getPackageName(),0);
			// Prefixes the label to the manifest versionName; versionName stays null if the
			// package lookup fails.
			versionName="版本号　"+info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	private IStartNextActivity mStartNextActivity = null;
	private IOnFinishedStarting mOnFinishedStarting = null;


	protected void setStartNextActivityInterface(IStartNextActivity i) {
		mStartNextActivity = i;
	}

	protected void setOnFinishedStartingInterface(IOnFinishedStarting i) {
		mOnFinishedStarting = i;
	}
	
	
	/**
	 * Field initializer, so the handler exists before onCreate hands it to VsapiServer.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 10010) {//VsapiServer 启动完成
				handler.sendEmptyMessageDelayed(SplashActivity.download_start,60*1000);//一分钟后检查启动图更新
				ProjectManager.getProjectManager(SplashActivity.this);
				if(mOnFinishedStarting != null){
					// Both listener callbacks only make the locating text visible; whether the
					// next screen starts and the splash closes is up to the strategy, as in
					// OnFinishedStartingDefault.
					mOnFinishedStarting.onFinishedStart(SplashActivity.this, mStartNextActivity, new IOnFinishedStarting.FinishedStartingListener() {
						
						@Override
						public void onStart() {	
							TextView locating = (TextView) findViewById(R.id.tv_locating);
							locating.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onFinished(Object parmas) {
							TextView locating = (TextView) findViewById(R.id.tv_locating);
							locating.setVisibility(View.VISIBLE);
						}
					});
	              
				}
			}
			else if(msg.what == SplashActivity.download_start){
				if(ProjectConfig.download_start)
					downloadLogo();	//下载启动画
			}

			super.handleMessage(msg);
			}
	};

	/**
	 * 判断启动图
	 */
	private void show(){
		  String filePath;
		  String s = vsapi.sHomeDir;
		  if (s != null)
	       {
		      filePath = s+path;
		   }else{
			   filePath = "/sdcard/android"+path;
		   }
		   
		  Log.i(TAG, "filePath="+filePath);
		  
		// When the SD card is unusable, nothing is painted and startPhoto_isnohave stays false, so
		// the stored id is kept.
		if(SdCardTool.IsCanUseSdCard()){
			File file = new File(filePath);
			if (file.exists()) { //判断文件是否存在
				Log.i(TAG, "显示从服务器下载的启动图片："+filePath);
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				Drawable drawable = new BitmapDrawable(bitmap);
				view.setBackgroundDrawable(drawable);
			} else {//默认启动图
				startPhoto_isnohave=true;
			}
		  }
	}
	
		/**
		 * 从网络中获得启动图，如果有新图则替换
		 */
		private void downloadLogo()
		{
			// Trace: the image is missing, so the stored id becomes 0; a server id of 7 differs,
			// so the file is downloaded, and a result of 0 stores "7". On the next launch the file
			// exists and 7 is read back; a server id of 7 then gives -1 and nothing is downloaded.
			aFileId=getFileId();	//获取本地存储的文件id 默认为0
			new AsyncTask<Integer, Integer, Integer>()
			{
				 @Override
				protected void onPreExecute() {
					super.onPreExecute();
					Toast.makeText(SplashActivity.this, "正在定位...", Toast.LENGTH_LONG).show();
				}
				
				@Override
				protected Integer doInBackground(Integer... params)
				{
					int returnValue=-1;	//-1表示不满足替换条件
					vsapiContent aContent=new vsapiContent();
					// Opens content 77091 of type 3 and reads one file record, whose id and sURL
					// describe the current start image, then closes it before any download.
					int ret=vsapi.filesOpen(aiContentID,aiType,aContent);
					Log.i(TAG, "vsapi.filesOpen("+aiContentID+","+aiType+")="+ret);
					aFile=new vsapiFile();
					vsapi.filesRead(aFile);       //读取文件信息
					vsapi.filesClose();
					Log.i(TAG, "aFile.id="+aFile.id);
					if(aFile.id!=aFileId)		//id不相同，就是有新图啦~~~
					{
					  String filePath;
					  String s = vsapi.sHomeDir;
					  if (s != null)
				       {
					      filePath = s+path;
					   }else{
						   filePath = "/sdcard/android"+path;
					   }
					  
					  Log.i(TAG, "filePath="+filePath);
				      // Writes to the same path that show() reads, so a new image appears on a
				      // later launch, not on this one.
				      returnValue = vsapi.httpGet(aFile.sURL,null, filePath,1,0);	
				      Log.i(TAG, "下载返回："+returnValue);
					}
					return returnValue;
				}
				
				/**
				 * 下载成功， 更新存储的id
				 */
				@Override
				protected void onPostExecute(Integer isDownSuccess)
				{
					super.onPostExecute(isDownSuccess);
					// Only a result of 0 records the new id; -1 (no change) or any other result
					// leaves the old id, so the download is tried again at the next check.
					if(isDownSuccess==0){
						vsapi.setString(STATUS, aFileIdKey, aFile.id+"");
						Log.i(TAG, "update aFileId="+aFile.id);
					}
					aFile=null;	//对象置为空，释放内存
				}
			}.execute();
		}
		
		
		private int getFileId (){
			int aFileId = 0;
			if(startPhoto_isnohave){//第一次使用或者启动图被人为删除
				vsapi.setString(STATUS, aFileIdKey, 0+"");	//存
			}else{
				aFileId = Integer.parseInt(vsapi.getString(STATUS, aFileIdKey, "0"));//读	
			}
			Log.i(TAG, "aFileId="+aFileId);
			return aFileId;
		}
		
	/**
	 * 默认的启动事件
	 *
	 */
	public static class OnFinishedStartingDefault implements IOnFinishedStarting {

		@Override
		public void onFinishedStart(Activity act,IStartNextActivity i, FinishedStartingListener listener) {
			// Starts the next screen when one was supplied, then finishes the splash in either
			// case.
			if (i != null) {
				i.startNextActivity(act);
			}
			
			act.finish();
		}
	}
}
