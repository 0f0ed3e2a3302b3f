/*
 * Wraps a BasicTravelPoint as a map item, with its name as the title and its short note as the
 * snippet, and chooses the marker from the point's type. Only points that are both AREA
 * granularity and appointed use the appointed icon lookup. The drawable goes through
 * boundCenterBottom and is stored in the inherited mMarker, which getMarker returns whatever state
 * is asked for.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.TravelGranularity;
import com.torvomex.itravel.map.MarkerHelper;
import com.torvomex.itravel.tools.TypeHelper;

/**
 * 用来进行POI分类显示的overlay item
 * 
 */
public class BasicOverlayItem extends OverlayItem {
	protected Context context;
	protected BasicTravelPoint tPoint;

	public BasicOverlayItem(Context context, GeoPoint point,
			BasicTravelPoint tPoint) {
		super(point, tPoint.getName(), tPoint.getShortNote());//这里 tPoint.getName()为title
		this.context=context;
		this.tPoint = tPoint;
		if(tPoint.getGranularity()==TravelGranularity.AREA
				&&tPoint.isAppointed()){
			mMarker = context.getResources().getDrawable(TypeHelper.getAppointedDrawableIdByName(tPoint.getType()));
		}else{
			mMarker = context.getResources().getDrawable(TypeHelper.getDrawableIdByName(tPoint.getType()));
		}
		mMarker = MarkerHelper.boundCenterBottom(mMarker);
	}


	/**
	 * Only the superclass fields are set here; tPoint stays null, so getData and setData need
	 * setTravelPoint first.
	 */
	public BasicOverlayItem(GeoPoint point,String title, String snippet) {
		super(point, title, snippet);
	}

	@Override
	public Drawable getMarker(int stateBitset) {
		return mMarker;
	}

	public BasicTravelPoint getTravelPoint() {
		return tPoint;
	}

	public void setTravelPoint(BasicTravelPoint tPoint) {
		this.tPoint = tPoint;
	}

	public Object getData() {
		return tPoint.getData();
	}

	public void setData(Object data) {
		tPoint.setData(data);
	}

}
