/*
 * Binds a list of Area entries to card rows in a ListView, reusing recycled rows through a
 * ViewCache that looks up each child view once. For each row, getView takes the picture URL from
 * the area's getPm() object. It shows any drawable the AsyncImageLoader returns at once, or the
 * nopic resource otherwise, and relies on the loader's callback to find the ImageView by its URL
 * tag once the picture arrives. The buy button carries the area id as its tag and shares one click
 * listener, so the listener can tell which area was pressed.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.AsyncImageLoader.ImageCallback;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class AreaOrderAdapter extends ArrayAdapter<Area> {

	/**
	 * Same list object handed to the ArrayAdapter superclass; getCount, getItem and getView all
	 * read it directly.
	 */
	private List<Area> listArea;
	private LayoutInflater inflater; 
	private AsyncImageLoader imgLoader;
	/**
	 * Searched by tag in the image callback, so a late picture only reaches a row whose ImageView
	 * still carries that URL.
	 */
	private ListView listView;
	/**
	 * Shared by every row's buy button; the button's tag holds the area id of the row it belongs
	 * to.
	 */
	private OnClickListener listenerBuyArea;

	public AreaOrderAdapter(Context context, 
			                List<Area> listArea,
			                ListView listView,
			                OnClickListener listenerBuyArea) 
	{
		// Resource id 0 is passed because getView inflates its own card layout rather than using
		// the superclass's default view.
		super(context, 0, listArea);
		this.listArea = listArea;
		this.inflater = LayoutInflater.from(context);
		this.imgLoader = new AsyncImageLoader(context);
		this.listView = listView;
		this.listenerBuyArea = listenerBuyArea;
	}

	@Override
	public int getCount() {
		return this.listArea.size();
	}

	@Override
	public Area getItem(int position) {
		return this.listArea.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the row position and not the area.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		ViewCache vc;
		// A null convertView means no recycled row is available: inflate a new card and attach its
		// ViewCache as the tag; a recycled row already carries its cache.
		if (v == null) {
			v = inflater.inflate(R.layout.card_free_booking_list, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache)convertView.getTag();
		}
		
		Area area = this.listArea.get(position);
		if (area != null) {
			
			// Areas without a getPm() object get a null URL, which skips loading and ends with the
			// placeholder.
			final String imageUrl = (area.getPm() == null) ? null : area.getPm().getPic_url();
			ImageView imgV = vc.getImgFCardArea();
			// The URL tag is set before loading so the callback can find this view; once the row
			// is recycled and re-tagged for another area, the old URL no longer matches and its
			// picture is not drawn here.
			imgV.setTag(imageUrl);
			Drawable draw = null;
			// Only non-empty URLs that contain http somewhere are loaded; a bare file name, for
			// example, falls through to the placeholder.
			if (imageUrl != null && !imageUrl.equals("") && imageUrl.indexOf("http") != -1) {
				
				// A non-null return is a drawable available right away; null means the picture is
				// fetched later and delivered through imageLoaded.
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
			
			// Setting the placeholder on a null result keeps a recycled row from showing the
			// previous area's picture while the new one loads.
			if (draw != null){
				imgV.setImageDrawable(draw);
			}else{
				Drawable drawable = this.getContext().getResources().getDrawable(R.drawable.nopic);
				imgV.setImageDrawable(drawable);
			}
			
			String level = area.getArea_level();
			// The level is appended in brackets only when it is not null, not empty and not the
			// literal 无; for example, name Park with level AAA gives Park(AAA).
			if(null!=level&&!level.equals("")&&!level.equals("无")){
				vc.getTxtAreaLevelFCard().setText(area.getArea_name()+"("+ level +")");
			}else{
				vc.getTxtAreaLevelFCard().setText(area.getArea_name());
			}
			
			// StringHelper.cut is given a limit of 15 for the address.
			vc.getTxtAddressFCard().setText(StringHelper.cut(area.getAddress(), 15));
			vc.getTxtPriceFCard().setText(area.getTicket_price());
			
			ImageButton btnBuyArea = vc.getBtnBuyArea();
			// Tag and listener are set on every bind because the button is recycled along with its
			// row.
			btnBuyArea.setTag(area.getArea_id());
			btnBuyArea.setOnClickListener(this.listenerBuyArea);
		}
		
		return v;
	}
	
	/**
	 * 视图缓存
	 */
	private class ViewCache {
		/**
		 * Root of the inflated card; each getter looks up its child in it on first call and keeps
		 * the result for later binds.
		 */
		private View v;
		private ImageView imgFCardArea;
		private TextView txtAreaLevelFCard;
		private TextView txtAddressFCard;
		private TextView txtPriceFCard;
		private ImageButton btnBuyArea;
		private TextView lblInfo;
		
		
		public ViewCache(View v){
			this.v = v;
		}
		
		public ImageView getImgFCardArea() {
			if (imgFCardArea == null) {
				imgFCardArea = (ImageView) v.findViewById(R.id.imgFCardArea);
			}
			return imgFCardArea;
		}

		public TextView getTxtAreaLevelFCard() {
			if (txtAreaLevelFCard == null) {
				txtAreaLevelFCard = (TextView) v.findViewById(R.id.txtAreaLevelFCard);
			}
			return txtAreaLevelFCard;
		}

		public TextView getTxtAddressFCard() {
			if (txtAddressFCard == null) {
				txtAddressFCard = (TextView) v.findViewById(R.id.txtAddressFCard);
			}
			return txtAddressFCard;
		}

		public TextView getTxtPriceFCard() {
			if (txtPriceFCard == null) {
				txtPriceFCard = (TextView) v.findViewById(R.id.txtPriceFCard);
			}
			return txtPriceFCard;
		}

		public ImageButton getBtnBuyArea() {
			if (btnBuyArea == null) {
				btnBuyArea = (ImageButton) v.findViewById(R.id.btnBuyArea);
			}
			return btnBuyArea;
		}
		
		public TextView getLblInfo(){
			if(lblInfo==null){
				lblInfo = (TextView)v.findViewById(R.id.txtPriceFCard);
			}
			return lblInfo;
		}
	}

}
