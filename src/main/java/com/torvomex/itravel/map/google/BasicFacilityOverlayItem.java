/*
 * Map item for a facility point that picks its marker icon from the point's type and appointed
 * flag, swapping the generic icon for one chosen by granularity. The same marker is returned for
 * every drawing state.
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
import com.torvomex.itravel.ui.R;

public class BasicFacilityOverlayItem extends OverlayItem {
	protected Drawable marker;
	protected Context context;
	protected BasicTravelPoint tPoint;
	
	public BasicFacilityOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint){
		super(point, tPoint.getName(), tPoint.getShortNote());
		this.context = context;
		this.tPoint = tPoint;
		
		int did;
		if(tPoint.isAppointed()){
			did = TypeHelper.getAppointedDrawableIdByName(tPoint.getType());
		}else{
			did = TypeHelper.getDrawableIdByName(tPoint.getType());
		}
		// When the type lookup yields this catch-all icon, granularity chooses the replacement:
		// DINNING and LODGE each get their own icon, any other granularity a third one.
		if(did == R.drawable.ic_a_jingquqita){
			if(tPoint.getGranularity() == TravelGranularity.DINNING){
				did = R.drawable.ic_r_cantingjiulou;
			}else if(tPoint.getGranularity() == TravelGranularity.LODGE){
				did = R.drawable.ic_h_zhusuqita;
			}else{
				did = R.drawable.ic_f_peitaosheshiqita;
			}
		}
		marker = context.getResources().getDrawable(did);
		marker = MarkerHelper.boundCenterBottom(marker);
		super.setMarker(marker);
	}
	
	/**
	 * Leaves context, marker and travel point unset; getMarker then returns null, and getData or
	 * setData need setTravelPoint called first.
	 */
	public BasicFacilityOverlayItem(GeoPoint point, String title, String snippet){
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

	/**
	 * Data is held on the travel point, not on the item.
	 */
	public Object getData(){
		return tPoint.getData();
	}
	
	public void setData(Object data){
		tPoint.setData(data);
	}
}
