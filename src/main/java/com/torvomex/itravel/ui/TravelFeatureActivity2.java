/*
 * Shows a list of featured ad images. On start it loads the ads cached in "advertisement.ser" on a
 * background task and builds one row per ad. Each tap on the footer then fetches the next page of
 * up to 10 pictures from the server and appends its rows below the earlier ones. The worker thread
 * fills the shared listAds and tipsInfo, then posts a message whose code (DEFALUT or NEXT_PAGE)
 * tells the handler on the UI thread how to render them. currPage and pageTotal bound the paging,
 * and pressing back writes the cached ads back marked as no longer new.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Ad;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Picture;
import com.torvomex.itravel.service.FastRecPicture;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.DataCache2LocalFileHelper;
import com.torvomex.itravel.tools.DisplayHelper;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class TravelFeatureActivity2 extends Activity implements View.OnClickListener{
	private static final String TAG = "TravelFeatureActivity";
	private AsyncImageLoader asyncImageLoader;
	private LayoutInflater inflater;
	/**
	 * Holds only the latest batch: the cached ads after start, or the ads of the current page
	 * after a footer tap, since getData clears it before each fetch.
	 */
	private List<Ad> listAds = new ArrayList<Ad>();
	private FastRecPicture query;
	private LinearLayout layFeature;
	private TextView lblTips;
	/**
	 * Error text for the last fetch; null when the fetch succeeded or came back empty.
	 */
	private String tipsInfo;
	/**
	 * currPage counts pages already requested; pageTotal starts at 2 and is replaced by the
	 * server's page count after any successful fetch.
	 */
	private int currPage = 1 ,pageTotal = 2;
	//设置搜索的页码
	private TextView lblFooter;
	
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
		setContentView(R.layout.travel_feature_list2);
		
		asyncImageLoader = new AsyncImageLoader(this);
		inflater = getLayoutInflater();		
		query = new FastRecPicture(this);	
		
		lblTips = (TextView)findViewById(R.id.lblTips);
		layFeature = (LinearLayout)findViewById(R.id.layFeature);	
		
		lblFooter = (TextView) findViewById(R.id.lblFooter);
		lblFooter.setOnClickListener(this);
		
		// The cached ads are shown first; server pages are fetched only from the footer.
		new GetTaskData().execute(String.valueOf(DEFALUT));
	}

	/**
	 * Each code is passed to GetTaskData as a string and reused as the Message.what the handler
	 * switches on, so both sides must stay in step.
	 */
	private final static int DEFALUT = 1;
	private final static int NEXT_PAGE = 2;
	
	/**
	 * 从本地缓存文件读取默认数据
	 */
	private void getDefalutData(){
		// When nothing has been cached yet this yields null, the list stays empty and showResult
		// shows the tips label.
		List<Ad> temp = (List<Ad>) DataCache2LocalFileHelper.loadSerializedObject(this,"advertisement.ser");
		synchronized (listAds) {
			if (temp != null)
				listAds.addAll(temp);
		}
	}
	
	
	private void getData() {	
		// Clearing first means createList appends only this page's rows to the views already in
		// layFeature.
		listAds.clear();
		tipsInfo = null;
		CallResult callResult = query.getRecPictures(currPage,10);
		if (callResult == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
			// Rolling the page back on a failed call makes the next footer tap ask for the same
			// page again; a failure on page 3 leaves currPage at 2.
			currPage--;
		} else {
			List<Ad> temp = new ArrayList<Ad>();
			if (callResult.isSuccess()) {
				pageTotal = callResult.getPagetotal();
				List<Picture> pictures = (List<Picture>) callResult.getData();
				// An empty page leaves listAds empty and tipsInfo null, so the handler adds no
				// rows and shows no toast.
				if(pictures == null || pictures.size() == 0)
					return;
				for (Picture pic : pictures) {
					Ad ad = new Ad(pic);
					temp.add(ad);
				}
			} else {
				tipsInfo = callResult.getReason();
				currPage--;
			}
			synchronized (listAds) {
				listAds.addAll(temp);
			}
		}
	}

	private class GetTaskData extends AsyncTask<String, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				TravelFeatureActivity2.this);

		@Override
		protected Void doInBackground(String... params) {			
			if (params != null && params.length > 0) {	
				int type = Integer.valueOf(params[0]);	
				switch(type){
				case DEFALUT:
					getDefalutData();
					break;
				case NEXT_PAGE:
					getData();
					break;
				}			
				// The handler was created with the activity on the main thread, so rendering runs
				// there, after listAds has been filled on this worker thread.
				handler.sendEmptyMessage(type);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getResources().getText(
					R.string.retrieving_tip));
			dialog.show();
		}
	}

	private synchronized List<Ad> getListData(){
		return this.listAds;
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEFALUT:
				showResult();
				break;
			case NEXT_PAGE:
				// The toast appears only when the page brought no ads and carries an error text;
				// rows from earlier pages stay on screen either way.
				if (getListData().isEmpty() && tipsInfo != null && !tipsInfo.equals(""))
					Toast.makeText(TravelFeatureActivity2.this, tipsInfo, Toast.LENGTH_SHORT).show();
				createList();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showResult() {
		LinearLayout layContent = (LinearLayout) findViewById(R.id.layContent);
		// With an empty cache the tips label replaces the content and the footer is not made
		// visible here, so paging cannot be started from this state.
		if (getListData() == null || getListData().size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			layContent.setVisibility(View.GONE);
			if(tipsInfo != null && !tipsInfo.equals("")){
				lblTips.setText(tipsInfo);
			}				
		} else {
			lblTips.setVisibility(View.GONE);
			layContent.setVisibility(View.VISIBLE);
			lblFooter.setVisibility(View.VISIBLE);
			createList();
		}
	}
	private void createList() {
		final DisplayMetrics display = DisplayHelper.initDisplay(this);
		for (final Ad ad : getListData()) {
			if (ad != null) {
				View v = inflater.inflate(R.layout.ad_item2, null);
				ImageView imgNew = (ImageView) v.findViewById(R.id.imgNew);
				final ImageView imageView = (ImageView) v.findViewById(R.id.adImg);

				final String url = ad.getUrl();
				String imageUrl = ad.getImageUrl();
				// An image URL that fails checkUrl is never loaded, but its row is still added.
				if(ImageFileHelper.checkUrl(imageUrl)){
					// The URL tag is how the callback finds this ImageView again inside
					// layFeature.
					imageView.setTag(imageUrl);	
					try{
						asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {	
							@Override
							public void imageLoaded(Drawable imageDrawable,	String imageUrl) {
								ImageView imageViewByTag = (ImageView) layFeature.findViewWithTag(imageUrl);
								imageViewByTag.setScaleType(ImageView.ScaleType.MATRIX);
								Matrix m = new Matrix();
								// Scales the image to the screen width while keeping its aspect
								// ratio: a 240×100 image on a 480-pixel-wide screen gives sx = 2
								// and a row height of 200. The -1 width passed to LayoutParams is
								// MATCH_PARENT.
								float sx = (float)display.widthPixels/imageDrawable.getIntrinsicWidth();
								m.setScale(sx,sx );
								int newHeight = (int)(imageDrawable.getIntrinsicHeight()*sx);
								imageViewByTag.setImageMatrix(m);
								imageViewByTag.setImageDrawable(imageDrawable);
								imageViewByTag.setLayoutParams(new RelativeLayout.LayoutParams(-1, newHeight));
								// The click listener is attached only once the image has arrived,
								// so a row whose image never loads does not open the ad page.
								imageViewByTag.setOnClickListener(new ClickImageListener(url));
							}
						});
					}catch (Exception e) {
						Log.e(TAG, "Error to load the image.");
					}
				}
				if(ad.isNew()){
					imgNew.setVisibility(View.VISIBLE);
				}else
					imgNew.setVisibility(View.GONE);
					// Rows are appended and never removed, so layFeature accumulates every page
					// shown.
					layFeature.addView(v);
			}
		}

	}
	
	/**
	 * Opens WebActivity with the ad's target URL under the "url" extra.
	 */
	class ClickImageListener implements View.OnClickListener {
		private String url;
		public ClickImageListener(String url) {
			this.url = url;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TravelFeatureActivity2.this,WebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按后退键时将广告标记为已读并保存
		// Only the first page is the cached list; after paging the cache file is read back, so it
		// is not overwritten with another page's ads.
		List<Ad> ads = listAds;
		if (KeyEvent.KEYCODE_BACK == keyCode && currPage != 1) {
			ads = (List<Ad>) DataCache2LocalFileHelper.loadSerializedObject(this,"advertisement.ser");
		}
		// The marking runs only while MyApplication's update flag is 1 and clears the flag
		// afterwards, so the cache is rewritten once per update.
		if (KeyEvent.KEYCODE_BACK == keyCode && ads != null && ads.size() != 0 
													&& MyApplication.getUpdateFeature() == 1) {
			List<Ad> temp = new ArrayList<Ad>();
			for(Ad ad : ads){
				ad.setNew(false);
				temp.add(ad);
			}
			// When ads is listAds, temp holds the same objects, so clearing and refilling keeps
			// the same ads, now with isNew false, before they are serialized.
			ads.clear();
			ads.addAll(temp);
			DataCache2LocalFileHelper.serialize2File(this,ads, "advertisement.ser");
			MyApplication.setUpdateFeature(0);
		}
		// Returning super keeps the default key handling, which for back finishes the activity.
		return super.onKeyDown(keyCode, event); 
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lblFooter:
			setPage();
			break;
		}
	}
	/**
	 * 设置搜索页码
	 */
	private void setPage() {
		if (getListData() != null) {
				// The first tap always moves to page 2. Later taps go on only while currPage is
				// below the server's pageTotal, and the MAX_VALUE check keeps the increment from
				// overflowing.
				if(currPage==1){
					currPage++;
					new GetTaskData().execute(String.valueOf(NEXT_PAGE));
				}else if (currPage < pageTotal && currPage<Integer.MAX_VALUE) {
					currPage++;
					new GetTaskData().execute(String.valueOf(NEXT_PAGE));					
				} else {
					UIHelper.showTip(TravelFeatureActivity2.this, R.string.info_lastPageTips);
				}
		}
	}
}
