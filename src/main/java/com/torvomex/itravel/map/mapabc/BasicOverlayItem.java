/*
 * Map item for a travel point that takes its title and snippet from the point and picks its marker
 * drawable by type. The drawable is passed through MarkerHelper.boundCenterBottom, stored,
 * registered with setMarker and returned by getMarker for every state.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.OverlayItem;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.TravelGranularity;
import com.torvomex.itravel.map.MarkerHelper;
import com.torvomex.itravel.tools.TypeHelper;

public class BasicOverlayItem extends OverlayItem{


	protected BasicTravelPoint tPoint;
	protected Drawable marker;
	protected Context context;

	/**
	 * Leaves tPoint null, so getData and setData need setTravelPoint to be called first.
	 */
	public BasicOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);

	}

	public BasicOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint) {
		super(point, tPoint.getName(), tPoint.getShortNote());

		this.context = context;
		this.tPoint = tPoint;
		int did;
		// The appointed icon table is used only for appointed points of AREA granularity;
		// appointed points of any other granularity get the regular icon.
		if (tPoint.getGranularity() == TravelGranularity.AREA && tPoint.isAppointed()) {
			did = TypeHelper.getAppointedDrawableIdByName(tPoint.getType());
			marker = context.getResources().getDrawable(did);
		} else {
			did = TypeHelper.getDrawableIdByName(tPoint.getType());
			marker = context.getResources().getDrawable(did);
		}
		marker = MarkerHelper.boundCenterBottom(marker);
		super.setMarker(marker);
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
	
	public Object getData() {
		return this.tPoint.getData();
	}


	public void setData(Object data) {
		this.tPoint.setData(data);
	}

}
