/*
 * A zoom control with two buttons inflated from its layout. Callers attach their own click
 * listeners, and getButtonHeight reports the intrinsic height of the zoom-up drawable.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.torvomex.itravel.ui.R;

public class MapZoomer extends LinearLayout{
	private LayoutInflater inflater;
	private ImageButton btnZoomDown;
	private ImageButton btnZoomUp;
	private Drawable btn;
	
	public MapZoomer(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.map_zoomer,this,true);
		
		getAttrs(context,attrs);
		init();
	}
	
	/**
	 * No layout is inflated and no buttons are bound here, so the listener setters need the XML
	 * constructor.
	 */
	public MapZoomer(Context context){
		super(context);
	}
	
	public void setZoomDownListener(View.OnClickListener listener){
		btnZoomDown.setOnClickListener(listener);
	}
	
	public void setZoomUpListener(View.OnClickListener listener){
		btnZoomUp.setOnClickListener(listener);
	}
	
	private void getAttrs(Context context, AttributeSet attrs) {
	}

	private void init() {
		btnZoomDown=(ImageButton)findViewById(R.id.btnZoomDown);
		btnZoomUp = (ImageButton)findViewById(R.id.btnZoomUp);
		// This drawable is loaded only to be measured by getButtonHeight.
		btn = getResources().getDrawable(R.drawable.da_btn_zoom_up_normal);
	}
	
	/**
	 * The intrinsic height is the drawable's own size in pixels, not the size the button has after
	 * layout.
	 */
	public int getButtonHeight(){
		
		return btn.getIntrinsicHeight();
	}
}
