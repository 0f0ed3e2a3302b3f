/*
 * Shows a photo album for one area, taking the area id and name from the launching intent. A
 * background task loads the photo list, and the UI-thread handler then fills the Gallery.
 * Selecting a gallery item sets the caption and gets that photo's bitmap, straight from the
 * ImageCache or through a second background task. Either path stores it in the shared bmp field
 * and posts CHAGE_PHOTO, so the handler builds a new ViewFlipper page. Flings on the flipper only
 * move the gallery selection. A double tap opens the full viewer, and a single tap toggles the
 * caption panel.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AlbumAdapter;
import com.torvomex.itravel.entity.AreaPhoto;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastAreaPhoto;
import com.torvomex.itravel.tools.ImageCache;
import com.torvomex.itravel.tools.StringHelper;

import java.util.List;

public class AlbumActivity extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnTouchListener {

	/**
	 * Message codes that the background tasks and onItemSelected post to uiHandler, so view
	 * changes happen on the UI thread.
	 */
	protected static final int LOAD_PHOTO_INFO_FINISHED = 101;
	protected static final int CHAGE_PHOTO = 102;
	/**
	 * Fling thresholds compared against the horizontal travel of the touch and the fling velocity
	 * reported by GestureDetector.
	 */
	protected static final float FLING_MIN_DISTANCE = 100;
	protected static final float FLING_MIN_VELOCITY = 200;
	/**
	 * Fraction of the screen height that makeView lets an image fill.
	 */
	private static final float HEIGHT_FOR_IMAGE = 0.6f;
	protected CallResult callResult = null;
	private List<AreaPhoto> areaPhotos;
	private ViewFlipper switcher;
	private Gallery gallery;
	private ImageCache cache;
	private Animation fadeOut;
	private Animation slideLeftOut;
	private Animation fadeIn;
	private Animation slideRightOut;
	private Animation slideRightIn;
	private Animation slideLeftIn;
	private int areaId;
	private String areaName;
	private TextView txtName;
	private TextView txtNote;
	protected LayoutInflater inflater;
	/**
	 * Position of the photo now shown, set by onItemSelected and stepped by onFling.
	 */
	private int index;
	private GestureDetector switcherGestureDetector;
	/**
	 * Last fetched bitmap; written on a worker thread or the UI thread, read by makeView and
	 * onDoubleTap.
	 */
	private Bitmap bmp;
	private View layoutIntro;
	protected int windowWidth;
	protected int windowHeight;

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
		setContentView(R.layout.album);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		windowHeight = dm.heightPixels;

		// Swaps the dimensions so windowWidth is always the shorter side; a 800x480 landscape
		// display becomes 480x800, so images scale the same in either orientation.
		if (windowWidth > windowHeight) {
			int tmp = windowWidth;
			windowWidth = windowHeight;
			windowHeight = tmp;
		}

		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		cache = new ImageCache(2, 128 * 1024);

		// 初始化手势对象
		switcherGestureDetector = new GestureDetector(this,
				new SwitcherGestureListener());

		// 设置转屏动画
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_out_left);
		slideRightIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_in_right);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_right);
		fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

		// 设置照片切换style
		switcher = (ViewFlipper) this.findViewById(R.id.switcher);
		switcher.setOnTouchListener(this);
		switcher.setFocusable(true);
		switcher.setClickable(true);
		switcher.setLongClickable(true);

		// 设置gallery
		gallery = (Gallery) this.findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(this);

		// 设置区域信息layout
		layoutIntro = this.findViewById(R.id.layoutIntro);
		txtName = (TextView) layoutIntro.findViewById(R.id.txtName);
		txtNote = (TextView) layoutIntro.findViewById(R.id.txtNote);

		// 有选择的id
		Intent intent = this.getIntent();
		// -1 marks a missing id; then nothing is loaded and the gallery stays empty.
		areaId = intent.getIntExtra("id", -1);
		areaName = intent.getStringExtra("name");

		if (areaId != -1) {
			// doInBackground ignores its argument.
			new GetRemoteDataTask().execute("0");
		}

	}

	/**
	 * Builds one flipper page from bmp, scaled down only. With a 480x800 window and a 960x600
	 * image: wScale 0.5, hScale 480/600 = 0.8, so scale 0.5 and it draws at 480x300. An image that
	 * already fits is drawn unscaled; a null bmp falls back to the nopic background.
	 */
	public View makeView() {
		RelativeLayout layoutItem = (RelativeLayout) inflater.inflate(
				R.layout.album_item, null);
		ImageView image = (ImageView) layoutItem.findViewById(R.id.img);
		image.setScaleType(ImageView.ScaleType.MATRIX);
		if (bmp != null) {
			BitmapDrawable bd = new BitmapDrawable(bmp);
			image.setImageDrawable(bd);
			int width = bd.getIntrinsicWidth();
			int height = bd.getIntrinsicHeight();
			float wScale = (float) windowWidth / width;
			float hScale = (float) windowHeight * HEIGHT_FOR_IMAGE / height;
			float scale = Math.min(wScale, hScale);
			if (scale < 1) {
				Matrix m = new Matrix();
				m.setScale(scale, scale);
				image.setImageMatrix(m);
			}
		} else {
			image.setBackgroundResource(R.drawable.nopic);
		}

		return layoutItem;
	}

	/**
	 * Runs on the worker thread; areaPhotos is set only when the result is "OK" and otherwise
	 * stays null, which the handler treats as an empty album.
	 */
	private void loadPhotoData() {
		FastAreaPhoto dao = new FastAreaPhoto(this);
		callResult = dao.getAreaPhoto(areaId);
		if (callResult != null && callResult.getResult().equals("OK")) {
			areaPhotos = (List<AreaPhoto>) callResult.getData();
		}

	}

	/**
	 * Shows a progress dialog around loadPhotoData and tells the handler when the list is ready.
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				AlbumActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			loadPhotoData();
			uiHandler.sendEmptyMessage(AlbumActivity.LOAD_PHOTO_INFO_FINISHED);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(AlbumActivity.this
					.getResources()
					.getText(R.string.retrieving_tip));
			dialog.show();
		}

	}

	private class GetRemotePhotoTask extends AsyncTask<String, Void, Void> {

		private final ProgressDialog dialog = new ProgressDialog(
				AlbumActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			// The caller passes the photo's picture url as the only parameter.
			String url = params[0];
			// Reached only when the url was not already in the cache, so this lookup runs off the
			// UI thread.
			bmp = cache.getImage(url);
			uiHandler.sendEmptyMessage(AlbumActivity.CHAGE_PHOTO);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(AlbumActivity.this
					.getResources()
					.getText(R.string.retrieving_map_tip));
			dialog.show();
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// The gallery can report a selection before any list has loaded; nothing is shown then.
		if (areaPhotos == null || areaPhotos.size() == 0) {
			return;
		}
		index = position;
		AreaPhoto photo = areaPhotos.get(index);
		txtName.setText(photo.getTopic());
		// The note is shortened with StringHelper.cut using a limit of 64.
		txtNote.setText(StringHelper.cut(photo.getNote(), 64));
		String url = photo.getPic_url();

		if (cache.containsKey(url)) {
			bmp = cache.getImage(url);
			// 102 is CHAGE_PHOTO; a cached image is shown at once without a background task.
			uiHandler.sendEmptyMessage(102);
		} else {
			new GetRemotePhotoTask().execute(url);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// All touches on the flipper go to the gesture detector, whose return value decides
		// whether the event is consumed.
		return switcherGestureDetector.onTouchEvent(event);
	}

	// 创建switcher的手势检测器类
	private class SwitcherGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		public SwitcherGestureListener() {
			super();
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// 双击打开大图查看
			boolean resolved = false;
			// The bitmap reaches the viewer through a static setter before the activity starts,
			// not through the intent.
			if (bmp != null && areaPhotos != null && areaPhotos.size() != 0) {
				Intent intent = new Intent(getApplicationContext(),
						ImageViewerActivity.class);
				ImageViewerActivity.setDrawable(new BitmapDrawable(bmp));
				startActivity(intent);
				resolved = true;
			}
			return resolved;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float x1 = e1.getX();
			float x2 = e2.getX();
			float velocity = Math.abs(velocityX);
			// Slow flings are consumed but change nothing.
			if (velocity < FLING_MIN_VELOCITY) {
				return true;
			}
			// A rightward swipe goes back one photo, wrapping: with 5 items, index 0 becomes 4.
			if (x2 - x1 > FLING_MIN_DISTANCE) { // 上一张
				if (index == 0) {
					index = gallery.getCount() - 1;
				} else {
					index = index - 1;
				}
				switcher.setInAnimation(slideLeftIn);
				switcher.setOutAnimation(slideRightOut);
			} else if (x1 - x2 > FLING_MIN_DISTANCE) { // 下一张
				if (index == gallery.getCount() - 1) {
					index = 0;
				} else {
					index = index + 1;
				}
				switcher.setInAnimation(slideRightIn);
				switcher.setOutAnimation(slideLeftOut);
			}
			// Moving the gallery selection is what loads the photo; the animations chosen above
			// apply when the handler calls showNext.
			gallery.setSelection(index, true);

			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Toggles the caption panel; any other visibility state is left as it is.
			if (layoutIntro.getVisibility() == View.INVISIBLE) {
				layoutIntro.setVisibility(View.VISIBLE);
				layoutIntro.startAnimation(fadeIn);
			} else if (layoutIntro.getVisibility() == View.VISIBLE) {
				layoutIntro.setVisibility(View.INVISIBLE);
				layoutIntro.startAnimation(fadeOut);
			}
			return true;
		}
	}

	/**
	 * Created along with the activity, so its messages run on the UI thread.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// With no photos, the divider is hidden and a toast explains the empty album.
			case LOAD_PHOTO_INFO_FINISHED:
				if (areaPhotos != null && areaPhotos.size() > 0) {
					gallery.setAdapter(new AlbumAdapter(
							getApplicationContext(), areaPhotos, gallery));
				} else {
					ImageView divider1 = (ImageView) findViewById(R.id.divider1);
					divider1.setVisibility(View.INVISIBLE);
					Toast.makeText(AlbumActivity.this,
							R.string.ablum_no_pic_tip, Toast.LENGTH_LONG)
							.show();
				}
				break;
			case CHAGE_PHOTO:
				if (areaPhotos != null && areaPhotos.size() != 0) {
					// Keeps at most two pages: the oldest is removed before the new page is added,
					// and showNext then lands on the page just added.
					if (switcher.getChildCount() >= 2) {
						switcher.removeViewAt(0);
					}
					switcher.addView(makeView());
					switcher.showNext();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
