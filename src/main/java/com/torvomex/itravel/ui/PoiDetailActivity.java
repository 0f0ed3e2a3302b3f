/*
 * Shows one point of interest, passed in as a serialized Poi extra, together with the spot name
 * from the "name" extra. When the Poi has a picture URL, the picture is loaded asynchronously into
 * the image view. Tapping that image opens ImageViewerActivity with the medium-size URL; with no
 * picture URL, a placeholder drawable is shown instead. The title, type name, spot name and HTML
 * note fill the text views. With no Poi extra, the layout is left as inflated.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TextTransformationMethod;
import com.torvomex.itravel.tools.TypeHelper;

public class PoiDetailActivity extends Activity {
	
	private ImageView imgPoi;
	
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
		this.setContentView(R.layout.poi_detail);
		Intent intent = this.getIntent();
		// getSerializableExtra gives null when no "poi" extra was put, and then none of the views
		// below are filled.
		final Poi poi = (Poi)intent.getSerializableExtra("poi");
		String spotName = intent.getStringExtra("name");
		
		if(poi != null) {
		    TextView txtPoiTitle = (TextView)this.findViewById(R.id.txt_poiTitle);
		    TextView txtPoiType = (TextView)this.findViewById(R.id.txt_poiType);
		    TextView txtPoiIsSpot = (TextView)this.findViewById(R.id.txt_poiIsSpot);
		    TextView txtPoiDesc = (TextView)this.findViewById(R.id.txt_poiDesc);
		    txtPoiDesc.setTransformationMethod(new TextTransformationMethod(new char[] {}, new char[]{}));
		    imgPoi = (ImageView)this.findViewById(R.id.img_poiImg);
		    
		    // A Poi without picture data leaves this null, which takes the placeholder branch.
		    String pictureURL = null;
		    if(poi.getPm() != null) {
		        pictureURL = poi.getPm().getPic_url();
		    }
		    if(pictureURL != null && !pictureURL.equals("")) {
		    	imgPoi.setTag(pictureURL);
		    	AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
		    	asyncImageLoader.loadDrawable(pictureURL, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				        imgPoi.setImageDrawable(imageDrawable);
					}
				});
		    	
		    	imgPoi.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					    // The viewer gets the medium-size URL under the "id" key, not the pic_url
					    // shown in this screen; the URL is read at click time.
					    Intent intent = new Intent(PoiDetailActivity.this.getApplicationContext(), ImageViewerActivity.class);
				    	String url = null;
					    if(poi.getPm() != null) {
					        url = poi.getPm().getMedium_url();				    
					    }
					    intent.putExtra("id", url);
					    PoiDetailActivity.this.startActivity(intent);
					}
				});
		    } else {
		    	// Without a picture URL no click listener is set, so the placeholder image opens
		    	// nothing.
		    	Drawable drawable =  getResources().getDrawable(R.drawable.nopic);
		    	imgPoi.setImageDrawable(drawable);
		    }
		    
		    String poiTitle = poi.getPoi_name();
		    // Titles longer than 13 characters go through StringHelper.cut with 13; shorter ones
		    // are shown as given.
		    if(poiTitle.length() > 13)
		    	txtPoiTitle.setText(StringHelper.cut(poiTitle, 13));
		    else
		    	txtPoiTitle.setText(poiTitle);
		    // The raw type code is turned into a display name by TypeHelper.getChsName.
		    String type = TypeHelper.getChsName(poi.getPoi_type());
		    txtPoiType.setText(type);
		    txtPoiIsSpot.setText(spotName);
		    // The note is parsed as HTML, so tags in it are rendered as styling instead of being
		    // shown as text.
		    txtPoiDesc.setText(Html.fromHtml(poi.getPoi_note()));
		}
    }
}
