/*
 * Binds HandPaint entries to download-list rows showing a map name, an update time, a size in
 * kilobytes and, for maps not yet downloaded, a percentage and a progress bar. Every row uses the
 * same list drawable from HandmapHelper, falling back to nopic when that lookup yields null.
 * Downloaded maps hide the percent text and download button and show a reformatted update time
 * instead. Of the constructor arguments, only the context and the list are kept, and the list also
 * supplies the count.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.tools.HandmapHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TimeFormater;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class AreaHandMapAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HandPaint> listHp;

	/**
	 * completed and percentage are shared fields rewritten on each getView, so they hold the
	 * values of the row bound last.
	 */
	private int completed;
	private String percentage;
	Context context;

	public AreaHandMapAdapter(Context context, List<HandPaint> listHp,
			final ListView galleryListView, View.OnClickListener listenerList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listHp = listHp;
	}

	@Override
	public int getCount() {
		return listHp != null ? listHp.size() : 0;
	}

	@Override
	public HandPaint getItem(int position) {
		return listHp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.area_handmap_download_list,
					null);
		}
		// A new ViewCache is created on every call, even for a recycled row, so child views are
		// looked up again each time.
		ViewCache vc = new ViewCache(convertView);
		convertView.setTag(vc);

		final HandPaint handPaint = getItem(position);

		if (handPaint != null) {
			ImageView imgV = vc.getImgHandmap();
			Drawable draw = context.getResources().getDrawable(
					HandmapHelper.getDrawableIdForList());
			if (draw == null) {
				draw = context.getResources().getDrawable(R.drawable.nopic);
			}
			imgV.setImageDrawable(draw);

			vc.getTxtAreaName().setText(handPaint.getMap_Name());
			vc.getTxtUpdateTime().setText(handPaint.getMod_time());
			int size = handPaint.getMap_size();
			// Integer division rounds down: a map_size of 5000 shows "4K", and anything under 1024
			// shows "0K".
			String str = size / 1024 + "K";
			vc.getTxtDateSize().setText(str);
			final ImageButton btnDownload = vc.getBtnDownload();
			TextView percent = vc.getTxtPercentage();
			final ProgressBar proDownload = vc.getProDownload();

			completed = handPaint.getCompleted_size();

			if (handPaint.getDownloaded()) {
				percent.setVisibility(View.GONE);
				btnDownload.setVisibility(View.GONE);
				// The mod time is reformatted by TimeFormater and suffixed with the Chinese word
				// for "updated".
				vc.getTxtUpdateTime().setText(
						TimeFormater.parseUpdateTime(handPaint.getMod_time())
								+ "更新");
			} else {
				percent.setVisibility(View.VISIBLE);
				btnDownload.setVisibility(View.VISIBLE);
				btnDownload.setBackgroundResource(R.drawable.btn_start);
				percentage = StringHelper.getPercent(completed, size);
				// The prefix is Chinese for "downloaded". The bar uses the map size as its
				// maximum, so completed 512 of size 2048 fills a quarter of it.
				percent.setText("已下载" + percentage);
				proDownload.setTag(position);
				proDownload.setMax(size);
				proDownload.setProgress(completed);
			}
			btnDownload.setTag(position);
			btnDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		return convertView;
	}

	/**
	 * Finds each child view of a row lazily on first use and keeps it for later getter calls.
	 */
	private class ViewCache {
		private View v;
		private ImageView imgHandmap;
		private TextView txtAreaName;
		private TextView txtUpdateTime;
		private TextView txtDateSize;
		private TextView txtPercentage;
		private ImageButton btnDownload;
		private ProgressBar proDownload;

		public ViewCache(View v) {
			this.v = v;
		}

		public ImageView getImgHandmap() {
			if (imgHandmap == null) {
				imgHandmap = (ImageView) v.findViewById(R.id.imgHandmap);
			}
			return imgHandmap;
		}

		public TextView getTxtAreaName() {
			if (txtAreaName == null) {
				txtAreaName = (TextView) v.findViewById(R.id.txtAreaName);
			}
			return txtAreaName;
		}

		public TextView getTxtUpdateTime() {
			if (txtUpdateTime == null) {
				txtUpdateTime = (TextView) v.findViewById(R.id.txtUpdateTime);
			}
			return txtUpdateTime;
		}

		public TextView getTxtDateSize() {
			if (txtDateSize == null) {
				txtDateSize = (TextView) v.findViewById(R.id.txtDateSize);
			}
			return txtDateSize;
		}

		public TextView getTxtPercentage() {
			if (txtPercentage == null) {
				txtPercentage = (TextView) v.findViewById(R.id.txtPercentage);
			}
			return txtPercentage;
		}

		public ImageButton getBtnDownload() {
			if (btnDownload == null) {
				btnDownload = (ImageButton) v.findViewById(R.id.btnDownload);
			}
			return btnDownload;
		}

		public ProgressBar getProDownload() {
			if (proDownload == null) {
				proDownload = (ProgressBar) v.findViewById(R.id.proDownload);
			}
			return proDownload;
		}

	}
}
