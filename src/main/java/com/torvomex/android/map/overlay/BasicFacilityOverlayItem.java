/*
 * Turns a BasicTravelPoint into a map item, using its name as the title and its short note as the
 * snippet. The marker comes from the point's type, and appointed points use a separate icon
 * lookup. If the lookup returns the generic scenic icon, the point's granularity picks a
 * replacement: dining, lodging, or otherwise the facility icon. The marker is anchored
 * center-bottom and returned for every state, while data reads and writes go to the wrapped travel
 * point.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.TravelGranularity;
import com.torvomex.itravel.map.MarkerHelper;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.ui.R;

/**
 * 用来进行POI分类显示的overlay item
 * 
 */
public class BasicFacilityOverlayItem extends OverlayItem {
	protected Drawable marker;
	protected Context context;
	protected BasicTravelPoint tPoint;

	public BasicFacilityOverlayItem(Context context, GeoPoint point,
			BasicTravelPoint tPoint) {
		super(point, tPoint.getName(), tPoint.getShortNote());//这里 tPoint.getName()为title
		this.context=context;
		this.tPoint = tPoint;
		int did;
		if (tPoint.isAppointed()) {
			did = TypeHelper.getAppointedDrawableIdByName(tPoint.getType());
		} else {
			did = TypeHelper.getDrawableIdByName(tPoint.getType());
		}
		if(did==R.drawable.ic_a_jingquqita){
			//通用图标时按粒度选择餐饮/住宿/配套设施图标
			if(tPoint.getGranularity()==TravelGranularity.DINNING){
				did = R.drawable.ic_r_cantingjiulou;
			}else if(tPoint.getGranularity()==TravelGranularity.LODGE){
				did = R.drawable.ic_h_zhusuqita;
			}else{
				did = R.drawable.ic_f_peitaosheshiqita;
			}
		}
		// The field is reassigned to the result of boundCenterBottom before setMarker, so
		// getMarker and the superclass hold the same adjusted drawable.
		marker = context.getResources().getDrawable(did);
		marker = MarkerHelper.boundCenterBottom(marker);
		super.setMarker(marker);
	}


	/**
	 * Only the superclass is set up here, so tPoint stays null and getData or setData need
	 * setTravelPoint first.
	 */
	public BasicFacilityOverlayItem(GeoPoint point,String title, String snippet) {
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

	public Object getData() {
		return tPoint.getData();
	}

	public void setData(Object data) {
		tPoint.setData(data);
	}

}
