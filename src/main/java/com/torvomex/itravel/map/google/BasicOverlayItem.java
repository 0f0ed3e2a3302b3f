/*
 * Map item for a travel point whose marker icon comes from the point's type. The appointed icon
 * set is used only for appointed points of AREA granularity; all others use the regular set. The
 * same marker is returned for every drawing state.
 */
package com.torvomex.itravel.map.google;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.TravelGranularity;
import com.torvomex.itravel.map.MarkerHelper;
import com.torvomex.itravel.tools.TypeHelper;

public class BasicOverlayItem extends OverlayItem {
	protected Drawable marker;
	protected Context context;
	protected BasicTravelPoint tPoint;
	
	public BasicOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint){
		super(point, tPoint.getName(), tPoint.getShortNote());
		this.context = context;
		this.tPoint = tPoint;
		
		// A point that is appointed but of another granularity still gets the regular icon.
		if(tPoint.getGranularity() == TravelGranularity.AREA && tPoint.isAppointed()){
			marker = context.getResources().getDrawable(TypeHelper.getAppointedDrawableIdByName(tPoint.getType()));
		}else{
			marker = context.getResources().getDrawable(TypeHelper.getDrawableIdByName(tPoint.getType()));
		}
		marker = MarkerHelper.boundCenterBottom(marker);
		super.setMarker(marker);
	}
	
	/**
	 * Leaves context, marker and travel point unset; getMarker returns null and getData or setData
	 * need setTravelPoint first.
	 */
	public BasicOverlayItem(GeoPoint point, String title, String snippet){
		super(point, title, snippet);
	}
	
	public BasicTravelPoint getTravelPoint() {
		return tPoint;
	}

	public void setTravelPoint(BasicTravelPoint tPoint) {
		this.tPoint = tPoint;
	}
	
	@Override
	public Drawable getMarker(int stateBitset) {
		return marker;
	}

	public Object getData(){
		return tPoint.getData();
	}
	
	public void setData(Object data){
		tPoint.setData(data);
	}
}
