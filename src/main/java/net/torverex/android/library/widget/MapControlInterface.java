/*
 * Declares the operations a map view offers: window size, zoom level and zoom steps, centring by
 * coordinates or CPoint, and screen positions of map points. It also covers touch and zoom
 * callbacks and point-of-interest overlays built from Spot lists, vsapiPoi lists or
 * caller-supplied views.
 */
package net.torverex.android.library.widget;

import android.graphics.Point;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.fenmeto.jni.vsapiPoi;

import java.util.List;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.maputils.CPoint;

public interface MapControlInterface {

	/**
	 * Reports the zoom direction and the level reached after a zoom.
	 */
	interface OnZoomedListener {
		public void onZoomedListener(boolean isZoomIn, int newLevel);
	}

	public interface OnMyTouchListener {
		public boolean OnTouch(int eventType, float ptX, float ptY);
	}

	public interface OnPoiClickListener {
		public void onPoiClick(View view,int position,Object detail);
	}

	public void setWindow(int width, int height);

	public void setOnZoomListener(OnZoomedListener listener);
	public boolean setZoom(int level);
	public int getZoom();
	public boolean zoomIn();
	public boolean zoomOut();
	public void zoomInFixing(int px, int py);

	public CPoint getMapCenter();
	
	public Point getWindow(CPoint mcp);
	//地理坐标参数
	public void setCenter(long latitude, long longitude);
	public void setCenter(CPoint center);
	public void showMyLocation();

	public void setMyOnTouchListener(OnMyTouchListener lis);

	public void setPois(List<Spot> poilist);
	public void setVsapiPois(List<vsapiPoi> poilist);
	/**
	 * The two overloads select the area to refresh either by the screen coordinates of two corners
	 * or by south-west and north-east geographic points.
	 */
	public int refreshPois(double screen_x1, double screen_y1,
			double screen_x2, double screen_y2);
	public int refreshPois(GeoPoint southwest, GeoPoint northeast);
	public Spot getSpot();
	public int getPoiCount();
	public int getVisviblePoiCount();
	public void poiOverlayClear();
	
	public double[] getCenter();

	public void addPoiViews(List<View> poiviewlist);
	
	public void addPoiView(View zoomTemView);
	
	/**
	 * Unlike the other two addPoiView forms, this one also takes a click listener and returns a
	 * View.
	 */
	public View addPoiView(OnPoiClickListener listener,View poiView);
}
