/*
 * Map item for a facility travel point that takes its title and snippet from the point and picks
 * its marker icon by type, appointed flag and granularity. The chosen drawable is passed through
 * MarkerHelper.boundCenterBottom, stored, registered with setMarker and returned by getMarker for
 * every state.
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
import com.torvomex.itravel.ui.R;

public class BasicFacilityOverlayItem extends OverlayItem {

	protected BasicTravelPoint tPoint;
	protected  Drawable marker;
	protected Context context;
	
	/**
	 * Leaves tPoint, marker and context null, so getData and setData need setTravelPoint to be
	 * called first.
	 */
	public BasicFacilityOverlayItem(GeoPoint point, String title, String snippet) {
	
		super(point, title, snippet);
	}

	
	public BasicFacilityOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint) {
		
		super(point, tPoint.getName(), tPoint.getShortNote());
		this.context = context;
		this.tPoint = tPoint;
		
		int did;
		// Appointed points look up their icon in the appointed table, and all other points use the
		// regular table.
		if (tPoint.isAppointed())
			did = TypeHelper.getAppointedDrawableIdByName(tPoint.getType());
		else
			did = TypeHelper.getDrawableIdByName(tPoint.getType());
		
		//避免出现通用的某个小图标
		if (did == R.drawable.ic_a_jingquqita) {
			// When the lookup yields ic_a_jingquqita, DINNING points get ic_r_cantingjiulou, LODGE
			// points get ic_h_zhusuqita and every other granularity gets ic_f_peitaosheshiqita.
			if (tPoint.getGranularity() == TravelGranularity.DINNING) {
				did = R.drawable.ic_r_cantingjiulou;
			} else if (tPoint.getGranularity() == TravelGranularity.LODGE) {
				did = R.drawable.ic_h_zhusuqita;
			} else {
				did = R.drawable.ic_f_peitaosheshiqita;
			}
		} 
		marker = context.getResources().getDrawable(did);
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
