/*
 * Binds AreaPeripheral entries into area rows of a ListView, choosing which texts appear from the
 * simple class name of the Context that built the adapter. Distance-based screens show a formatted
 * distance and an address. The recent-record screen adds a browse time, search adds a short note,
 * and the recommendation screen shows a formatted reason. Images go through renderImage, which
 * tags the ImageView with its URL so the asynchronous callback finds it in the ListView only while
 * the row still shows that URL. A ViewCache kept as the row tag avoids repeated findViewById calls
 * on recycled rows.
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

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.AThemeActivity;
import com.torvomex.itravel.ui.AroundAreaActivity;
import com.torvomex.itravel.ui.CharacteristListActivity;
import com.torvomex.itravel.ui.DomesticAreaActivity;
import com.torvomex.itravel.ui.NearbyAreaActivity;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.RecentlyRecordActivity;
import com.torvomex.itravel.ui.RecommendAreaActivity;
import com.torvomex.itravel.ui.SearchActivity;

import java.util.List;

public class AreaAdapter extends ArrayAdapter<AreaPeripheral> {
	private LayoutInflater inflater;
	private List<AreaPeripheral> listResult;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	private static String TAG="AreaAdapter";
	/**
	 * Its runtime class picks the display mode in getView; a context of any class not listed there
	 * gets only image, name and appointment label.
	 */
	private Context context;

	public AreaAdapter(Context ctx, List<AreaPeripheral> results,
			final ListView listView) {
		super(ctx, 0, results);
		listResult = results;

		inflater = LayoutInflater.from(ctx);
		this.listView = listView;
		this.context = ctx;
		asyncImageLoader = new AsyncImageLoader(ctx);

	}

	@Override
	public int getCount() {
		return listResult.size();
	}

	@Override
	public AreaPeripheral getItem(int position) {
		return listResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* v = each cell,upadte cell data and show */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;
		if (v == null) {
			v = inflater.inflate(R.layout.area_list_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		// Nothing is bound for a null entry or for an entry without an Area.
		AreaPeripheral ap = listResult.get(position);
		if (ap != null) {
			Area area = ap.getArea();
			if (area != null) {
				renderImage(ap.getImgUrl(), vc.getImgArea());
				String areaName = StringHelper.cut(area.getArea_name(), 8);
				vc.getTxtName().setText(areaName);
				// Simple names are compared, so classes sharing a simple name in different
				// packages are treated alike.
				String className = context.getClass().getSimpleName();
				TextView txtContent = vc.getTxtContent();
				TextView txtDistance = vc.getTxtDistance();
				TextView txtAppoint = vc.getTxtAppoint();
				if (className.equals(AThemeActivity.class.getSimpleName())
						|| className.equals(AroundAreaActivity.class
								.getSimpleName())
						|| className.equals(NearbyAreaActivity.class
								.getSimpleName())
						|| className.equals(CharacteristListActivity.class
								.getSimpleName())) {
					// The area_distance resource is used as a format string, filled with the text
					// that parseDistance makes from the entry's distance.
					String distanceInfo = context.getResources()
							.getText(R.string.area_distance).toString();
					distanceInfo = String.format(distanceInfo,
							StringHelper.parseDistance(ap.getDistance()));
					txtDistance.setText(distanceInfo);
					txtContent.setText(ap.getAddr());
					vc.getTxtDistance().setVisibility(View.VISIBLE);
				} else if (className.equals(DomesticAreaActivity.class
						.getSimpleName())) {
					txtContent.setText(area.getAddress());
				} else if (className.equals(RecentlyRecordActivity.class
						.getSimpleName())) {
					txtContent.setText(area.getAddress());
					// Used as a format template, filled with the entry's browse time and shown in
					// txtInfo, which this branch makes visible.
					String browseTime = context.getResources()
							.getText(R.string.area_browse_time).toString();
					vc.getTxtInfo().setVisibility(View.VISIBLE);
					vc.getTxtInfo().setText(
							String.format(browseTime, ap.getBrowseTime()));
				} else if (className
						.equals(SearchActivity.class.getSimpleName())) {
					txtContent.setText(area.getAddress());
					vc.getTxtInfo().setVisibility(View.VISIBLE);
					vc.getTxtInfo().setText(StringHelper.cut(area.getArea_shortnote(), 19));

				} else if (className.equals(RecommendAreaActivity.class
						.getSimpleName())) {
					String recommendedReason = context.getResources()
							.getText(R.string.area_recommended_reason)
							.toString();
					txtContent.setText(String.format(recommendedReason, area.getShortreason()
							));
				} 
				
				// The appointment label is shown or hidden for every row with an Area, whatever
				// the screen.
				if (ap.isAppoint()) {
					txtAppoint.setVisibility(View.VISIBLE);
				}else {					
					txtAppoint.setVisibility(View.GONE);
				}
			}

		}
		return v;
	}
	/* 渲染图片 */
	private void renderImage(String imageUrl, ImageView imageView) {
		// Stays null when the URL check fails or loading throws, and the placeholder is then
		// shown; the tag is cleared first and set only for checked URLs.
		Drawable cachedImage = null;
		// Clearing the tag means that if the new URL fails the check, a callback still pending for
		// the view's previous URL can no longer find it by that tag.
		try {
			imageView.setTag(null);
			if (ImageFileHelper.checkUrl(imageUrl)) {
				imageView.setTag(imageUrl);
				cachedImage = asyncImageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								}
							}
						});
			}
		} catch (Exception ex) {
			Log.e(TAG, "Error to load the image.");
		}

		// A checked URL that has not loaded yet also gives null here, so the placeholder shows
		// until the callback replaces it.
		if (cachedImage == null) {
			imageView.setImageResource(R.drawable.nopic);
		} else {
			imageView.setImageDrawable(cachedImage);
		}
	}

	/**
	 * Lazily looks up and keeps a row's child views; each getter runs findViewById at most once
	 * per view.
	 */
	private class ViewCache {
		private View v;
		private ImageView imgArea;
		private TextView txtName;
		private TextView txtContent;
		private TextView txtDistance;
		private TextView txtInfo;
		private TextView txtAppoint;

		public ViewCache(View v) {
			this.v = v;
		}

		public ImageView getImgArea() {
			if (imgArea == null) {
				imgArea = (ImageView) v.findViewById(R.id.imgArea);
			}
			return imgArea;
		}

		public TextView getTxtName() {
			if (txtName == null) {
				txtName = (TextView) v.findViewById(com.fenmeto.jni.R.id.txtName);
			}
			return txtName;
		}

		public TextView getTxtContent() {
			if (txtContent == null) {
				txtContent = (TextView) v.findViewById(R.id.txtContent);
			}
			return txtContent;
		}

		public TextView getTxtInfo() {
			if (txtInfo == null) {
				txtInfo = (TextView) v.findViewById(R.id.txtInfo);
			}
			return txtInfo;
		}

		public TextView getTxtDistance() {
			if (txtDistance == null) {
				txtDistance = (TextView) v.findViewById(R.id.txtDistance);
			}
			return txtDistance;
		}
		public TextView getTxtAppoint() {
			if (txtAppoint == null) {
				txtAppoint = (TextView) v.findViewById(R.id.txtAppoint);
			}
			return txtAppoint;
		}
	}
}
