/*
 * Binds MarkInfo entries to rows with a picture, a shortened name, an address, a formatted
 * creation time and an appoint marker. getView reuses rows through a ViewCache in the row tag. It
 * starts an asynchronous picture load keyed by URL and shows a placeholder until the callback
 * finds, in the given ListView, the row carrying that URL as its tag.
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

import com.torvomex.itravel.entity.MarkInfo;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TimeFormater;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class MyBeenWantAdapter extends ArrayAdapter<MarkInfo> {

	private Context context;
	private List<MarkInfo> listMark;
	private LayoutInflater inflater;
	private AsyncImageLoader imgLoader;
	private ListView listView;

	public MyBeenWantAdapter(Context context, List<MarkInfo> listMark, ListView listView) {
		super(context, 0, listMark);
		this.context = context;
		this.listMark = listMark;
		this.inflater = LayoutInflater.from(context);
		this.imgLoader = new AsyncImageLoader(context);
		this.listView = listView; 
	}

	@Override
	public int getCount() {
		return listMark.size();
	}

	@Override
	public MarkInfo getItem(int position) {
		return listMark.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;

		if (v == null) {
			v = inflater.inflate(R.layout.my_been_want_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		MarkInfo markInfo = listMark.get(position);
		// Fetched before the null check but used only when the mark is non-null. A null mark
		// leaves the recycled row's earlier contents and marker visibility.
		TextView txtAppoint = vc.getTxtAppoint();
		if (markInfo != null) {
			String imageUrl = markInfo.getMedium_url();
			ImageView imgLand = vc.getImgView();
			Drawable draw = null;
			// Only a non-empty URL containing "http" is loaded; the tag is cleared first,
			// so an older tag never stays on a recycled row.
			imgLand.setTag(null);
			if (imageUrl!=null && !imageUrl.equals("")&&imageUrl.indexOf("http")!=-1){
				imgLand.setTag(imageUrl);
				draw = imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// If the row has since been rebound to another URL, no view carries this
						// tag, and the image is dropped.
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
			}
			// Visibility is set in both branches, so a recycled row never keeps the marker state
			// of the mark it showed before.
			if(markInfo.isAppoint()){
				txtAppoint.setVisibility(View.VISIBLE);
			}else{
				txtAppoint.setVisibility(View.GONE);
			}
			// A null result from loadDrawable shows the placeholder until the callback replaces
			// it.
			if(draw!=null){
				imgLand.setImageDrawable(draw);
			}else{
				Drawable drawable= getContext().getResources().getDrawable(R.drawable.nopic);
				imgLand.setImageDrawable(drawable);
			}
			// The name goes through StringHelper.cut with a limit of 8, the same limit the area
			// list uses.
			String name=StringHelper.cut(markInfo.getName(), 8);
			vc.getTxtName().setText(name);
			vc.getTxtAddress().setText(markInfo.getAddress());
			// The creation time is rendered by TimeFormater.formatDateAssort rather than shown
			// raw.
			vc.getTxtDateTime().setText(TimeFormater.formatDateAssort(markInfo.getCreate_time()));
		}

		return v;
	}

	/**
	 * Finds each child view the first time it is requested and keeps it for later binds of the
	 * same row.
	 */
	private class ViewCache{
		private View v;
		private ImageView imgArea;
		private TextView txtName;
		private TextView txtAddress;
		private TextView txtDateTime;
		private TextView txtAppoint;
		
		public ViewCache(View v){
			this.v = v;
		}
		public ImageView getImgView(){
			if(this.imgArea==null){
				this.imgArea = ((ImageView) v.findViewById(R.id.imgArea));
			}
			return this.imgArea;
		}

		public TextView getTxtName(){
			if(this.txtName==null){
				this.txtName = ((TextView) v.findViewById(R.id.txtName));
			}
			return this.txtName;
		}
		public TextView getTxtAddress(){
			if(this.txtAddress==null){
				this.txtAddress = ((TextView) v.findViewById(R.id.txtAddress));
			}
			return this.txtAddress;
		}
		public TextView getTxtDateTime(){
			if(this.txtDateTime==null){
				this.txtDateTime = ((TextView) v.findViewById(R.id.txtDateTime));
			}
			return this.txtDateTime;
		}
		public TextView getTxtAppoint(){
			if(this.txtAppoint==null){
				this.txtAppoint = ((TextView) v.findViewById(R.id.txtAppoint));
			}
			return this.txtAppoint;
		}

	}
}
