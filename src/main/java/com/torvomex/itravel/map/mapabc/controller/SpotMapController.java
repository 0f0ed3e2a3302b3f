/*
 * Shows one spot and its points of interest on a satellite map that opens at zoom 16.
 * getServiceData fetches the spot and its poi list for the current id and zoom. populateMap reads
 * spot, so it needs that fetch first; it draws either the pois that the zoom allows or, when none
 * qualify, a single named marker at the spot. Map change events with action code 1 or 2 send
 * message 999 to uiHandler. locationHitTest and showDetails both work from the fetched spot: one
 * checks whether the user's position lies in the spot's range box, and the other opens the spot's
 * detail tabs.
 */
package com.torvomex.itravel.map.mapabc.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.mapabc.mapapi.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.mapabc.CurrentTravelPointOverlay;
import com.torvomex.itravel.map.mapabc.GeoItemizedOverlayViewPoint;
import com.torvomex.itravel.map.mapabc.PoiNameOverlay;
import com.torvomex.itravel.map.mapabc.PoiOverlayItem;
import com.torvomex.itravel.service.FastInfomationPToPoi;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SpotLSDetailTabActivity;

import java.util.List;
import java.util.Map;

public class SpotMapController extends BasicMapController{

	protected static final String TAG = "SpotMapController";
	
	protected Spot spot;
	
	private List<Object> listPoi;

	@Override
	protected void getServiceData() {
		FastInfomationPToPoi info = new FastInfomationPToPoi(host);
		CallResult cr = info.getInfo(id,"P","P",mapView.getZoomLevel());
		
		// Only an "OK" result is read; otherwise spot and listPoi keep their earlier values.
		if(cr != null && cr.getResult().equals("OK")){
			Map<String,List<Object>> res = (Map<String,List<Object>>)cr.getData();
			
			// This is null if the reply has no poi key, and populateMap treats that as no pois.
			listPoi = res.get("poi");
			
			List<Object> spots = res.get("spot");
			
			if(spots != null && spots.size() > 0){
				// Only the first spot in the reply is used.
				spot = (Spot)spots.get(0);
			}
		}
	}
	
	@Override
	protected void onMapChange(ChangeEvent event) {
		// Only the low four bits select the action, so 0x12 gives 2 and triggers the refresh.
		int actionCode = event.getAction() & 0xf;
		if (actionCode == 2 || actionCode == 1) {
			uiHandler.sendEmptyMessage(999);
		}
	}
	
	@Override
	protected void showDetails(){
		final String parentName = host.getIntent().getStringExtra("name");
		final Intent intent = new Intent(host, SpotLSDetailTabActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putSerializable("spot", spot);
		intent.putExtra("name", parentName);
		intent.putExtras(bundle);
		// Opens the detail tabs on top of this screen, passing the spot and the parent name from
		// the incoming intent. Unlike the guide controllers, this screen is not finished.
		host.startActivity(intent);
	}

	@Override
	protected void updateTitle() {
		super.updateTitle();
		LinearLayout layCities = (LinearLayout) host.findViewById(R.id.layCities);
		layCities.setVisibility(View.GONE);
		LinearLayout laySeekBar = (LinearLayout) host
				.findViewById(R.id.laySeekBar);
		laySeekBar.setVisibility(View.GONE);
	}

	@Override
	protected void populateMap(GeoPoint geoPoint) {
		// 达标景点
		final String aVisitlNum = String.valueOf(spot.getMark_cnt());
		// 拥有景点
		final String yearnNum = String.valueOf(spot.getYearn_cnt());

		// Touch事件初始化
		final Drawable areaDrawable = context.getResources().getDrawable(R.drawable.itravel);
		final GeoItemizedOverlayViewPoint itemizedOverlay = new GeoItemizedOverlayViewPoint(areaDrawable);

		// 获取当前地图Zoom
		final int currentZoomLevel = mapView.getZoomLevel();
		
		// poi列表为空时，count为0
		int count = 0;
		
		if(listPoi != null && listPoi.size() > 0){
			for(int i=0;i<listPoi.size();i++){
				Poi poi = (Poi)listPoi.get(i);
				
				// GeoHelper.ms2md converts the poi coordinates into the integers that GeoPoint
				// takes.
				final int latitude = GeoHelper.ms2md(poi.getLatitude());
				final int longitude = GeoHelper.ms2md(poi.getLongitude());
				
				// 纬经度非空判断
				if (latitude != 0 || longitude != 0) {

					// GeoPoint
					final com.mapabc.mapapi.GeoPoint point = new GeoPoint(latitude, longitude);

					// A poi shows only once the zoom reaches its grade: at zoom 16, a grade 15 poi
					// is drawn and a grade 17 poi is skipped.
					if(poi.getGrade() <= currentZoomLevel){
						// 实际BasicTravelPoint值注入
						final PoiOverlayItem overlayitem = new PoiOverlayItem(context, point, new BasicTravelPoint(poi, poi.getPoi_name(), aVisitlNum, yearnNum));
						itemizedOverlay.addOverlay(overlayitem);
						
						count++;
					}
				}
			}
		}
		
		// When no poi qualified, a Poi built from the spot's name and position labels the map, and
		// a marker is placed at geoPoint.
		if(count != 0){
			PoiNameOverlay pn = new PoiNameOverlay(context, spot.getPoi(), false);
			mapView.getOverlays().add(pn);
			
			itemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
			mapView.getOverlays().add(itemizedOverlay);
			travelOverlay = itemizedOverlay;
		}else{
			//Poi tmp
			Poi tmp = new Poi();
			tmp.setPoi_name(spot.getSpot_name());
			tmp.setGrade(0);
			tmp.setLatitudeE6(spot.getLatitudeE6());
			tmp.setLongitudeE6(spot.getLongitudeE6());
			
			PoiNameOverlay pn = new PoiNameOverlay(context, tmp, false);
			mapView.getOverlays().add(pn);
			CurrentTravelPointOverlay ctp = new CurrentTravelPointOverlay(geoPoint,host);
			mapView.getOverlays().add(ctp);
		}
	}
	
	@Override
	protected boolean locationHitTest() {
		boolean z = false;
		// This is null before any location fix, and the test then returns false.
		GeoPoint cur = myLocationOverlay.getMyLocation();
		if (cur != null) {  
			int lat = cur.getLatitudeE6();
			int lng = cur.getLongitudeE6();
			// The bounds are inclusive: south up to north for latitude and west up to east for
			// longitude, all in E6 units.
			if (lat >= spot.getRange().getsLatitudeE6() && lat <= spot.getRange().getnLatitudeE6() && lng >= spot.getRange().getwLongitudeE6() && lng <= spot.getRange().geteLongitudeE6()) {
				z = true;
			}
		}
		return z;
	}
	
	@Override
	protected boolean getEnableSatellite() {
		return true;
	}

	@Override
	protected int getDefaultZoomLevel() {
		return 16;
	}

	//覆盖父类,不包含指定区域
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		hiddenAppointedAreaMenu();
		return false;
	}
	
}
