/*
 * Shows points of interest as tappable markers on a Google map, each with its title drawn as text
 * below it. addItem converts a poi's coordinates, picks a marker by type and appends to two
 * parallel lists, pois and items. Their indexes must stay aligned because onTap looks up the poi
 * by the item index. A tap opens a popup held in a static field, and any touch on the control view
 * closes it.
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

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.fenmeto.jni.vsapiPoi;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.MapControlView;

public class PoiOverlay_google extends ItemizedOverlay<OverlayItem> {

	public List <vsapiPoi> pois;
	public List<OverlayItem> items;
	Projection projection;
	TextPaint textPaint;
	private Context context;
	private MapControlView controlView;
	public static PopupWindow popupWindow;

	public PoiOverlay_google(final Context context, Drawable defaultMarker, MapControlView controlView){
		super(boundCenterBottom(defaultMarker));
		this.context = context;
		this.controlView = controlView;
		pois = new ArrayList<vsapiPoi>();
		items = new ArrayList<OverlayItem>();
		populate();
		// Returns false so the touch still goes on to the control view's own handling; the
		// listener only closes the open popup and hides siftView.
		controlView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				if(PoiOverlay_google.this.controlView.siftView!=null&&PoiOverlay_google.this.controlView.siftView.getVisibility()==View.VISIBLE){
					PoiOverlay_google.this.controlView.siftView.setVisibility(View.GONE);
				}
				return false;
			}
		});
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		
		
		// Labels are drawn before super.draw, so the markers are painted on top of them.
		if(items!=null&&items.size()>0){
			projection = mapView.getProjection();
			for(int i = 0;i < items.size(); i++){
				OverlayItem item = items.get(i);
				drawText(item.getTitle(), projection.toPixels(item.getPoint(), null), canvas);
			}
		}

		super.draw(canvas, mapView, false);
	}
	

	private void drawText(String title, Point point, Canvas canvas) {
		if(textPaint==null){
			textPaint=new TextPaint();
			textPaint.setColor(0xff0761AC);
			textPaint.setTextSize(16);
		}
		textPaint.setDither(true);
		textPaint.setAntiAlias(true);
		float strlen = Layout.getDesiredWidth(title, textPaint);
	    // Centres the label on the point and puts its baseline 15 px lower: for x=200 and a 60 px
	    // wide title, the text starts at x=170.
	    canvas.drawText(title, point.x - strlen/2, point.y + 15, textPaint);
	}
	
	public void addItem(vsapiPoi poi){
		pois.add(poi);
		// Raw coordinates are divided by 3600000 to get degrees (144000000 gives 40.0), and
		// GeoPoint takes microdegrees, so 40.0 becomes 40000000.
		CPoint mPoint = MapUtil.getRectifyPoint(poi.latitude/3600000.0d, poi.longitude/3600000.0d);
		GeoPoint point = new GeoPoint((int)(mPoint.getLatitude()*1e6), (int)(mPoint.getLongitude()*1e6));
		OverlayItem item = new OverlayItem(point, poi.sName, poi.sAddress);
		String typeId = poi.sTypeIDs;
		Drawable marker = null;
		if(ProjectConfig.poi_types_amusement.equals(typeId)){
			marker = context.getResources().getDrawable(R.drawable.vsapipoi_amusement);
		}else if(ProjectConfig.poi_types_hotel.equals(typeId)){
			marker = context.getResources().getDrawable(R.drawable.vsapipoi_hotel);
		}else if(ProjectConfig.poi_types_restaurant.equals(typeId)){
			marker = context.getResources().getDrawable(R.drawable.vsapipoi_restaurant);
		}else{
			marker = context.getResources().getDrawable(R.drawable.vsapipoi_zone);
			item = new OverlayItem(point, poi.sZone, null);
		}
		item.setMarker(boundCenterBottom(marker));
		items.add(item);
		// populate must follow every change to items so the overlay re-reads size and createItem;
		// resetting focus first stops an old index from pointing into the changed list.
		setLastFocusedIndex(-1);
		populate();
	}
	
	/**清除地图上所有poi*/
	public void clear(){
		pois.clear();
		items.clear();
		setLastFocusedIndex(-1);
		populate();
	}

	protected OverlayItem createItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		// index comes from items, so it is valid in pois only while both lists are added to and
		// cleared together.
		popupWindow = PoiPopupWindow.show(pois.get(index),context,controlView);
		return super.onTap(index);
	}
	
}
