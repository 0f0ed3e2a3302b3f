/*
 * Binds a list of Spot entries to list rows, reusing row views through a holder kept in each row's
 * tag. The photo flag, set in the constructor or by setFlag, picks between two row layouts,
 * between icon and image URLs, and how a free spot's original-price line is hidden. Each bind
 * fills name, tag, distance, address and one of three price presentations, and loads the picture
 * through the base adapter's getImage and setImage. It also attaches a click that opens the
 * activity class named in ProjectConfig, with the spot's details as extras. The hosting context
 * must be a ListBaseActivity, whose isShowDis field decides whether distance is shown.
 */
package net.torverex.android.library.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.ListBaseActivity;
import net.torverex.android.library.R;
import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.util.ProjectConfig;

public class SpotsAdapter extends MyBaseAdapter{
	/**
	 * Extra keys whose values match the literal strings getView uses when filling the detail
	 * intent, so a receiver can read those extras through these constants.
	 */
	public final static String Name_Key="name";
	public final static String ContentId_Key="ContentId";
	public final static String Id_Key="id";
	public final static String Latitude_Key="latitude";
	public final static String Longitude_Key="longitude";
	public final static String Address_Key="address";
	/**
	 * Shared formatter that prints at most two decimals and drops trailing zeros, e.g. 12.50 gives
	 * "12.5" and 10.0 gives "10".
	 */
	private static DecimalFormat dfMoney = new DecimalFormat("#.##");
	private Context context = null;
	
	private ListBaseActivity activity;
	
	List<Spot> spots = new ArrayList<Spot>();
	
	/**
	 * True selects the listview_item_s layout and icon URLs; false selects listview_item_b and
	 * image URLs.
	 */
	private boolean photoflag=false;
	
	/**
	 * Changes the photo flag and asks the list to rebind, so URL and price rules follow the new
	 * flag; the layout itself is chosen only when a row is inflated fresh, so reused rows keep the
	 * layout they were created with.
	 */
	public void setFlag(boolean f,List<Spot> spots){
		this.photoflag=f;
		notifyDataSetChanged();
	}
	public SpotsAdapter(Context context,List<Spot> spots,boolean flag) {
		myInflater = LayoutInflater.from(context);
		this.context = context;
		this.spots = spots;
		// The cast throws ClassCastException unless the context is a ListBaseActivity; getView
		// later reads its isShowDis field and calls overridePendingTransition on it.
		this.activity = (ListBaseActivity)context;
		this.photoflag = flag;
	}

	@Override
	public int getCount() {
		return spots.size();
	}

	@Override
	public Object getItem(int position) {
		return spots.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when items are inserted or removed.
		return position;
	}

	LayoutInflater myInflater;
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Spot spot = spots.get(position);
		
		if(spot == null){
			Log.e("TAG", "error");
		}
		
		ViewHolder holder = null;
		// Only a newly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			if(photoflag!=true)
			{
				convertView = myInflater.inflate(R.layout.listview_item_b, null);
			}
			else{
				
			convertView = myInflater.inflate(R.layout.listview_item_s, null);}
			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.TextView_name);
			holder.distance = (TextView) convertView.findViewById(R.id.TextView_distance);
			holder.address = (TextView) convertView.findViewById(R.id.TextView_address);
			holder.tag = (TextView) convertView.findViewById(R.id.TextView_tag);
			holder.lay_tag = convertView.findViewById(R.id.lay_tag);

			holder.vContainerPrice = convertView.findViewById(R.id.container_price);
			holder.tvCurrency = (TextView) convertView.findViewById(R.id.tvCurrency);
			holder.tvFavourablePrice = (TextView) convertView.findViewById(R.id.favourable_price);
			holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.original_price);
			
			convertView.setTag(holder);
		}
		
		holder = (ViewHolder) convertView.getTag();
		// An empty label hides the tag area; otherwise commas become spaces, e.g. "park,lake"
		// shows as "park lake". Visibility is set in both branches because a recycled row may
		// carry the other state.
		if (spot.getLabel().equals("")) {
			holder.lay_tag.setVisibility(View.GONE);
		} else {
			holder.lay_tag.setVisibility(View.VISIBLE);
			
			String label;
			if(spot.getLabel().contains(",")){
				label = spot.getLabel().replace(",", " ");
			}else{
				label = spot.getLabel();
			}
			
			holder.tag.setText(label);
		}
		holder.name = (TextView) convertView.findViewById(R.id.TextView_name);
		holder.distance = (TextView) convertView.findViewById(R.id.TextView_distance);
		holder.address = (TextView) convertView.findViewById(R.id.TextView_address);
		
		convertView.setTag(holder);
		
		// Falls back to the area name when ab_name is an empty string.
		holder.name.setText( !spot.getab_name().equals("") ?  spot.getab_name() : spot.getArea_name());
		
		String distance;
		// Truncates rather than rounds to one decimal, e.g. 3.47 becomes 34, then 3.4, shown as
		// "3.4KM"; a distance of exactly 0 is treated as unknown and shown as "N/A".
		if(spot.getEntryDistance()!=0){
			distance = (int) (spot.getEntryDistance()*10)/10.0 + "KM";
		}else{
			distance="N/A";
		}
		holder.distance.setText(distance);
		
		// Distance is hidden only when the activity's isShowDis is false.
		if(!activity.isShowDis){
			holder.distance.setVisibility(View.GONE);
		}
		
		holder.address.setText(spot.getAddress());
		
		// Each price branch sets the background, currency visibility, text colour and
		// original-price styling itself, so a recycled row does not keep settings from another
		// price type.
		if(spot.price_type.equals(Spot.PriceType.noTicket)){
			
			holder.vContainerPrice.setBackgroundDrawable(null);
			
			holder.tvCurrency.setVisibility(View.GONE);
			
			holder.tvFavourablePrice.setText(R.string.no_favourable_price);
			holder.tvFavourablePrice.setTextColor(context.getResources().getColor(R.color.font_price));
			
			holder.tvOriginalPrice.setVisibility(View.VISIBLE);
			// Resetting the paint clears the strike-through that the hasTicket branch may have set
			// on this reused view.
			holder.tvOriginalPrice.getPaint().reset();
			holder.tvOriginalPrice.setText(context.getResources().getString(R.string.original_ticket_price_head)+dfMoney.format(spot.getOriginalPrice()));
			
		}else if(spot.price_type.equals(Spot.PriceType.hasTicket)){
			
			holder.vContainerPrice.setBackgroundResource(R.drawable.price_icon);
			
			holder.tvCurrency.setVisibility(View.VISIBLE);
			
			holder.tvFavourablePrice.setTextColor(context.getResources().getColor(R.color.white));
			// Rounds to cents before formatting, e.g. 8.126 becomes 812.6, rounds to 813, then
			// 8.13, shown as "8.13".
			holder.tvFavourablePrice.setText(dfMoney.format(Math.round(spot.getFavourablePrice()*100)/100.0));
			
			holder.tvOriginalPrice.setVisibility(View.VISIBLE);
			// setFlags replaces the whole flag set, so anti-aliasing is passed along with
			// strike-through.
			holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tvOriginalPrice.setText(context.getResources().getString(R.string.original_ticket_price_head)+dfMoney.format(Math.round(spot.getOriginalPrice()*100)/100.0));
			
		}else if(spot.price_type.equals(Spot.PriceType.free)){
			
			holder.vContainerPrice.setBackgroundDrawable(null);
			
			holder.tvCurrency.setVisibility(View.GONE);
			// With the photo layout the original-price view keeps its space (INVISIBLE); otherwise
			// it is removed from the layout (GONE).
			if(photoflag){
				holder.tvOriginalPrice.setVisibility(View.INVISIBLE);
			}else{
				holder.tvOriginalPrice.setVisibility(View.GONE);
			}
			holder.tvFavourablePrice.setText(R.string.ticket_free);
			holder.tvFavourablePrice.setTextColor(context.getResources().getColor(R.color.font_price));
			
		}

		final String url;
		if(photoflag){
			url = spot.getIconUrl();
		}
		else{
			url = spot.getImageUrl();
		}
		
		// The intent is built on every bind and captured by the click listener below;
		// getZoneInfoActivityIntent returns null when the configured class cannot be loaded.
		final Intent it = getZoneInfoActivityIntent();
		it.putExtra("name", spot.getab_name());
		it.putExtra("id", spot.getId());
		it.putExtra("ContentId", spot.getContentId());
		it.putExtra("latitude", spot.getCenterGeoPoint().getLatitude());
		it.putExtra("longitude", spot.getCenterGeoPoint().getLongitude());
		it.putExtra("address", spot.getAddress());
		
		
		// A drawable returned by getImage is shown at once. An empty URL gets the plain photo
		// background, and any other URL shows the loading background while setImage is asked to
		// load it for this position.
		Drawable dBkg = getImage(url);
		if (dBkg != null) {
			holder.image.setImageDrawable(dBkg);
		} else {
			if(TextUtils.isEmpty(url)){
				holder.image.setImageResource(R.drawable.ar_photo_bg);
			}else{
				holder.image.setImageResource(R.drawable.ar_photo_load_bg);
				setImage(url, activity, holder.image, position);
			}
		}


		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				context.startActivity(it);
				// Called after startActivity so the left_to_right and right_to_left animations
				// apply to this transition.
				activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			}

		});

		return convertView;
	}
	
	public class ViewHolder{
		ImageView image;
		TextView name;
		TextView distance;
		TextView address;
		
		TextView tag;
		View lay_tag;

		View vContainerPrice;
		TextView tvCurrency;
		TextView tvFavourablePrice;
		TextView tvOriginalPrice;
		
	}
	/**
	 * Loads the detail activity class from the name in ProjectConfig.sZoneInfoActivity; on
	 * ClassNotFoundException it prints the stack trace and returns null.
	 */
	protected Intent getZoneInfoActivityIntent() {
		Intent intent = null;
		try {
			Class<?> cls = Class.forName(ProjectConfig.sZoneInfoActivity);
			intent = new Intent(context,cls);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return intent;
	}
}
