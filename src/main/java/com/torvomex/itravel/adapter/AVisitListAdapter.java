/*
 * Binds Mark records to rows of a ListView, showing an avatar, the first attached picture, a
 * shortened name, a note, a label chosen by the list type and a date. getView reuses a row's
 * CacheView, kept as the row tag, so child lookups happen once per inflated row. Both images go
 * through one AsyncImageLoader. Each ImageView is tagged with its URL, and the load callback
 * searches the ListView for a view still carrying that tag before setting the picture, so a row
 * recycled for another URL is left alone. Tapping the picture opens ImageViewerActivity with that
 * picture's URL.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.MarkPic;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.ImageViewerActivity;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class AVisitListAdapter extends ArrayAdapter<Mark> {

	private Context context;
	private LayoutInflater inflater;
	private List<Mark> listAVisit;

	private static String TAG = "AVisitListAdapter";

	private AsyncImageLoader imgLoader;
	private ListView lv;

	/**
	 * Set from the first picture's pic_url during binding, then read later in getView to choose
	 * how the note area is shown.
	 */
	private String mediumUrl;
	/**
	 * Selects the label resource: 1, 2 and 3 map to the three strings in getView, and any other
	 * value leaves the label empty.
	 */
	private int type;

	public AVisitListAdapter(Context context, List<Mark> listAVisit,
			ListView lv, int type) {
		// Resource id 0 is passed because getView is overridden and inflates its own layout; the
		// superclass and this class read the same list.
		super(context, 0, listAVisit);
		this.listAVisit = listAVisit;
		this.lv = lv;
		this.context = context;
		this.type = type;

		this.inflater = LayoutInflater.from(context);
		this.imgLoader = new AsyncImageLoader(context);
	}

	public int getCount() {
		return this.listAVisit.size();
	}

	public Mark getItem(int position) {
		return this.listAVisit.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CacheView cv;
		if (v == null) {
			// Inflated with a null parent, then a CacheView is attached as the tag so later calls
			// that receive this recycled row reuse its cached child lookups.
			v = this.inflater.inflate(R.layout.avisit_list_item, null);
			cv = new CacheView(v);
			v.setTag(cv);
		} else {
			cv = (CacheView) v.getTag();
		}

		// Any exception during binding is caught below and only logged, so the row is returned
		// with whatever was set before the failure.
		try {
			Mark aVisit = this.listAVisit.get(position);

			String imageUrl = aVisit.getMedia_url();
			ImageView imageView = cv.getImgAvatar();
			imageView.setTag(imageUrl);
			// Only strings containing "http" anywhere, which includes https, are loaded. For
			// example, null or "/img/a.jpg" show the nopic placeholder directly.
			if (imageUrl == null || imageUrl.indexOf("http") == -1) {
				imageView.setImageResource(R.drawable.nopic);
			} else {
				Drawable draw = imgLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) lv
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				// A null result shows the placeholder now; the callback above replaces it when the
				// image arrives, if a view with this URL tag is still in the list.
				if (draw == null) {
					imageView.setImageResource(R.drawable.nopic);
				} else {
					imageView.setImageDrawable(draw);
				}
			}

			List<MarkPic> markPiclist = aVisit.getMarkPics();

			// Only the first MarkPic is shown; with no pictures the image frame is hidden.
			if (markPiclist != null && markPiclist.size() > 0) {
				MarkPic markPic = markPiclist.get(0);

				mediumUrl = markPic.getPic_url();
				// Captured as final so the click listener, created on each bind, opens the viewer
				// with this row's picture rather than a later row's.
				final String picUrl = markPic.getMedium_url();

				if (mediumUrl != null && mediumUrl.indexOf("http") != -1) {
					cv.getLayNote().setVisibility(View.VISIBLE);
					cv.getLayImage().setVisibility(View.VISIBLE);
					ImageView imgAvisit = cv.getImgAvisit();
					imgAvisit.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ImageViewerActivity.class);
							intent.putExtra("id", picUrl);
							context.startActivity(intent);
						}
					});

					imgAvisit.setTag(mediumUrl);
					if (mediumUrl.indexOf("http") != -1) {
						Drawable drawable = imgLoader.loadDrawable(mediumUrl,
								new AsyncImageLoader.ImageCallback() {
									public void imageLoaded(
											Drawable imageDrawable,
											String mediumUrl) {
										ImageView imageViewByTag = (ImageView) lv
												.findViewWithTag(mediumUrl);
										if (imageViewByTag != null) {
											imageViewByTag.setImageDrawable(imageDrawable);
										}
									}
								});

						if (drawable == null) {
							imgAvisit.setImageResource(R.drawable.nopic);
						} else {
							imgAvisit.setImageDrawable(drawable);
						}
					}
				} else {
					cv.getLayImage().setVisibility(View.GONE);
				}
			} else {
				cv.getLayImage().setVisibility(View.GONE);
			}

			String title = StringHelper.cut(aVisit.getName(), 16);
			cv.getTxtName().setText(title);

			String note = aVisit.getMark_note();
			if (note != null && !note.equals("")) {
				cv.getLayNote().setVisibility(View.VISIBLE);
				cv.getTxtNote().setVisibility(View.VISIBLE);
				cv.getTxtNote().setText(note);
			} else {
				// With no note, a picture keeps the note area visible for the image but removes
				// the text. With no picture, the area is made INVISIBLE, which keeps its space in
				// the layout.
				if (mediumUrl == null || mediumUrl.equals("")) {
					cv.getLayNote().setVisibility(View.INVISIBLE);
				} else {
					cv.getLayNote().setVisibility(View.VISIBLE);
					cv.getTxtNote().setVisibility(View.GONE);
				}
			}

			String info = "";
			/* type 1表示我的足迹，2表示拍客心愿，3表示游记参考 */
			if (type == 1) {
				info = context.getResources().getText(R.string.mm_marker)
						.toString();
			} else if (type == 2) {
				info = context.getResources().getText(R.string.visit_yearn)
						.toString();
			} else if (type == 3) {
				info = context.getResources().getText(R.string.visit_raiders)
						.toString();
				cv.getTxtNote().setText(note);
			}

			cv.getTxtType().setText(info);

			String date = aVisit.getMark_time();
			// A mark_time of "" falls back to create_time, so the row still shows a date.
			if (date.equals("")) {
				date = aVisit.getCreate_time();
			}
			cv.getTxtDate().setText(date);

		} catch (Exception ex) {
			Log.e(TAG, "Error to load the image.");
		}
		return v;
	}

	/**
	 * Holds lazily found child views of one row; each getter calls findViewById once and returns
	 * the stored view afterwards.
	 */
	private class CacheView {
		private View v;
		private ImageView imgAvatar;
		private ImageView imgAvisit;

		private TextView txtName;
		private TextView txtNote;
		private TextView txtDate;
		private TextView txtType;

		private LinearLayout layNote;
		private FrameLayout layImage;

		private CacheView(View v) {
			this.v = v;
		}

		public ImageView getImgAvatar() {
			if (this.imgAvatar == null) {
				this.imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
			}
			return this.imgAvatar;
		}

		public TextView getTxtName() {
			if (this.txtName == null) {
				this.txtName = (TextView) v.findViewById(com.fenmeto.jni.R.id.txtName);
			}
			return this.txtName;
		}

		public TextView getTxtNote() {
			if (this.txtNote == null) {
				this.txtNote = (TextView) v.findViewById(R.id.txtNote);
			}
			return this.txtNote;
		}

		public TextView getTxtDate() {
			if (this.txtDate == null) {
				this.txtDate = (TextView) v.findViewById(R.id.txtTime);
			}
			return this.txtDate;
		}

		public TextView getTxtType() {
			if (this.txtType == null) {
				this.txtType = (TextView) v.findViewById(R.id.txtType);
			}
			return this.txtType;
		}

		public ImageView getImgAvisit() {
			if (this.imgAvisit == null) {
				this.imgAvisit = (ImageView) v.findViewById(R.id.imgAvisit);
			}
			return this.imgAvisit;
		}

		public LinearLayout getLayNote() {
			if (this.layNote == null) {
				this.layNote = (LinearLayout) v.findViewById(R.id.layNote);
			}
			return this.layNote;
		}

		public FrameLayout getLayImage() {
			if (this.layImage == null) {
				this.layImage = (FrameLayout) v.findViewById(R.id.layImg);
			}
			return this.layImage;
		}

	}
}
