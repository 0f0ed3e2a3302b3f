/*
 * A list row for one hand-drawn map download. It shows a thumbnail, the map name, its size and
 * either a progress bar with a percentage or, once done, an update date. A button click posts
 * message 1 (start) or 2 (pause) to the row's own handler, chosen by whether the shared controller
 * reports a running download. Other code posts message 3 (done, with the updated HandPaint) and 4
 * (bytes so far in arg1) through getHandler. After completion the progress controls are hidden and
 * a click on the whole row opens the map for the area.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvomex.itravel.db.HandMapManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.DownloadController;
import com.torvomex.itravel.tools.Downloader;
import com.torvomex.itravel.tools.HandmapHelper;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TimeFormater;
import com.torvomex.itravel.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HandPaintDowloadView extends LinearLayout {
	private static final String TAG = "HandPaintDowloadView";
	private Context context;
	private Area area;
	private HandMapManager dbManager;
	private AsyncImageLoader asyncImageLoader;
	private View view;
	private ImageView imgHandmap;
	private TextView txtAreaName;
	private TextView txtUpdateTime;
	private TextView txtDateSize;
	private ProgressBar proDownload;
	private TextView txtPercentage;
	private ImageButton btnDownload;
	private HandPaint hp;
	private Downloader downloader;
	private DownloadController controller;
	
	/**
	 * init must run before initData, because initData writes into the views bound there and reads
	 * the area that init looks up.
	 */
	public HandPaintDowloadView(Context context, HandPaint handPaint, DownloadController controller){
		super(context);
		this.context = context;
		hp = handPaint;
		this.controller = controller;
		init();
		initData();
	}
	
	/**
	 * Here the HandPaint and the controller stay null, so init skips the area lookup and initData
	 * is never called.
	 */
	public HandPaintDowloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		init();
	}
	

	private void init(){
		dbManager = new HandMapManager(context);
		asyncImageLoader = new AsyncImageLoader(context);
		if(hp!=null){
			// The area is looked up by the map's area id; it supplies the thumbnail URL and is the
			// target when the row is clicked.
			area = dbManager.getAreaInfo(hp.getArea_id());
		}
		
		// The layout is inflated with attachToRoot true, so view is this row itself and the
		// row-level click listener applies to the whole item.
		view = LayoutInflater.from(context).inflate(R.layout.area_handmap_download_list,this,true);
		imgHandmap = (ImageView)view.findViewById(R.id.imgHandmap);
		txtAreaName = (TextView)view.findViewById(R.id.txtAreaName);
		txtUpdateTime = (TextView)view.findViewById(R.id.txtUpdateTime);
		txtDateSize = (TextView)view.findViewById(R.id.txtDateSize);
		proDownload = (ProgressBar)view.findViewById(R.id.proDownload);
		txtPercentage = (TextView)view.findViewById(R.id.txtPercentage);
		btnDownload = (ImageButton)view.findViewById(R.id.btnDownload);
	}
	
	/**
	 * This must be set before message 1 is handled, because startDownload calls the downloader
	 * directly.
	 */
	public void setDownloader(Downloader downloader){
		this.downloader = downloader;
	}
	
	public void initData(){
		if(hp!=null){
			setHandmapImg();
			txtAreaName.setText(hp.getMap_Name());
			txtUpdateTime.setText(hp.getMod_time());
			int size = hp.getMap_size();
			// Integer division truncates, so a size of 5000 shows as "4K" and anything under 1024
			// shows as "0K".
			String sizeText = new StringBuilder(String.valueOf(size/1024)).append("K").toString();
			txtDateSize.setText(sizeText);
			if(hp.getDownloaded()){
				completedDownload();
				view.setOnClickListener(listenerEnterMap);
			}else{
				btnDownload.setBackgroundResource(R.drawable.btn_start);
				// The bar's maximum is the map size, so the completed sizes given to setProgress
				// use the same unit.
				proDownload.setMax(size);
				setProgress(hp.getCompleted_size());
			}
			btnDownload.setOnClickListener(listenerDownload);
		}
	}

	/**
	 * The URL comes from the area, so with no area the default picture is shown. loadDrawable may
	 * return a drawable at once or return null and deliver it later through the callback. In the
	 * null case the default image is set now and replaced when the callback arrives. Any exception
	 * is logged and also falls back to the default image.
	 */
	private void setHandmapImg() {
		Drawable drawable = null;
		String imageUrl = null;
		if(	area!=null ){
			imageUrl = area.getArea_url();
		}
		try {	
				//异步获取图片
				if(ImageFileHelper.checkUrl(imageUrl)){
					// Tags the view with the URL it is waiting for.
					imgHandmap.setTag(imageUrl);
					drawable = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							// A null result from the loader keeps whatever is already shown,
							// normally the default picture.
							if(imageDrawable!=null)
								imgHandmap.setImageDrawable(imageDrawable);
						}
					});
				}
		} catch (Exception e) {
			Log.e(TAG, "Error to load the image.");
		}
		
		//加载默认图片
		if (drawable == null) {
			imgHandmap.setImageResource(R.drawable.nopic);
		}else{
			imgHandmap.setImageDrawable(drawable);
		}
	}
	
	
	
	OnClickListener listenerDownload = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// 1 starts the download, 2 pauses it
			int status = 2;
			if(!controller.isDownloading())
				status = 1;
			// The click posts a message instead of calling start or pause directly, so both
			// actions run in handleMessage alongside the progress and completion updates.
			handler.sendEmptyMessage(status);
		}
	};
	
	OnClickListener listenerEnterMap = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(area!=null){
				HandmapHelper.showFreehandMap(context, area, false);
			}
		}
		
	};
	
	public Handler getHandler(){
		return handler;
	}
	
	/**
	 * Codes: 1 starts, 2 pauses, 3 marks the map downloaded with msg.obj as its new HandPaint, and
	 * 4 reports progress with the completed size in msg.arg1.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int compeleteSize = 0;
			switch (msg.what) {
			case 1:
				startDownload();
				break;
			case 2:
				pauseDownload();
				break;
			case 3:
				// Replacing the held HandPaint means getHandpPaint returns the updated record, and
				// the shown update date is taken from it.
				hp = (HandPaint)msg.obj;
	            completedDownload();
	            break;
			case 4:
				compeleteSize = msg.arg1;
				if(proDownload!=null){
					// The size is stored back on the HandPaint as well as drawn, so the record
					// keeps the latest progress.
					hp.setCompleted_size(compeleteSize);
					setProgress(compeleteSize);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * initDownloader is called before start on every start click, then the button switches to the
	 * pause icon.
	 */
	private void startDownload() {
		
		downloader.initDownloader();				

		downloader.start();

		btnDownload.setBackgroundResource(R.drawable.btn_pause);
	}

	/**
	 * Pausing goes through the controller rather than the downloader, and the button returns to
	 * the start icon.
	 */
	private void pauseDownload() {
		controller.pause();
		btnDownload.setBackgroundResource(R.drawable.btn_start);
	}

	/**
	 * Hides the bar, the percentage and the button, shows the update date, and makes a click on
	 * the row open the map.
	 */
	private void completedDownload() {
		proDownload.setVisibility(View.GONE);
		txtPercentage.setVisibility(View.GONE);
		btnDownload.setVisibility(View.GONE);
		txtUpdateTime.setText(getUpdateTime(hp));
		txtUpdateTime.setVisibility(View.VISIBLE);
		view.setOnClickListener(listenerEnterMap);
	}

	private void setProgress(int compeleteSize) {
		proDownload.setProgress(compeleteSize);
		// The percentage text comes from StringHelper.getPercent with the completed size against
		// the full map size.
		String percent = StringHelper.getPercent(compeleteSize, hp.getMap_size());
		txtPercentage.setText(percent);		
	}
	
	/**
	 * A non-blank modification time is reformatted by TimeFormater. A blank one is replaced with
	 * today's date in a year-month-day pattern. The result then gets the update suffix.
	 */
	private String getUpdateTime(HandPaint hp){
		String time = hp.getMod_time();
		if(!StringHelper.isBlank(time))
			time = TimeFormater.parseUpdateTime(time);
		else 
			time = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		time = new StringBuilder(String.valueOf(time)).append("更新").toString();
		return time;
	}

	public HandPaint getHandpPaint() {
		return hp;
	}
	
	public DownloadController getController(){
		return controller;
	}
}
