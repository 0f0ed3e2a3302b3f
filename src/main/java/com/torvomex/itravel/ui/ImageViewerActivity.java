/*
 * Shows one image full screen. If the "id" extra passes ImageFileHelper.checkUrl, the image is
 * loaded by AsyncImageLoader; otherwise the drawable last passed to setDrawable is shown. With
 * neither, the nopic placeholder appears.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.Defs;
import com.torvomex.itravel.tools.ImageFileHelper;

/**
 * 查看大图：显示 "id" 中的图片URL；未给出URL时显示之前经 setDrawable 交来的图片
 */
public class ImageViewerActivity extends Activity {

	/** 由调用方(如相册)直接交来的图片 */
	private static Drawable drawable;

	private ImageView img;

	/**
	 * The field is static and outlives this activity, so a drawable set here is shown by every
	 * later opening without a valid URL until it is replaced.
	 */
	public static void setDrawable(Drawable d) {
		drawable = d;
	}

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
		setContentView(R.layout.imageviewer);
		img = (ImageView) findViewById(R.id.img);

		String url = getIntent().getStringExtra(Defs.ID);
		Drawable draw = null;
		if (ImageFileHelper.checkUrl(url)) {
			AsyncImageLoader imageLoader = new AsyncImageLoader(this);
			// A non-null return is shown at once below; when the callback later gets a non-null
			// drawable, it replaces whatever is shown.
			draw = imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						img.setImageDrawable(imageDrawable);
					}
				}
			});
		} else {
			draw = drawable;
		}

		// A null here, from either path, falls back to the placeholder.
		if (draw == null) {
			img.setImageResource(R.drawable.nopic);
		} else {
			img.setImageDrawable(draw);
		}
	}
}
