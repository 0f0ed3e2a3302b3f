/*
 * Builds and shows a popup card for one poi, with the layout chosen by type: hotel, restaurant,
 * amusement, or zone for anything else. show stores the context, inflater and poi in static fields
 * and then calls init, which fills the label prefixes and the distance text. The create*View
 * methods read those statics, so init has to run before any of them. Each card fills in name,
 * distance, price, address and an average rating, and loads a preview image asynchronously. A
 * click on the card starts a detail screen, passing the poi's name, content id and coordinates in
 * degrees.
 */
package net.torverex.android.library.maputils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenmeto.jni.vsapiPoi;

import net.torverex.android.library.DetailActivity;
import net.torverex.android.library.R;
import net.torverex.android.library.service.service;
import net.torverex.android.library.util.ArTool;
import net.torverex.android.library.util.AsyncImageLoader;
import net.torverex.android.library.util.ProjectConfig;

public class PoiPopupWindow {
	
	/**
	 * Extra keys that the cards below put into the Intents they start.
	 */
	public static final String ContentId_Key = "ContentId";
	public static final String Id_Key = "id";
	public static final String Name_Key = "name";
	public static final String Address_Key = "address";
	public static final String Latitude_Key = "latitude";
	public static final String Longitude_Key = "longitude";
	private static LayoutInflater inflater;
	private static vsapiPoi poi;
	private static String disString;
	/**
	 * The caller keeps the returned window so it can dismiss it later, as the overlay does on the
	 * next touch.
	 */
	public static PopupWindow show(vsapiPoi poi,Context context,View parent){
		PopupWindow popupWindow=null;
		PoiPopupWindow.context = context;
		inflater = LayoutInflater.from(context);
		PoiPopupWindow.poi = poi;
		String typeId = poi.sTypeIDs;
		init();
		View view =null;
		// The constants are compared against typeId, so a poi with a null sTypeIDs gets the zone
		// layout, matching the overlay's marker choice.
		if(ProjectConfig.poi_types_hotel.equals(typeId)){
			view = createHotelView();
		}else if(ProjectConfig.poi_types_restaurant.equals(typeId)){
			view = createRestaurantView();
		}else if(ProjectConfig.poi_types_amusement.equals(typeId)){
			view = createAmusementView();
		}else{
			view = createZoneView();
		}
		if(view!=null){
			// The last argument makes the window non-focusable; it is sized to its content and
			// centred over parent.
			popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,false);
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
		return popupWindow;
	}

	private static void init() {
		pre_distance = context.getResources().getString(R.string.distance);
		pre_stay_price = context.getResources().getString(R.string.stay_price);
		pre_per_price = context.getResources().getString(R.string.per_price);
		pre_address = context.getResources().getString(R.string.address);
		pre_rank = context.getResources().getString(R.string.rank);
		pre_form = context.getResources().getString(R.string.from_to);
		pre_visitor_count = context.getResources().getString(R.string.visitor);
		score = context.getResources().getString(R.string.score);
		pre_original_price = context.getResources().getString(R.string.original_price);
		pre_favourable_price = context.getResources().getString(R.string.favourable_price);
		// Needs service.realLocation to be set already, and reads the static poi, so show must
		// assign poi before calling init; raw coordinates are divided by 3600000 to get degrees.
		double dis = ArTool.getDistance(service.realLocation.getLatitude(), service.realLocation.getLongitude(), poi.latitude/3600000d, poi.longitude/3600000d);
		// A distance of exactly 0.0 is shown as "N/A"; 2.5 becomes "2.5km".
		disString = (dis!=0.0?dis+"km":"N/A");
	}
//	pop_catering*************************************
	private static String pre_distance;
	private static String pre_stay_price;
	private static String pre_per_price;
	private static String pre_address;
	private static Context context;
	private static String pre_rank;
	/**
	 * Restaurant card: pop_catering layout with the per-person price prefix; it sends the
	 * restaurant type to DetailActivity.
	 */
	private static View createRestaurantView() {
		View view = inflater.inflate(R.layout.pop_catering, null);
		final ImageView img = (ImageView) view.findViewById(R.id.previewIcon);
		final TextView distance = (TextView)view.findViewById(R.id.distance);
		final TextView name = (TextView)view.findViewById(R.id.titleText);
		final TextView per_price = (TextView)view.findViewById(R.id.per_price);
		final TextView address = (TextView)view.findViewById(R.id.address);
		final TextView rank = (TextView)view.findViewById(R.id.rank);
		final RatingBar rb_rank = (RatingBar)view.findViewById(R.id.rb_rank);
		name.setText(poi.sName);
		distance.setText(pre_distance+disString);
		per_price.setText(pre_per_price+poi.uPrice/100+"元");
		rank.setText(pre_rank);
		address.setText(pre_address+poi.sAddress);
		float rank_f = 0;
		// The rating is the rank total divided by the number of raters, so 45 over 10 gives 4.5.
		// If either value is 0, no division happens and the bar stays at 0.
		if(poi.uRank>0&&poi.uRankUsers>0){
			rank_f = (float)poi.uRank/(float)poi.uRankUsers;
		}
		rb_rank.setRating(rank_f);
		String imgurl = poi.sImage;
		loadImage(imgurl, img);
		
		// The listener reads the static poi and context at click time, not when the card was
		// built, so it uses whatever the latest show call stored.
		view.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(context, DetailActivity.class);
				it.putExtra(Name_Key, poi.sName);
				it.putExtra("type", ProjectConfig.poi_types_restaurant);
				it.putExtra(ContentId_Key, poi.uContentID);
				it.putExtra(Latitude_Key, poi.latitude/3600000d);
				it.putExtra(Longitude_Key, poi.longitude/3600000d);
				context.startActivity(it);
			}
		});
		return view;
	}
	
//	pop_stay****************************************
	private static String pre_form;
	private static String pre_visitor_count;
	private static String score;
	private static String pre_original_price;
	private static String pre_favourable_price;
	/**
	 * Hotel card: like the restaurant card, but it uses the pop_stay layout, the stay-price prefix
	 * and the hotel type.
	 */
	private static View createHotelView() {
		View view = inflater.inflate(R.layout.pop_stay, null);
		final ImageView img = (ImageView) view.findViewById(R.id.previewIcon);
		final TextView distance = (TextView)view.findViewById(R.id.distance);
		final TextView name = (TextView)view.findViewById(R.id.titleText);
		final TextView price = (TextView)view.findViewById(R.id.price);
		final TextView address = (TextView)view.findViewById(R.id.address);
		final TextView rank = (TextView)view.findViewById(R.id.rank);
		final RatingBar rb_rank = (RatingBar)view.findViewById(R.id.rb_rank);
		name.setText(poi.sName);
		distance.setText(pre_distance+disString);
		price.setText(pre_stay_price+poi.uPrice/100+"元");
		rank.setText(pre_rank);
		address.setText(pre_address+poi.sAddress);
		float rank_f = 0;
		if(poi.uRank>0&&poi.uRankUsers>0){
			rank_f = (float)poi.uRank/(float)poi.uRankUsers;
		}
		rb_rank.setRating(rank_f);
		String imgurl = poi.sImage;
		loadImage(imgurl, img);

		view.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(context, DetailActivity.class);
				it.putExtra(Name_Key, poi.sName);
				it.putExtra("type", ProjectConfig.poi_types_hotel);
				it.putExtra(ContentId_Key, poi.uContentID);
				it.putExtra(Latitude_Key, poi.latitude/3600000d);
				it.putExtra(Longitude_Key, poi.longitude/3600000d);
				context.startActivity(it);
			}
		});
		return view;
	}
	
	/**
	 * Loads the zone detail activity class named in ProjectConfig by reflection; if no such class
	 * exists, the stack trace is printed and null is returned.
	 */
	protected static Class<?> getZoneInfoActivity() {
		Class<?> clz = null;
		try {
			clz = Class.forName(ProjectConfig.sZoneInfoActivity);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clz;
	}

	//pop_entertainment**************************************
	private static View createAmusementView() {
		// Amusement card: it reuses the restaurant card's view ids and per-person prefix and sends
		// the amusement type.
		View view = inflater.inflate(R.layout.pop_entertainment, null);
		final ImageView img = (ImageView) view.findViewById(R.id.previewIcon);
		final TextView distance = (TextView)view.findViewById(R.id.distance);
		final TextView name = (TextView)view.findViewById(R.id.titleText);
		final TextView price = (TextView)view.findViewById(R.id.per_price);
		final TextView address = (TextView)view.findViewById(R.id.address);
		final TextView rank = (TextView)view.findViewById(R.id.rank);
		final RatingBar rb_rank = (RatingBar)view.findViewById(R.id.rb_rank);
		name.setText(poi.sName);
		distance.setText(pre_distance+disString);
		price.setText(pre_per_price+poi.uPrice/100+"元");
		rank.setText(pre_rank);
		address.setText(pre_address+poi.sAddress);
		float rank_f = 0;
		if(poi.uRank>0&&poi.uRankUsers>0){
			rank_f = (float)poi.uRank/(float)poi.uRankUsers;
		}
		rb_rank.setRating(rank_f);
		String imgurl = poi.sImage;
		loadImage(imgurl, img);
		view.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(context, DetailActivity.class);
				it.putExtra(Name_Key, poi.sName);
				it.putExtra("type", ProjectConfig.poi_types_amusement);
				it.putExtra(ContentId_Key, poi.uContentID);
				it.putExtra(Latitude_Key, poi.latitude/3600000d);
				it.putExtra(Longitude_Key, poi.longitude/3600000d);
				context.startActivity(it);
			}
		});
		return view;
	}
	
//	pop_zone**********************************************************
	private static View createZoneView() {
		// Zone card: it shows the zone name and both list price and discounted price, and opens
		// the configured zone activity rather than DetailActivity.
		View view = inflater.inflate(R.layout.pop_zone, null);
		final ImageView img = (ImageView) view.findViewById(R.id.previewIcon);
		final TextView name = (TextView)view.findViewById(R.id.titleText);
		final TextView distance = (TextView)view.findViewById(R.id.distance);
		final TextView original_price = (TextView)view.findViewById(R.id.original_price);
		final TextView favourable_price = (TextView)view.findViewById(R.id.favourable_price);
		final TextView address = (TextView)view.findViewById(R.id.address);
		final TextView rank = (TextView)view.findViewById(R.id.rank);
		final RatingBar rb_rank = (RatingBar)view.findViewById(R.id.rb_rank);
		
		// The division is done in double, so 1299 becomes 12.99.
		double favorablePrice = poi.uPrice/100d;
		double originalPrice = poi.uListPrice/100d;
		// The strikethrough spans the whole string, prefix included; a uListPrice of 1599 reads as
		// the prefix followed by "15.99元".
		SpannableString original_price_msp = new SpannableString(pre_original_price + originalPrice + "元");
		original_price_msp.setSpan(new StrikethroughSpan(), 0, original_price_msp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		distance.setText(pre_distance+disString);
		name.setText(poi.sZone);
		original_price.setText(original_price_msp);
		favourable_price.setText(pre_favourable_price + favorablePrice + "元");
		rank.setText(pre_rank);
		float rank_f = 0;
		if(poi.uRank>0&&poi.uRankUsers>0){
			rank_f = (float)poi.uRank/(float)poi.uRankUsers;
		}
		rb_rank.setRating(rank_f);
		address.setText(pre_address+poi.sAddress);
		String imgurl = poi.sImage;
		loadImage(imgurl, img);
		// This Intent is filled in when the card is built, so its extras hold this poi's values
		// even if show is called again before the click.
		final Intent it = new Intent(context,getZoneInfoActivity());
		it.putExtra(Name_Key, poi.sZone);
		it.putExtra(Id_Key, poi.uZoneID);
		it.putExtra(ContentId_Key, poi.uContentID);
		it.putExtra(Latitude_Key, poi.latitude/3600000d);
		it.putExtra(Longitude_Key, poi.longitude/3600000d);
		it.putExtra(Address_Key, poi.sAddress);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A zone id of 0 makes the click do nothing.
				if(poi.uZoneID!=0)
					context.startActivity(it);
			}
		});
		return view;
	}
	
	/**
	 * An empty or null url shows the ar_photo_bg placeholder at once; otherwise the image is
	 * fetched asynchronously and set when the callback fires.
	 */
	private static void loadImage(String imgurl, final ImageView img) {
		if(!TextUtils.isEmpty(imgurl)){
			new AsyncImageLoader(context).loadDrawable(imgurl, "", new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl, String id) {
					// A null drawable leaves the current image in place, but the view is still
					// invalidated.
					if(imageDrawable!=null){
						img.setImageDrawable(imageDrawable);
						Log.e("Bitmap", ""
								+imageDrawable.getIntrinsicHeight()
								+"+"
								+imageDrawable.getIntrinsicWidth()
								);
					}
					img.invalidate();
				}
				public void bmpLoaded(Bitmap bmp) {
					
				}
			}, false);
		}else{
			img.setImageResource(R.drawable.ar_photo_bg);
		}
	}

}
