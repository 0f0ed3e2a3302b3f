/*
 * Binds MyContent entries to cg_guide_list_item rows showing name, label, distance, a rating and
 * an icon, reusing row views through the holder kept in each row's tag. A click opens the activity
 * class passed to the constructor, carrying the item's identity, type, location, address and
 * score, plus the parent column id given at construction.
 */
package net.torverex.android.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.entity.MyContent;

/**
 * 列表适配器
 * 
 */

public class TrAdapter extends MyBaseAdapter {
	private Activity activity;
	private Context context = null;
	private LayoutInflater myInflater;
	private List<MyContent> list;
	/**
	 * Target activity of the row click, taken from the swipeActivity constructor argument.
	 */
	Class actClass;
	/**
	 * Passed unchanged to the opened activity as the "parent_column" extra.
	 */
	private int parent_column;

	public TrAdapter(Context context, List<MyContent> vsapiContent,
			Class swipeActivity, int parent_columnid) {
		this.context = context;
		this.list = vsapiContent;
		this.parent_column = parent_columnid;
		myInflater = LayoutInflater.from(context);
		// The context must be an Activity, since it is cast here and later handed to setImage.
		this.activity = (Activity) context;

		actClass = swipeActivity;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		private ImageView image;
		private TextView name;
		private RatingBar scoreBar;
		private TextView label;
		private TextView distance;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MyContent vaContent = list.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = myInflater.inflate(R.layout.cg_guide_list_item, null);

			holder.image = (ImageView) convertView.findViewById(R.id.previewIcon);
			holder.distance = (TextView) convertView.findViewById(R.id.distanceText);
			holder.name = (TextView) convertView.findViewById(R.id.titleText);
			holder.scoreBar = (RatingBar) convertView.findViewById(R.id.markRatingBar);
			holder.label = (TextView) convertView.findViewById(R.id.typeText);

			convertView.setTag(holder);

		}

		holder = (ViewHolder) convertView.getTag();

		holder.name.setText(vaContent.getName());
		holder.label.setText(vaContent.getLabel());
		// A distance of -1 means unknown and shows "N/A"; other values are truncated to one
		// decimal, e.g. 2.58 becomes 25, then 2.5, shown as "2.5KM".
		String s = vaContent.getDistance() == -1 ? "N/A" : (int) (vaContent.getDistance()*10)/10.0 + "KM";
		holder.distance.setText(s);
		// The hot value serves as the star rating and is also sent as the "score" extra on click.
		holder.scoreBar.setRating(vaContent.getHot());
		final String url = vaContent.getIcon();
		// setImage is called on every bind with the current position, whether the row is new or
		// reused.
		setImage(url, activity, holder.image, position);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is built at click time from the item captured for this bind, not when
				// the row is bound.
				Intent it = new Intent();
				it.setClass(context, actClass);
				it.putExtra("name", vaContent.getName());
				it.putExtra("id", vaContent.getId());
				it.putExtra("parent_column", parent_column);
				it.putExtra("type", vaContent.getsType());
				it.putExtra("ContentId", vaContent.getContentId());
				it.putExtra("latitude", vaContent.getLocationPoint()
						.getLatitude());
				it.putExtra("longitude", vaContent.getLocationPoint()
						.getLongitude());
				it.putExtra("address", vaContent.getAddress());
				it.putExtra("score", vaContent.getHot());
				
				context.startActivity(it);
				
			}

		});

		return convertView;
	}
}
