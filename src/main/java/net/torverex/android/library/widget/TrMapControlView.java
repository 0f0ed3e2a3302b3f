/*
 * A header bar for a map screen. Its left icon finishes the host Activity, and its right icon
 * recenters the map on the spot's entry point. setControl reads the screen size through init,
 * passes it to the MapControlInterface, registers the zoom and touch listeners, sets the default
 * zoom, and then calls showPoi to add a clickable marker that opens a name popup. Both setControl
 * and showPoi read spot, so set(spot) has to come first. The context is cast to Activity
 * throughout, so the view must be created with an Activity.
 */
package net.torverex.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.torverex.android.library.R;
import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.maputils.CPoint;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.util.ArTool;

public class TrMapControlView extends FrameLayout {
	private Context context;
	private LayoutInflater inflater;
	private ImageButton center;
	public static final int DefaultZoom = 13;
	private int widthPixels,heightPixels;
	private CPoint cp;
	private MapControlInterface control;
	private PopupWindow popupWindow;
	Spot spot;

	/**
	 * This constructor inflates the same layout as the attribute-set constructor.
	 */
	public TrMapControlView(Context context) {
		// Passing null attrs lets both constructors share one setup path.
		this(context, null);
	}
	
	public TrMapControlView(Context context, AttributeSet attrs) {		
		super(context, attrs);
		this.context=context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header layout is inflated with this frame as its root, so the findViewById calls
		// below find its children.
		inflater.inflate(R.layout.header, this);		
		findViewById(R.id.leftIcon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)TrMapControlView.this.context).finish();				
			}
		});
		center=(ImageButton) findViewById(R.id.rightIcon);
		center.setImageResource(R.drawable.location_n);
		center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any open popup is closed first so it does not stay on screen over the new map
				// position.
				if(popupWindow!=null)
					popupWindow.dismiss();
				double lat = spot.getEntryPoint().getLatitude();
				double lon = spot.getEntryPoint().getLongitude();
				// A latitude or longitude of exactly 0 counts as no location, and the click does
				// nothing. For example, lat 30.5 with lon 0 returns here.
				if(lat == 0 || lon == 0)
					return;
				cp=MapUtil.getRectifyPoint(lat, lon);
				// The point is converted by MapUtil.getRectifyPoint, and the control then fills in
				// its window position before centering.
				cp.setpoint(control.getWindow(cp));
				control.setCenter(cp);
			}
		});
		final TextView title = (TextView) findViewById(R.id.TextView_title);
		title.setText(getResources().getString(R.string.ambitus)+ getResources().getString(R.string.map));
	}

	public void setControl(MapControlInterface _control){
		// init must run before setWindow so that widthPixels and heightPixels hold the real screen
		// size instead of 0.
		init();
		control=_control;
		control.setWindow(widthPixels, heightPixels);
		control.setOnZoomListener(new myOnZoomedListener());
		control.setMyOnTouchListener(new myOnTouchListener());
		control.setZoom(DefaultZoom);
		// This runs last because it needs both control and spot to be set.
		showPoi();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. It closes a showing popup, and only finishes the
		// Activity when no popup is open.
		boolean result=true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(popupWindow!=null && popupWindow.isShowing())
				popupWindow.dismiss();
			else
				((Activity)this.context).finish();
		}
		else
			result=super.onKeyDown(keyCode, event);
		return result;	
	}
	
	public void set(Spot spot)
	{
		this.spot=spot;
	}
	
	private void showPoi(){
		double lat = spot.getEntryPoint().getLatitude();
		double lon = spot.getEntryPoint().getLongitude();
		if(lat == 0 || lon == 0)
			return;
		cp=MapUtil.getRectifyPoint(lat, lon);
		cp.setpoint(control.getWindow(cp));
		control.setCenter(cp);
		View view=LayoutInflater.from(context).inflate(R.layout.poi, null);
		// The marker view carries its map point as its tag.
		view.setTag(cp);
		control.addPoiView(new MapControlInterface.OnPoiClickListener() {
			@Override
			public void onPoiClick(View v,int index, Object data) {
				// A fresh point is given only the window position of cp, and the map is centered
				// on it before the popup opens.
				CPoint _cPoint=new CPoint();
				_cPoint.setpoint(control.getWindow(cp));
				control.setCenter(_cPoint);
				popupWindow=ArTool.PoiMapWindow(context, spot.getab_name());
				popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
				// The popup is centered in this view and raised 50 pixels.
				popupWindow.showAtLocation(TrMapControlView.this, Gravity.CENTER, 0, -50);
			}
		}, view);
	}
	
	class myOnZoomedListener implements MapControlInterface.OnZoomedListener{

		@Override
		public void onZoomedListener(boolean bZoomIn, int iZoom) {
		}	
	}
	
	class myOnTouchListener implements MapControlInterface.OnMyTouchListener{

		@Override
		public boolean OnTouch(int iType, float x, float y) {
			if(popupWindow!=null)
				popupWindow.dismiss();
			// The touch is not consumed, so the map still handles it after the popup is dismissed.
			return false;
		}
		
	}
	//初始化
	public void init(){
		// The width and height come from the default display of the host Activity's window.
		DisplayMetrics dm=new DisplayMetrics();
		((Activity)(context)).getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels=dm.widthPixels;
		heightPixels=dm.heightPixels;
	}
}
