/*
 * Shows a scenery's description and picture. The text comes from the "text" extra, with a
 * placeholder when it is absent, and the image is loaded asynchronously from the URL in the
 * "image" extra. Tapping the picture opens ImageViewerActivity with that same URL and a slide
 * transition.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import net.torverex.android.library.util.AsyncImageLoader;
import net.torverex.android.library.util.AsyncImageLoader.ImageCallback;
import net.torverex.android.library.widget.TitleView;

public class SceneryInformation extends BaseActivity implements OnClickListener{
	private TitleView title;
	private TextView tx;
	private ImageView img;
	private String url;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sceneryinformation);
		tx=(TextView)findViewById(R.id.sceneryinformation_text);
		img=(ImageView)findViewById(R.id.sceneryinformation_img);
		title=(TitleView)findViewById(R.id.sceneryinformation_titleView);
		img.setOnClickListener(this);
		title.setText("景点介绍");
		title.setLeftButtonOnClickListeren(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(getIntent().getStringExtra("text")==null){
			tx.setText("信息正在采集中");
		}
		else{
			tx.setText(getIntent().getStringExtra("text"));
		}
		// Kept in a field so onClick can forward it; when it is null no load starts and no image
		// is set here.
		url=getIntent().getStringExtra("image");
		if(url!=null){
			AsyncImageLoader asLoader=new AsyncImageLoader(this);
			// Called with an empty suffix and false as the last argument; only the drawable
			// callback is used, and the bitmap callback ignores its argument.
			asLoader.loadDrawable(url, "", new ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl,
						String id) {
					img.setImageDrawable(imageDrawable);
				}
				@Override
				public void bmpLoaded(Bitmap bmp) {
		
				}
			}, false);
		}
	}

	@Override
	public void onClick(View v) {
		int vid=v.getId();
		if(vid==R.id.sceneryinformation_img){
			// url may be null when no "image" extra was given; it is forwarded as is.
			Intent intent=new Intent(this,ImageViewerActivity.class);
			intent.putExtra("image", url);
			startActivity(intent);
			overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
		}
		
	}

}
