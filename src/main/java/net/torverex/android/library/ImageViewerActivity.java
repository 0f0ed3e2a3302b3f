/*
 * Shows one image whose URL comes in the launching intent, taken from AsyncImageLoader's
 * soft-reference cache when present and otherwise loaded asynchronously, and lets the user rotate,
 * zoom, drag, double-tap and save it. One touch listener serves the image and all five buttons,
 * dispatching on view id and handing transforms to the Imagedeal from Imagedeal.getdeal(). The
 * title bar, caption and button row are hidden by a delayed handler message three seconds after
 * creation, and touching the image shows them again and schedules another hide. The Imagedeal is
 * stopped in onStop.
 */
package net.torverex.android.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;

import net.torverex.android.library.util.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import net.torverex.android.library.util.Imagedeal;
import com.torvomex.itravel.tools.MD5;
import net.torverex.android.library.widget.TitleView;

public class ImageViewerActivity extends BaseActivity implements
		View.OnTouchListener {

	private TitleView title_view;
	private ImageView img;
	private Button zoomin, zoomout, right, left, save;
	/**
	 * Screen width in pixels, read once in onCreate; zooming and dragging act only when the
	 * drawable's intrinsic width is larger than this.
	 */
	int _Width;
	float startX;
	public float startY;
	private Context context;
	private Toast toast;
	/**
	 * firstClick and lastClick, with count, detect a double tap in the image's click listener;
	 * clear() resets all three to zero.
	 */
	private long firstClick, lastClick;
	private Imagedeal deal;
	private int count;
	private String imgUrl;
	private TextView name;
	private LinearLayout buttonLayout;
	/**
	 * Tracks whether the overlay controls are visible, so a touch on the image calls show() only
	 * when they were hidden.
	 */
	private boolean isShow = true;
	/**
	 * Any message hides the controls, whatever its what value; sendEmptyMessageDelayed(0, 3000) in
	 * onCreate and show() schedules it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isShow = false;
			title_view.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 你添加的ActionBar将被不会被创建
		setContentView(R.layout.image_viewer);
		Intent intent = getIntent();
		context = this;
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		_Width = manager.getDefaultDisplay().getWidth();
		img = (ImageView) findViewById(R.id.img);
		img.setOnTouchListener(this);
		title_view = (TitleView) findViewById(R.id.image_titleView);
		title_view.setLeftButtonOnClickListeren(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttonLayout = ((LinearLayout) findViewById(R.id.lay_btn));
		name = (TextView) findViewById(R.id.spot_text);
		name.setText(intent.getStringExtra("text"));
		right = (Button) findViewById(R.id.trun_right);
		left = (Button) findViewById(R.id.trun_left);
		save = (Button) findViewById(R.id.photo_down);
		zoomin = (Button) findViewById(R.id.photo_zoomin);
		zoomout = (Button) findViewById(R.id.photo_zoomout);
		zoomout.setOnTouchListener(this);
		zoomin.setOnTouchListener(this);
		right.setOnTouchListener(this);
		left.setOnTouchListener(this);
		save.setOnTouchListener(this);
		// Duration 0 is Toast.LENGTH_SHORT; this toast is the loading notice and is later reused
		// by setToast for save results.
		toast = Toast.makeText(ImageViewerActivity.this, "图片正在载入中", 0);
		imgUrl = getIntent().getStringExtra("image");

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap more than 300 ms after the first starts a new sequence: taps at 1000 and
				// 1500 ms reset count, so the second becomes a first tap with firstClick 1500.
				if (firstClick != 0) {
					// 如果第二次点击 距离第一次点击时间过长 那么将第二次点击看为第一次点击
					if (System.currentTimeMillis() - firstClick > 300) {
						count = 0;
					}
				}
				count++;
				if (count == 1) {
					firstClick = System.currentTimeMillis();
				} else if (count == 2) {
					lastClick = System.currentTimeMillis();
					// 两次点击小于300ms 也就是连续点击
					if (lastClick - firstClick < 300) {
						deal.setRe();
					}
					clear();
				}

			}
		});
		if (!TextUtils.isEmpty(imgUrl)) {
			SoftReference<Drawable> cached = AsyncImageLoader.imageCache.get(imgUrl);
			Drawable draw = cached != null ? cached.get() : null;
			if (draw != null) {
				img.setImageDrawable(draw);
				deal = Imagedeal.getdeal();
				deal.center(true, true, 1, img);
			} else {
				toast.show();
				new AsyncImageLoader(this).loadDrawable(imgUrl, "460",
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl, String id) {
								
								// The drawable is set even when null; only a non-null result
								// cancels the loading toast and centers the image.
								img.setImageDrawable(imageDrawable);
								
								if (imageDrawable != null) {
									toast.cancel();
									deal = Imagedeal.getdeal();
									deal.center(true, true, 1, img);
								}
							}


							@Override
							public void bmpLoaded(Bitmap bmp) {
							
							}

	
						}, false);
			}

		} else {
			Toast.makeText(ImageViewerActivity.this, "获取图片异常", Toast.LENGTH_SHORT).show();
		}
		// Starts the three-second timer that hides the controls.
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	private void clear() {
		count = 0;
		firstClick = 0;
		lastClick = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Obtained lazily here so touches before the image loads still have an Imagedeal to use.
		if (deal == null)
			deal = Imagedeal.getdeal();
		// While no image is shown, each ACTION_DOWN cancels and re-shows the loading toast.
		if (img.getDrawable() == null
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			if (toast != null) {
				toast.cancel();
			}
			toast.show();
		} else if (img.getDrawable() != null
				&& v.getId() != R.id.img
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			final int vid = v.getId();
			// Codes passed to trun: 1 turns left, 0 turns right, 2 zooms in, 3 zooms out.
			if (vid == R.id.trun_left) {
				deal.trun(1, img, context, false);
			}
			if (vid == R.id.trun_right) {
				deal.trun(0, img, context, false);
			}
			if (vid == R.id.photo_down) {
				save();
			}
			if (vid == R.id.photo_zoomin) {
				if (img.getDrawable().getIntrinsicWidth() > _Width)
					deal.trun(2, img, context, false);
			}
			if (vid == R.id.photo_zoomout) {
				if (img.getDrawable().getIntrinsicWidth() > _Width)
					deal.trun(3, img, context, false);
			}
		} else if (img.getDrawable() != null && v.getId() == R.id.img) {
			if (img.getDrawable().getIntrinsicWidth() > _Width)
				deal.set(v, event);
			if (!isShow) {
				isShow = true;
				show();
			}
			// Returning false leaves the event unconsumed so the click listener still sees taps
			// for double-tap detection; other views return true.
			return false;
		}
		return true;
	}

	/**
	 * Inserts the image into MediaStore on the calling thread while a progress dialog is shown,
	 * then reports success with the saved file's real path, or failure.
	 */
	public void save() {

		String result = null;
		if(imgUrl!=null){
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在保存图片,请稍后");
			dialog.show();
			try {
				// Uses the local file path from ImageFileHelper.getFilename, the MD5 hex of the
				// URL as title and the URL's suffix as description; insertImage returns a content
				// URI string or null.
				result = (MediaStore.Images.Media.insertImage(getContentResolver(),
						ImageFileHelper.getFilename(imgUrl), MD5.hex(imgUrl), ImageFileHelper.suffix(imgUrl)));
			} catch (FileNotFoundException e) {
				result = null;
				e.printStackTrace();
			}
			String last="下载失败";
			if (result != null) {
				last = "下载成功，图片已下载保存为"+ImageFileHelper.uriToRealPath(Uri.parse(result), ImageViewerActivity.this);
			}
			setToast(last);
			dialog.dismiss();
		}else {
			setToast("网络不给力，请检查网络");
		}
	}

	/**
	 * Reuses the existing toast by changing its text, so repeated messages replace each other
	 * instead of queueing.
	 */
	public void setToast(String t) {
		if (toast == null) {
			toast = Toast.makeText(context, t, 0);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(t);
		}
		toast.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	
	}

	public void show() {
		title_view.setVisibility(View.VISIBLE);
		name.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
		// A hide message already queued is not removed, so it still fires at its own time.
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	public void onStop() {
		if (deal != null)
			deal.stop();
		super.onStop();
	}

}
