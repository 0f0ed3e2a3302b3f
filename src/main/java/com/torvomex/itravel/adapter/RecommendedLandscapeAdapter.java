/*
 * Shows recommended landscapes as rows with a name, a shortened description and a remote image.
 * getView reuses recycled rows through a ViewCache kept in the row's tag. Images come from
 * AsyncImageLoader, either at once when it returns a drawable or later through a callback that
 * finds the row's ImageView in listView by its URL tag.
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

import com.torvomex.itravel.entity.Landscape;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class RecommendedLandscapeAdapter extends ArrayAdapter<Landscape> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * This is the same list handed to the ArrayAdapter superclass; getCount, getItem and getView
	 * read it directly.
	 */
	private List<Landscape> listLand;
	private ListView listView;
    private AsyncImageLoader imgLoader;

	public RecommendedLandscapeAdapter(Context context, List<Landscape> listLand,ListView listView) {
		super(context, 0, listLand);
		this.listLand = listLand;
		this.context = context;
		this.listView = listView;
		this.imgLoader = new AsyncImageLoader(context);
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return listLand.size();
	}

	public Landscape getItem(int position) {
		return listLand.get(position);
	}

	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the slot rather than the landscape if the list
		// is reordered.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;
		
		if (v == null) {
			v = this.inflater.inflate(R.layout.recommended_landscape_list, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}
		
		Landscape land = listLand.get(position);
		
		if (land != null) {
			vc.getTxtName().setText(land.getName());
			// The description is passed to StringHelper.cut with a limit of 27.
			vc.getTxtDesc().setText(StringHelper.cut(land.getDesc(), 27));
			
			String imageUrl = land.getImgUrl();
			ImageView imgLand =vc.getImgArea();
            Drawable draw = null;
            
            imgLand.setTag(null);
            if(imageUrl != null && !imageUrl.equals("") && imageUrl.indexOf("http") != -1) {
            	// The tag is set only for loadable URLs; a recycled row's old URL tag is cleared
            	// above, so a late callback for that URL no longer matches this view.
            	imgLand.setTag(imageUrl);
               // A non-null result is shown at once. Otherwise the callback sets the drawable on
               // whichever view in listView still carries this URL as its tag, or does nothing if
               // none does.
               draw = imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
                   public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                       ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
                       if (imageViewByTag != null) {
                    	   imageViewByTag.setImageDrawable(imageDrawable);
                       }
                   }
               });
           }
           if (draw != null) {
        	   imgLand.setImageDrawable(draw);
           } else {
        	   // The placeholder covers rows with no usable URL and rows whose image is still
        	   // loading.
        	   Drawable drawable = getContext().getResources().getDrawable(R.drawable.nopic);
        	   imgLand.setImageDrawable(drawable);
           }
		}
		return v;
	}
	
	private class ViewCache {
		private View v;
		private TextView txtName;
		private TextView txtDesc;
		private ImageView imgArea;

		public ViewCache(View v) {
			this.v = v;
		}

		public TextView getTxtName() {
			// Each subview is found once per row view and then reused from its field on later
			// rebinds.
			if (txtName == null) {
				txtName = (TextView) v.findViewById(com.fenmeto.jni.R.id.txtName);
			}
			return txtName;
		}

		public TextView getTxtDesc() {
			if (txtDesc == null) {
				txtDesc = (TextView) v.findViewById(R.id.txtDesc);
			}
			return txtDesc;
		}

		public ImageView getImgArea() {
			if (imgArea == null) {
				imgArea = (ImageView) v.findViewById(R.id.imgArea);
			}
			return imgArea;
		}
	}
}
