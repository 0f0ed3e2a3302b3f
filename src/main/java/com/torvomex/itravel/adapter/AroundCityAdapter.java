/*
 * Binds AroundCity entries to rows showing a combined region name, two counts and a formatted
 * distance, reusing recycled rows through a ViewCache. The isMenber flag set at construction hides
 * the area label, tag and area count; when the flag is false, getView fills in the area count
 * instead. The distance is turned into text by StringHelper.parseDistance and placed into the
 * area_distance string resource with String.format.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.AroundCity;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class AroundCityAdapter extends ArrayAdapter<AroundCity> {

	private List<AroundCity> list;
	private LayoutInflater inflater; 
	/**
	 * Fixed at construction, so every row of one adapter takes the same branch in getView.
	 */
	private boolean isMenber;
	/**
	 * Used to read the area_distance format string on each bind.
	 */
	private Context context;

	public AroundCityAdapter(Context context, 
			                 List<AroundCity> list, 
			                 ListView listView,
			                 boolean isMenber) 
	{
		super(context, 0, list);
		this.list = list;
		this.context = context;
		this.isMenber = isMenber;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public AroundCity getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		ViewCache vc;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// cache is stored as the tag.
		if (v == null) {
			v = inflater.inflate(R.layout.aroundcity_list_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache)convertView.getTag();
		}

		AroundCity curCity = list.get(position);
		if (curCity != null) {
			
			// The parent region name is joined to the region name with no separator; for example,
			// parent A and region B give AB.
			String name = curCity.getP_region_name()+ curCity.getRegion_name();
			vc.getItemCity().setText(name);

			if(isMenber){
				vc.getTxtArea().setVisibility(View.GONE);
				vc.getTag().setVisibility(View.GONE);
				vc.getItemAreaNum().setVisibility(View.GONE);
			}else{
				// Counts go through String.valueOf because setText with an int argument would be
				// read as a string resource id.
				vc.getItemAreaNum().setText(String.valueOf(curCity.getArea_cnt()));
			}
			
			vc.getItemAppointNum().setText(String.valueOf(curCity.getCooparea_cnt()));
			
			// The resource text is used as a format pattern, and its placeholder receives the
			// distance text from parseDistance.
			String distanceInfo = context.getResources().getText(R.string.area_distance).toString();
			String distance = StringHelper.parseDistance(curCity.getDistance());
			distanceInfo = String.format(distanceInfo, distance);
			vc.getItemDistance().setText(distanceInfo);
		}
		
		return v;
	}
	
	/**
	 * 视图缓存
	 */
	private class ViewCache {
		/**
		 * Root of the inflated row; each getter finds its child once on first call and keeps it
		 * for later binds.
		 */
		private View v;
		private TextView itemCity;
		private TextView txtArea;
		private TextView tag;
		private TextView itemAreaNum;
		private TextView itemAppointNum;
		private TextView itemDistance;
		
		
		public ViewCache(View v){
			this.v = v;
		}
		
		public TextView getItemCity(){
			if(itemCity==null){
				itemCity = (TextView)v.findViewById(R.id.txtCity);
			}
			return itemCity;
		}
		
		
		
		public TextView getTxtArea() {
			if (txtArea == null) {
				txtArea = (TextView) v.findViewById(R.id.txtArea);
			}
			return txtArea;
		}

		public TextView getTag() {
			if (tag == null) {
				tag = (TextView) v.findViewById(R.id.tag);
			}
			return tag;
		}

		public TextView getItemAreaNum(){
			if(itemAreaNum==null){
				itemAreaNum = (TextView)v.findViewById(R.id.txtAreaNum);
			}
			return itemAreaNum;
		}
		
		
		
		public TextView getItemAppointNum() {
			if (itemAppointNum == null) {
				itemAppointNum = (TextView) v.findViewById(R.id.txtAppointNum);
			}
			return itemAppointNum;
		}

		public TextView getItemDistance(){
			if(itemDistance==null){
				itemDistance = (TextView)v.findViewById(R.id.txtDistance);
			}
			return itemDistance; 
		}
		
		
		
	}
}
