/*
 * Lists provinces or cities; each row has a picture, a shortened name, an area count and a
 * shortened line of area names. getView recycles rows through a ViewCache in the row tag. It tags
 * the picture view with its URL and starts an asynchronous load, whose callback finds the matching
 * view in the kept ListView. Until a drawable is available, the nopic resource is shown.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.CityArea;
import com.torvomex.itravel.entity.ProvinceCities;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCityAdapter extends ArrayAdapter<ProvinceCities>{
	private Context context;
	private List<ProvinceCities> listCity;
	private AsyncImageLoader imgLoader;
	private LayoutInflater inflater;
	/**
	 * Searched by tag in the image callback, so it should be the list these rows belong to.
	 */
	private ListView lv;
    
	public ProvinceCityAdapter(Context context, List<ProvinceCities> listCity, ListView lv){
		super(context, 0, listCity);
		this.context = context;
		this.listCity = listCity;
		this.inflater = LayoutInflater.from(context);
		this.imgLoader = new AsyncImageLoader(context);
		this.lv = lv;
	}
	
	public int getCount() {        
		return this.listCity.size();
    }

    public ProvinceCities getItem(int position) {
         return listCity.get(position);
    }

    public long getItemId(int position) {
         return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewCache vc ;
	        
        // New rows are inflated with a ViewCache; recycled rows reuse the one in their tag.
        if (v == null) {
            v = inflater.inflate(R.layout.province_city_item, null);
            vc = new ViewCache(v);
            v.setTag(vc);
        }
        else {
            vc = (ViewCache)convertView.getTag();
        }
       
        ProvinceCities city = listCity.get(position);
        if (city != null) {
            String imageUrl = city.getPic_url();
            ImageView imgV = vc.getImgCity();
            // The tag is set even for a null or blank URL. This replaces the old URL and keeps a
            // late load for it from landing on this row.
            imgV.setTag(imageUrl);
            
            Drawable draw = null;
            // Loading starts only for a non-empty URL that contains "http". Any other URL keeps
            // draw null and falls through to the placeholder.
            if (imageUrl != null && !imageUrl.equals("") && imageUrl.indexOf("http") != -1 ){
	            draw = imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback(){
	                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	                    ImageView imageViewByTag = (ImageView) lv.findViewWithTag(imageUrl);
	                    if (imageViewByTag != null) {
	                        imageViewByTag.setImageDrawable(imageDrawable);
	                    }
	                }
	            });
            }
            
            // A non-null result is shown at once; otherwise the placeholder stays until the
            // callback sets the image.
            if (draw != null) {
                imgV.setImageDrawable(draw);
            }
            else{
                Drawable drawable = this.getContext().getResources().getDrawable(R.drawable.nopic);
                imgV.setImageDrawable(drawable);
            }
            
            //set city name
            vc.getTxtName().setText(StringHelper.cut(city.getRegion_name(), 10));
            
            //set area cnt
            String areaCnt = String.format(context.getResources().getText(R.string.area_cnt_txt).toString(), city.getArea_cnt());
            // The text is the area_cnt_txt pattern filled in with the city's area count.
            vc.getTxtAreaCnt().setText(areaCnt);
            
            //set area name
            String areaName = "";
            // Each area name is followed by three spaces and the result is trimmed before cut
            // limits it to 20. For example, areas "A" and "B" give "A   B   " and then "A   B". A
            // null or empty list gives an empty string.
            List<CityArea> listCa = new ArrayList<CityArea>();
            if (city.getCityAList() != null && city.getCityAList().size()>0){
            	listCa = city.getCityAList();
            	for (CityArea cityArea : listCa){
            		areaName += cityArea.getArea_name() + "   ";
            	}
            }
            areaName = areaName.trim();
            vc.getTxtAreaName().setText(StringHelper.cut(areaName, 20));
        }
        return v;
    }
    
    /**
     * Caches one row's child views, looking each one up by id when first used.
     */
    private class ViewCache{
        private View v;
        private ImageView imgCity;
        private TextView txtName;
        private TextView txtAreaCnt;
        private TextView txtAreaName;

        public ViewCache(View v){
            this.v = v;
        }

        public ImageView getImgCity(){
            if (imgCity == null){
            	imgCity = (ImageView) v.findViewById(R.id.imgCity);
            }
            return imgCity;
        }

        public TextView getTxtName(){
            if (txtName == null){
            	txtName = (TextView) v.findViewById(R.id.lblName);
            }
            return txtName;
        }
        
        public TextView getTxtAreaCnt(){
            if (txtAreaCnt == null){
            	txtAreaCnt = (TextView) v.findViewById(R.id.lblAreaCnt);
            }
            return txtAreaCnt;
        }
        
        public TextView getTxtAreaName(){
            if (txtAreaName == null){
            	txtAreaName = (TextView) v.findViewById(R.id.lblAreaName);
            }
            return txtAreaName;
        }
    }
}
