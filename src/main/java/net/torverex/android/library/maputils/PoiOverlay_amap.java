/*
 * Shows points of interest on an AMap map as markers with their names drawn beneath them, and
 * opens a popup for a tapped marker. The items list feeds the base overlay through size() and
 * createItem(). The pois list holds the source records at the same indexes, so onTap can find the
 * record for a tapped marker. Every change to items is followed by populate() so the base class
 * picks it up. Touching the control view closes the shared popup and hides its sift view.
 */
package net.torverex.android.library.maputils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;
import com.fenmeto.jni.vsapiPoi;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.MapControlView;

public class PoiOverlay_amap extends ItemizedOverlay<OverlayItem> {

	private Context context;
	private MapControlView controlView;
	public List<OverlayItem> items;
	Projection projection;
	TextPaint textPaint;
	
	public List<vsapiPoi> pois;
	/**
	 * Static, so one popup is shared by every instance and can be dismissed by any instance's
	 * touch listener.
	 */
	public static PopupWindow popupWindow;
	/**
	 * do some initializations , add a placeholder item
	 */
	public PoiOverlay_amap(Context context, Drawable defaultMarker, MapControlView controlView){
		super(boundCenterBottom(defaultMarker));
		this.context = context;
		this.controlView = controlView;
		
		this.pois = new ArrayList<vsapiPoi>();
		this.items = new ArrayList<OverlayItem>();
		
		// The placeholder item has no matching poi entry; addItem drops it before the first poi is
		// added so that items and pois stay aligned.
		items.add(new OverlayItem(new GeoPoint(), "", ""));
		// Runs once here so the base class sees the placeholder before any poi arrives.
		populate();
		
		controlView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow !=null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}	
				if(controlView.siftView != null && controlView.siftView.getVisibility() == View.VISIBLE){
					controlView.siftView.setVisibility(View.GONE);
				}
				// Returning false leaves the touch unconsumed, so the control view still handles
				// it normally.
				return false;
			}
		});
	}
	
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if(items != null && items.size() > 0) {
			projection = mapView.getProjection();
			for (int i=0; i<items.size(); i++) {
				OverlayItem overLayItem = items.get(i);
				// Each title is placed at its item's screen position; labels are drawn before
				// super.draw, so markers are painted over them.
				drawText(overLayItem.getTitle(), projection.toPixels(overLayItem.getPoint(), null), canvas);
			}
		}
		super.draw(canvas, mapView, shadow);
	}
		
	private void drawText(String text, Point point, Canvas canvas) {
		if (textPaint == null) {
			textPaint = new TextPaint();
			textPaint.setColor(0xFF0761AC);
			textPaint.setTextSize(16);
		}
		textPaint.setDither(true);
		textPaint.setAntiAlias(true);
		
		float len = Layout.getDesiredWidth(text, textPaint);
		// Subtracting half the text width centres the label horizontally, and the 15-pixel y
		// offset puts it below the point.
		canvas.drawText(text, point.x - len/2, point.y + 15, textPaint);
	}
	
	
	public void clear(){
		pois.clear();
		items.clear();
		// Clearing also removes the placeholder, so the overlay stays empty until addItem is
		// called.
		setLastFocusedIndex(-1);
		populate();
	}
	
	/**
	 * add a overlayItem
	 */
	public void addItem(vsapiPoi poi){
		if(pois.isEmpty()){
			items.clear();
		}
		pois.add(poi);
		// Poi coordinates are degrees times 3,600,000, e.g. 143640000 / 3600000 = 39.9 degrees.
		// They are then shifted to GCJ-02 and stored as E6 integers, truncated toward zero.
		CPoint cPoint = MapUtil.getRectifyPoint(poi.latitude/3600000D, poi.longitude/3600000D);
		GeoPoint geoPoint = new GeoPoint((int)(cPoint.getLatitude()*1E6), (int)(cPoint.getLongitude()*1E6));
		OverlayItem overlayItem = new OverlayItem(geoPoint, poi.sName, null);

		Drawable draw_poi = null;
		
		String poi_types_amusement = ProjectConfig.poi_types_amusement;
		String poi_types_hotel = ProjectConfig.poi_types_hotel;
		String poi_types_restaurant = ProjectConfig.poi_types_restaurant;
		
		String types = poi.sTypeIDs;

		// The marker is picked by exact match of the poi's type IDs against the configured type
		// strings. Any other type gets the zone marker, and the zone name replaces the poi name as
		// its label.
		if(poi_types_amusement.equals(types)){
			draw_poi = context.getResources().getDrawable(R.drawable.vsapipoi_amusement);
		}else if(poi_types_hotel.equals(types)){
			draw_poi = context.getResources().getDrawable(R.drawable.vsapipoi_hotel);
		}else if(poi_types_restaurant.equals(types)){
			draw_poi = context.getResources().getDrawable(R.drawable.vsapipoi_restaurant);
		}else{
			draw_poi = context.getResources().getDrawable(R.drawable.vsapipoi_zone);
			overlayItem = new OverlayItem(geoPoint, poi.sZone, null);
		}
		
		overlayItem.setMarker(boundCenterBottom(draw_poi));
		items.add(overlayItem);		
		
		setLastFocusedIndex(-1);
		// Makes the base class re-read size() and createItem() so the new item is shown.
		populate();
	}
	
	
	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}
	
	@Override
	protected boolean onTap(int index) {
	
		// The tapped index selects the poi record because items and pois are kept at matching
		// indexes; the returned popup is stored so later touches can dismiss it.
		popupWindow = PoiPopupWindow.show(pois.get(index),context,controlView);
				
		return super.onTap(index);
	}
}
