/*
 * Binds CardRoute entries to route cards in a ListView, each with a picture, a shortened name and
 * a shortened note. getView reuses recycled rows through a ViewCache and tags the picture view
 * with the route's URL before asking AsyncImageLoader for it. It shows the returned drawable at
 * once, or the nopic resource until the callback finds the view by tag in the ListView and sets
 * the loaded picture.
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

import com.torvomex.itravel.entity.CardRoute;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.AsyncImageLoader.ImageCallback;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class CardRouteAdapater extends ArrayAdapter<CardRoute> {

	private List<CardRoute> listRoute;
	private LayoutInflater inflater; 
	private AsyncImageLoader imgLoader;
	/**
	 * Searched by tag in the image callback, so only a row still tagged with that URL receives the
	 * picture.
	 */
	private ListView listView;

	public CardRouteAdapater(Context context, 
			                 List<CardRoute> listRoute,
			                 ListView listView) 
	{
		// Resource id 0 is passed because getView inflates the card layout itself.
		super(context, 0, listRoute);
		this.listRoute = listRoute;
		this.inflater = LayoutInflater.from(context);
		this.imgLoader = new AsyncImageLoader(context);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return this.listRoute.size();
	}

	@Override
	public CardRoute getItem(int position) {
		return this.listRoute.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		ViewCache vc;
		// A null convertView means no recycled row is available: a new card is inflated and its
		// cache stored as the tag.
		if (v == null) {
			v = inflater.inflate(R.layout.card_route_list, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache)convertView.getTag();
		}
		
		CardRoute cardRoute = this.listRoute.get(position);
		if (cardRoute != null) {
			
			String imageUrl = cardRoute.getPic_url();
			ImageView imgV = vc.getImgRoute();
			// The tag is set before loading so the callback can find this view, and a recycled row
			// re-tagged for another route stops matching.
			imgV.setTag(imageUrl);
			Drawable draw = null;
			// Only non-empty URLs containing http are loaded; anything else goes straight to the
			// placeholder.
			if (imageUrl != null && !imageUrl.equals("") && imageUrl.indexOf("http") != -1) {
				
				// A non-null return is a drawable available right away; null means the picture
				// arrives later through imageLoaded.
				draw = imgLoader.loadDrawable(imageUrl, new ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});			
			}
			
			// The placeholder keeps a recycled row from showing the previous route's picture while
			// the new one loads.
			if (draw != null){
				imgV.setImageDrawable(draw);
			}else{
				imgV.setImageResource(R.drawable.nopic);
			}
			
			// StringHelper.cut is given a limit of 19 for the name and 40 for the note.
			vc.getTxtRouteName().setText(StringHelper.cut(cardRoute.getName(), 19));
			vc.getTxtRouteDesc().setText(StringHelper.cut(cardRoute.getNote(), 40));
		}
		
		return v;
	}
	
	/**
	 * 视图缓存
	 */
	private class ViewCache {
		/**
		 * Root of the inflated card; each getter looks up its child once and reuses it on later
		 * binds.
		 */
		private View v;
		private ImageView imgRoute;
		private TextView txtRouteName;
		private TextView txtRouteDesc;
		
		
		public ViewCache(View v){
			this.v = v;
		}
		
		public ImageView getImgRoute() {
			if (imgRoute == null) {
				imgRoute = (ImageView) v.findViewById(R.id.imgRoute);
			}
			return imgRoute;
		}

		public TextView getTxtRouteName() {
			if (txtRouteName == null) {
				txtRouteName = (TextView) v.findViewById(R.id.txtRouteName);
			}
			return txtRouteName;
		}

		public TextView getTxtRouteDesc() {
			if (txtRouteDesc == null) {
				txtRouteDesc = (TextView) v.findViewById(R.id.txtRouteDesc);
			}
			return txtRouteDesc;
		}

	}

}
