/*
 * Binds a list of Mark entries to rows of the avisit_list layout for a ListView. Each row shows an
 * image, a name and a time, and also a note unless type is 2. The image URL comes from the mark's
 * first MarkPic or, failing that, from the mark's medium URL, and loads through AsyncImageLoader.
 * A late load reaches its row by finding the ImageView whose tag equals that URL. Each row view
 * keeps a CacheView in its tag, so a recycled row avoids repeating its view lookups.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.MarkPic;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class AVisitAdapter extends ArrayAdapter<Mark> {
	private static String TAG = "AVisitAdapter";

	private List<Mark> listAVisit;
	private List<MarkPic> markPics;
	/**
	 * Each getView call sets this to the current mark's first picture or to null. It is shared
	 * across rows, so every bind must overwrite it.
	 */
	private MarkPic markPic;
	private LayoutInflater inflater;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * Row mode: 2 hides the note text, and any other value shows it.
	 */
	private int type;

	public AVisitAdapter(Context context, List<Mark> listAVisit,
			ListView listView, int type) {
		super(context, 0, listAVisit);

		this.listAVisit = listAVisit;

		inflater = LayoutInflater.from(context);

		this.listView = listView;
		this.asyncImageLoader = new AsyncImageLoader(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return listAVisit.size();
	}

	@Override
	public Mark getItem(int position) {
		return listAVisit.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View v, ViewGroup parentView) {
		CacheView cv = null;

		// A new row view gets a CacheView stored as its tag; a recycled row reuses the one stored
		// here.
		if (v == null) {
			v = inflater.inflate(R.layout.avisit_list, null);
			cv = new CacheView(v);
			v.setTag(cv);
		} else {
			cv = (CacheView) v.getTag();
		}

		Mark aVisit = new Mark();
		if(listAVisit != null && listAVisit.size()>0){
			aVisit = listAVisit.get(position);
		}

		if (aVisit != null) {
			if(aVisit != null){
				this.markPics = aVisit.getMarkPics();
				if(this.markPics != null && this.markPics.size()>0){
					this.markPic = this.markPics.get(0);
				}else{
					this.markPic = null;
				}
			}
			String imgUrl = null;
			if(this.markPic != null){
				imgUrl = this.markPic.getPic_url();
			}
			// A missing or empty picture URL falls back to the mark's medium URL, which may itself
			// be empty.
			if(imgUrl == null || imgUrl.equals(""))
			{
				imgUrl = aVisit.getMedium_url();
			}

			ImageView imgView = cv.getImgView();
			Drawable cachedImage = null;
			// The tag is cleared first so a recycled view stops matching a URL that was requested
			// for its previous row.
			imgView.setTag(null);
			if (imgUrl != null && !imgUrl.equals("")) {
				// Load the image and set it on the ImageView
				imgView.setTag(imgUrl);
				try {
					cachedImage = asyncImageLoader
					.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(
								Drawable imageDrawable,
								String imageUrl) {
							// The callback may run after this row has been rebound. Looking the
							// view up by URL means the image lands only on a row still tagged with
							// that URL, or on no row at all.
							ImageView imageViewByTag = (ImageView) listView
							.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag
								.setImageDrawable(imageDrawable);
							}
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "Error to load the image.");
				}
			}
			// A null return shows the nopic placeholder until the callback replaces it.
			if (cachedImage == null) {
				imgView.setImageResource(R.drawable.nopic);
			} else {
				imgView.setImageDrawable(cachedImage);
			}
			String name = aVisit.getMark_name();
			// An empty mark name falls back to the point name.
			if(name == null || name.equals("")){
				name = aVisit.getPoint_name();
			}
			cv.getLblName().setText(name);
			cv.getLblDate().setText(aVisit.getMark_time());
			TextView txtContext = cv.getLblAvisitContext();
			switch (type) {
			case 2:
				// INVISIBLE keeps the note's space in the layout, unlike GONE.
				txtContext.setVisibility(View.INVISIBLE);
				break;
			default:
				txtContext.setVisibility(View.VISIBLE);
				txtContext.setText(aVisit.getMark_note());
				break;
			}

		}
		return v;
	}

	/**
	 * Holds one row's child views. Each is found with findViewById on first access and then reused
	 * while the row view is recycled.
	 */
	private class CacheView {
		private TextView lblName;
		private TextView lblDate;
		private TextView lblAvisitContext;
		private ImageView imgView;

		private View v;

		private CacheView(View v) {
			this.v = v;
		}

		public ImageView getImgView() {
			if (imgView == null) {
				imgView = (ImageView) v.findViewById(R.id.imgAvisit);
			}
			return imgView;
		}

		public TextView getLblName() {
			if (lblName == null) {
				lblName = (TextView) v.findViewById(R.id.lblAvisitName);
			}
			return lblName;
		}

		public TextView getLblDate() {
			if (lblDate == null) {
				lblDate = (TextView) v.findViewById(R.id.lblAvisitTime);
			}
			return lblDate;
		}

		public TextView getLblAvisitContext() {
			if (lblAvisitContext == null) {
				lblAvisitContext = (TextView) v
						.findViewById(R.id.lblAvisitContext);
			}
			return lblAvisitContext;
		}

	}
}
