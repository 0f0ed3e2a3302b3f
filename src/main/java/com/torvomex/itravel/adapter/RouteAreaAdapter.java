/*
 * Lists the areas of a route as numbered rows, each with the area's name, short note and picture.
 * getView fills a recycled or newly inflated row through a ViewCache. The picture URL comes from
 * the area's getPm() object when there is one. AsyncImageLoader supplies the drawable either at
 * once or through a callback that finds the ImageView in listView by its URL tag.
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

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class RouteAreaAdapter extends ArrayAdapter<Area> {
	private List<Area> listArea;
	private LayoutInflater inflater;
	private AsyncImageLoader imgLoader;
	private ListView listView;

	public RouteAreaAdapter(Context context, List<Area> listArea,ListView listView) {
		super(context, 0, listArea);
		this.listArea = listArea;
		this.inflater = LayoutInflater.from(context);
		this.imgLoader = new AsyncImageLoader(context);
		this.listView = listView;
	}
	
	@Override
	public int getCount() {
		return listArea.size();
	}

	@Override
	public Area getItem(int position) {
		return listArea.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, matching the one-based number each row displays.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;
		
		if (v == null) {
			v = inflater.inflate(R.layout.card_travel_detail_list, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) v.getTag();
		}

		Area area = listArea.get(position);
		
		if (area != null) {
			String imageUrl = null;

			// Areas without a getPm() object keep a null URL and show the placeholder.
			if (area.getPm() != null) {
				imageUrl = area.getPm().getPic_url();
			}
			ImageView imgV = vc.getImgRouteArea();
			// The tag is set before any load, and set to null when there is no URL. This replaces
			// a recycled row's old tag, so a late callback for the earlier URL no longer matches
			// this view.
			imgV.setTag(imageUrl);
            Drawable draw = null;
            
            // Only non-empty URLs containing "http" are requested; any other value leaves draw
            // null.
            if (imageUrl != null && !imageUrl.equals("") && imageUrl.indexOf("http") != -1) {
               draw = imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
                   public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                       ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
                       if (imageViewByTag != null) {
                    	   imageViewByTag.setImageDrawable(imageDrawable);
                       }
                   }
               });
            }
            // A null result means either that no load was started or that the image is still on
            // its way; the placeholder shows until the callback replaces it.
            if (draw != null) {
                imgV.setImageDrawable(draw);
            } else {
                imgV.setImageResource(R.drawable.nopic);
            }

			// Numbering is one-based: position 0 shows 1, position 4 shows 5.
			vc.getTxtRouteAreaNum().setText(String.valueOf(position+1));
			vc.getTxtRouteAreaName().setText(area.getArea_name());
			vc.getTxtRouteAreaDesc().setText(area.getArea_shortnote());
		}
		return v;
	}

	private class ViewCache {
		private View v;
		private ImageView imgRouteArea;
		private TextView txtRouteAreaName;
		private TextView txtRouteAreaDesc;
		private TextView txtRouteAreaNum;

		public ViewCache(View v) {
			this.v = v;
		}

		/**
		 * Each subview is looked up once per row view and cached in these fields.
		 */
		public ImageView getImgRouteArea() {
			if (imgRouteArea == null) {
				imgRouteArea = (ImageView) v.findViewById(R.id.imgtraval);
			}
			return imgRouteArea;
		}

		public TextView getTxtRouteAreaName() {
			if (txtRouteAreaName == null) {
				txtRouteAreaName = (TextView) v.findViewById(R.id.txttravaltitle);
			}
			return txtRouteAreaName;
		}

		public TextView getTxtRouteAreaDesc() {
			if (txtRouteAreaDesc == null) {
				txtRouteAreaDesc = (TextView) v.findViewById(R.id.txttravalcontent);
			}
			return txtRouteAreaDesc;
		}
		
		public TextView getTxtRouteAreaNum() {
			if (txtRouteAreaNum == null) {
				txtRouteAreaNum = (TextView) v.findViewById(R.id.lblnumber);
			}
			return txtRouteAreaNum;
		}


	}
}
