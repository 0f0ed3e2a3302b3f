/*
 * Binds MyContent entries to travel_list_item rows and opens TravelContentActivity for the tapped
 * entry. Each row shows the label as a title, hidden when it is null or empty, the name in the
 * date view, the getBady text as info, and an icon loaded through the base adapter's setImage. Row
 * views are kept in a ViewHolder stored in each row's tag.
 */
package net.torverex.android.library.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.TravelContentActivity;
import net.torverex.android.library.entity.MyContent;

public class TravelSubjectAdapter extends MyBaseAdapter  {
	
	ComponentName component;
	private Activity activity;
	private Context context = null;
	
	private LayoutInflater myInflater;
	private List<MyContent> list;
	
	/**
	 * Holder of the row being bound; it is an instance field reassigned on every getView call
	 * rather than a local variable.
	 */
	ViewHolder holder = null;

	public TravelSubjectAdapter(Context context, List<MyContent> vsapiContent) {
		this.context = context;
		this.list = vsapiContent;
		myInflater = LayoutInflater.from(context);
		// The cast requires an Activity context; the activity is used for the click intent and for
		// setImage.
		this.activity = (Activity) context;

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

	public final class ViewHolder {
		public ImageView image;
		public TextView date;
		public TextView title;
		public TextView info;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MyContent vaContent = list.get(position);
		
		// A new row finds its child views once and stores the holder in its tag; a recycled row
		// gets the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = myInflater.inflate(R.layout.travel_list_item, null);

			holder.image = (ImageView) convertView.findViewById(R.id.travel_photo);
			holder.date = (TextView) convertView.findViewById(R.id.travel_date);
			holder.title = (TextView) convertView.findViewById(R.id.travel_name);
			holder.info  = (TextView) convertView.findViewById(R.id.travel_info);
			
			convertView.setTag(holder);

		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set in both branches so that a recycled row whose title was hidden shows
		// it again.
		if(vaContent.getLabel()==null || vaContent.getLabel().equals("")){
			holder.title.setVisibility(View.GONE);
		}else{
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(vaContent.getLabel());
		}		
		
		holder.date.setText(vaContent.getName());
		holder.info.setText(vaContent.getBady());
		
		final String url = vaContent.getIcon();
		setImage(url, activity, holder.image, position);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity,TravelContentActivity.class);
				// The "id" extra carries the content id, not getId().
				intent.putExtra("id", vaContent.getContentId());
				context.startActivity(intent);
			}

		});

		return convertView;
	}

	 	
}
