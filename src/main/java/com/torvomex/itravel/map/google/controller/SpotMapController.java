/*
 * Shows one spot on the map together with its POIs, fetched as a single request for the spot id.
 * getServiceData fills spot and listPoi, and populateMap and the other overrides then read spot.
 * POIs are filtered by the current zoom level, and when none pass, only the spot's own label and
 * marker are drawn. Map moves and releases trigger a refresh, and a location hit test checks
 * whether the user is inside the spot's range.
 */
package com.torvomex.itravel.map.google.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.google.CurrentTravelPointOverlay;
import com.torvomex.itravel.map.google.GeoItemizedOverlayViewPoint;
import com.torvomex.itravel.map.google.PoiNameOverlay;
import com.torvomex.itravel.map.google.PoiOverlayItem;
import com.torvomex.itravel.service.FastInfomationPToPoi;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SpotLSDetailTabActivity;

import java.util.List;
import java.util.Map;

/** 
 *  Poi，发起请求，自己管理数据，添加到地图上
 *
 */ 
public class SpotMapController extends BasicMapController {
	/** log define */
	protected static final String TAG = "SpotMapController";
	
	protected Spot spot;
	private List<Object> listPoi;

	@Override
	protected void getServiceData() {
		FastInfomationPToPoi info = new FastInfomationPToPoi(host);
		CallResult cr = info.getInfo(id, "P", "P", 0);
		// Only an "OK" result is read. Its data is a map whose "poi" list is kept as is, and only
		// the first entry of its "spot" list is used.
		if (cr != null && cr.getResult().equals("OK")) {
			Map<String, List<Object>> res = (Map<String, List<Object>>) cr
					.getData();
			listPoi = res.get("poi");
			List<Object> spots = res.get("spot");
			if (spots != null && spots.size() > 0)
				spot = (Spot) spots.get(0);
		}
	}

	
	/** Refreshes the map after a move or release. */
	@Override
	protected void onMapChange(ChangeEvent event) {
		// Keeping only the low four bits drops the pointer-index bits; for example 0x0106 becomes
		// 6, which is neither MOVE nor UP, so no refresh is posted.
		int actionCode = event.getAction() & 0xf;
		if (actionCode == MotionEvent.ACTION_MOVE || actionCode == MotionEvent.ACTION_UP)
		{
			uiHandler.sendEmptyMessage(999);
		}
	}
	
	@Override
	protected void showDetails() {
		String parentName = host.getIntent().getStringExtra("name");
		Intent intent = new Intent(host, SpotLSDetailTabActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("spot", (Spot) spot);

		intent.putExtra("name", parentName);
		intent.putExtras(bundle);
		host.startActivity(intent);
	}

	@Override
	protected void populateMap(GeoPoint geoPoint) {
		// Expects spot to have been set by getServiceData. The spot's two counts are attached to
		// every POI item.
		String aVisitlNum = String.valueOf(spot.getMark_cnt());
		String yearnNum = String.valueOf(spot.getYearn_cnt());

		Drawable areaDrawable = context.getResources().getDrawable(R.drawable.itravel);
		GeoItemizedOverlayViewPoint itemizedOverlay = new GeoItemizedOverlayViewPoint(areaDrawable);
		
		GeoPoint item = null;
		int currentZoomLevel = mapView.getZoomLevel();
		int count = 0;
		if (listPoi != null && listPoi.size() > 0) {
			for (int i = 0; i < listPoi.size(); i++) {
				Poi poi = (Poi) listPoi.get(i);
				int latitude = GeoHelper.ms2md(poi.getLatitude());
				int longitude = GeoHelper.ms2md(poi.getLongitude());
				// A POI with both coordinates zero is skipped.
				if (latitude != 0 || longitude != 0) {
					item = new GeoPoint(latitude, longitude);
					// A POI is drawn only when its grade is at or below the zoom level; at zoom
					// 16, grade 16 is shown and grade 17 is not.
					if (poi.getGrade() <= currentZoomLevel)
					{
						PoiOverlayItem overlayitem = new PoiOverlayItem(context, item, new BasicTravelPoint(poi, poi.getPoi_name(), aVisitlNum, yearnNum));
						itemizedOverlay.addOverlay(overlayitem);
						count++;
					}
				}
			}
		}
		if (count != 0)
		{
			PoiNameOverlay pn = new PoiNameOverlay(context, spot.getPoi(), false);
			mapView.getOverlays().add(pn);
			itemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
			mapView.getOverlays().add(itemizedOverlay);
			// The itemized overlay is recorded as travelOverlay only when it holds at least one
			// item.
			travelOverlay = itemizedOverlay;
		}
		else
		{
			// With no visible POI, a temporary grade-0 Poi built from the spot's name and E6
			// coordinates labels the spot, and a marker is drawn at geoPoint.
			Poi tmp = new Poi();
			tmp.setPoi_name(spot.getSpot_name());
			tmp.setGrade(0);
			tmp.setLatitudeE6(spot.getLatitudeE6());
			tmp.setLongitudeE6(spot.getLongitudeE6());
			PoiNameOverlay pn = new PoiNameOverlay(context, tmp, false);
			mapView.getOverlays().add(pn);
			
		    CurrentTravelPointOverlay ctp = new CurrentTravelPointOverlay(geoPoint, host);
		    mapView.getOverlays().add(ctp);
		}
	}
	
	@Override
	protected void updateTitle() {
    	super.updateTitle();
    	
        LinearLayout layCities = (LinearLayout)host.findViewById(R.id.layCities);
        layCities.setVisibility(View.GONE);
		
		LinearLayout laySeekBar = (LinearLayout)host.findViewById(R.id.laySeekBar);
		laySeekBar.setVisibility(View.GONE);
    }
	
	@Override
	protected boolean locationHitTest() {
		boolean isHit = false;
		GeoPoint cur = myLocationOverlay.getMyLocation();
		if (cur != null)
		{
			int lat = cur.getLatitudeE6();
			int lng = cur.getLongitudeE6();
			
			// True only when the current location lies inside the spot's range, bounds included:
			// south to north latitude and west to east longitude. No fix yet gives false.
			if (lat >= spot.getRange().getsLatitudeE6() && lat <= spot.getRange().getnLatitudeE6()
				&& lng >= spot.getRange().getwLongitudeE6() && lng <= spot.getRange().geteLongitudeE6())
			{
				isHit = true;
			}
		}
		return isHit;
	}
	
	@Override
	protected boolean getEnableSatellite() {
		return true;
	}
	
	@Override
	protected int getDefaultZoomLevel() {
		return 16;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		hiddenAppointedAreaMenu();
		
		// Returning false keeps the options menu from being shown.
		return false;
	}
}
