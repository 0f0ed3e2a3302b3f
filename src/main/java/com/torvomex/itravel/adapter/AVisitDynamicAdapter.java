/*
 * Binds AVisitDynamic items, each holding a FriendMarks, to rows of the avisit_dynamic_list
 * layout. A row shows an avatar, an optional picture that opens ImageViewerActivity when tapped,
 * the user's display name, a type label chosen from the mark type, the mark name, a note and a
 * time. Both images load through AsyncImageLoader and reach their row through the URL kept as the
 * ImageView's tag. All binding runs in one try block, so an exception leaves the row with only the
 * parts bound before it.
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

import com.torvomex.itravel.entity.AVisitDynamic;
import com.torvomex.itravel.entity.FriendMarks;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.ImageViewerActivity;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class AVisitDynamicAdapter extends ArrayAdapter<AVisitDynamic> {

	private static String TAG = "AVisitDynamicAdapter";

	/**
	 * Kept to read string resources and to start ImageViewerActivity from picture clicks.
	 */
	private Context context;

	private List<AVisitDynamic> listAVisit;
	private LayoutInflater inflater;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	public AVisitDynamicAdapter(Context context,
			List<AVisitDynamic> listAVisit, ListView listView) {
		super(context, 0, listAVisit);
		this.context = context;
		this.listAVisit = listAVisit;

		inflater = LayoutInflater.from(context);

		this.listView = listView;
		this.asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return listAVisit.size();
	}

	@Override
	public AVisitDynamic getItem(int position) {
		return listAVisit.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View v, ViewGroup parentView) {
		CacheView cv = null;

		if (v == null) {
			v = inflater.inflate(R.layout.avisit_dynamic_list, null);
			cv = new CacheView(v);
			v.setTag(cv);
		} else {
			cv = (CacheView) v.getTag();
		}

		// The position indexes the backing list directly. A null element returns the row without
		// binding, so a recycled row keeps its old content.
		AVisitDynamic aVisit = listAVisit.get(position);

		if (aVisit != null) {
			try {
				// 头像
				String imgAvatarUrl = aVisit.getMediaUrl();
				ImageView imgAvatar = (ImageView) cv.getImgAvatar();
				// The tag is set even when the URL is null, so a recycled avatar no longer matches
				// the URL of its previous row.
				imgAvatar.setTag(imgAvatarUrl);
				Drawable cachedImage = null;
				// Only URLs containing "http" are requested; any other URL keeps the nopic
				// placeholder set below.
				if (imgAvatarUrl != null
						&& imgAvatarUrl.indexOf("http") != -1) {
					cachedImage = asyncImageLoader.loadDrawable(imgAvatarUrl,
							new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(
										Drawable imageDrawable, String imageUrl) {
									// Runs when a load finishes later. findViewWithTag finds the
									// ImageView currently tagged with this URL, so a recycled row
									// that was rebound to another URL is skipped.
									ImageView imageViewByTag = (ImageView) listView
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageDrawable(imageDrawable);
									}
								}
							});
				}
				// Image
				if (cachedImage == null) {
					imgAvatar.setImageResource(R.drawable.nopic);
				} else {
					imgAvatar.setImageDrawable(cachedImage);
				}

				// 图片
				final String imgAvisitUrl = aVisit.getMarkPicUrl();
				// With no picture URL, the picture frame is removed from the layout entirely.
				if(imgAvisitUrl==null){
					cv.getLayImg().setVisibility(View.GONE);
				}else{
					final String picUrl = aVisit.getPicUrl();
					// The note logic further down recomputes this visibility.
					cv.getLayAvisitNote().setVisibility(View.VISIBLE);
					cv.getLayImg().setVisibility(View.VISIBLE);
					ImageView imgAvisit = (ImageView) cv.getImgAvisit();
					// A new listener is attached on every bind, so a recycled row opens the
					// picture of its current item. The extra "id" carries getPicUrl, which is a
					// different value from the URL displayed.
					imgAvisit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//跳转到ImageViewerActivity
							Intent intent = new Intent(context, ImageViewerActivity.class);
	 						intent.putExtra("id", picUrl);
	 						context.startActivity(intent);
						}
					});
					imgAvisit.setTag(imgAvisitUrl);
					try {
						Drawable drawable = null;
						if (imgAvisitUrl != null && imgAvisitUrl.indexOf("http")!=-1) {
							drawable = asyncImageLoader.loadDrawable(
									imgAvisitUrl, new AsyncImageLoader.ImageCallback() {
										public void imageLoaded(
												Drawable imageDrawable,
												String imageUrl) {
											ImageView imageViewByTag = (ImageView) listView
													.findViewWithTag(imageUrl);
											if (imageViewByTag != null) {
												imageViewByTag
														.setImageDrawable(imageDrawable);
											}
										}
									});
							// A non-null result is used at once; a null result shows nopic until
							// the callback finds this view by its tag.
							if (drawable == null) {
								imgAvisit.setImageResource(R.drawable.nopic);
							} else {
								imgAvisit.setImageDrawable(drawable);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				FriendMarks mark = aVisit.getMark();
				// These defaults clear text left over from a recycled row. The raiders label
				// starts empty, and the visit_who_avisit string is used for D and for any
				// unrecognised type.
				String lblRaiders = "";
				int resId = R.string.visit_who_avisit;
				String markType = mark.getMark_type(); 
				if (markType.equals("D")) {
					resId = R.string.visit_who_avisit;
				} else if (markType.equals("N")) {
					resId = R.string.visit_who_yearn;
				} else if (markType.equals("G")) {
					// Only type G fills the raiders label and uses the visit_on string.
					lblRaiders = context.getResources().getText(
							R.string.visit_raiders).toString();
					resId = R.string.visit_on;
				}
				String name = aVisit.getNickName();
				// An empty nickname falls back to the user name; the mark name below falls back to
				// the point name in the same way.
				if (name == null || name.equals("")) {
					name = aVisit.getUserName();
				}
				cv.getTxtName().setText(name);
				String strType = context.getResources().getText(resId)
						.toString();
				cv.getTxtType().setText(strType);
				String avistName = mark.getMark_name();
				if (avistName == null || avistName.equals("")) {
					avistName = mark.getPoint_name();
				}
				// The mark name goes through StringHelper.cut with a limit of 10 before it is
				// displayed.
				cv.getTxtAvisitName().setText(StringHelper.cut(avistName, 10));
				cv.getTxtRaidersType().setText(lblRaiders);
				String avisitNote = mark.getMark_note();

				// Type N shows the note block only when there is note text. D and other types also
				// show it when a picture URL exists, and in that case hide only the note text.
				if (markType.equals("N")) {
					if ((avisitNote == null || avisitNote.equals(""))) {
						cv.getLayAvisitNote().setVisibility(View.INVISIBLE);
					} else {
						cv.getLayAvisitNote().setVisibility(View.VISIBLE);
						cv.getTxtNote().setVisibility(View.VISIBLE);
						cv.getTxtNote().setText(avisitNote);
					}
				} else if (markType.equals("D")) {
					if ((avisitNote == null || avisitNote.equals(""))) {
						if (imgAvisitUrl == null) {
							cv.getLayAvisitNote().setVisibility(View.INVISIBLE);
						} else {
							cv.getLayAvisitNote().setVisibility(View.VISIBLE);
							// The block stays visible because a picture URL exists; only the empty
							// note text is hidden.
							cv.getTxtNote().setVisibility(View.INVISIBLE);
						}
					} else {
						cv.getLayAvisitNote().setVisibility(View.VISIBLE);
						cv.getTxtNote().setVisibility(View.VISIBLE);
						cv.getTxtNote().setText(avisitNote);
					}
				} else {
					// The same rules as type D apply.
					if ((avisitNote == null || avisitNote.equals(""))) {
						if (imgAvisitUrl == null) {
							cv.getLayAvisitNote().setVisibility(View.INVISIBLE);
						} else {
							cv.getLayAvisitNote().setVisibility(View.VISIBLE);
							cv.getTxtNote().setVisibility(View.INVISIBLE);
						}
					} else {
						cv.getLayAvisitNote().setVisibility(View.VISIBLE);
						cv.getTxtNote().setVisibility(View.VISIBLE);
						cv.getTxtNote().setText(avisitNote);
					}
				}
				cv.getTxtTime().setText(mark.getMark_time());

			} catch (Exception e) {
				// Catches any exception from the whole binding block, for example from a null mark
				// or mark type, and logs it with this fixed message.
				Log.e(TAG, "Error to load the image.");
				e.printStackTrace();
			}
		}
		return v;
	}

	/**
	 * Caches this row's child views after the first findViewById lookup. It is stored as the row
	 * view's tag so recycled rows reuse it.
	 */
	private class CacheView {
		private TextView txtName;
		private TextView txtAvisitName;
		private TextView txtType;
		private TextView txtRaidersType;
		private ImageView imgAvatar;
		private ImageView imgAvisit;
		private TextView txtNote;
		private TextView txtTime;
		private FrameLayout layImg;
		private LinearLayout layAvisitNote;

		private View v;

		private CacheView(View v) {
			this.v = v;
		}

		public TextView getTxtName() {
			if (txtName == null) {
				txtName = (TextView) v.findViewById(R.id.txtUserName);
			}
			return txtName;
		}

		public TextView getTxtNote() {
			if (txtNote == null) {
				txtNote = (TextView) v.findViewById(R.id.txtAvisitNote);
			}
			return txtNote;
		}

		public TextView getTxtTime() {
			if (txtTime == null) {
				txtTime = (TextView) v.findViewById(R.id.txtAvisitTime);
			}
			return txtTime;
		}

		public TextView getTxtType() {
			if (txtType == null) {
				txtType = (TextView) v.findViewById(R.id.txtAvisitType);
			}
			return txtType;
		}

		public TextView getTxtAvisitName() {
			if (txtAvisitName == null) {
				txtAvisitName = (TextView) v.findViewById(R.id.txtAvisitName);
			}
			return txtAvisitName;
		}

		public TextView getTxtRaidersType() {
			if (txtRaidersType == null) {
				txtRaidersType = (TextView) v
						.findViewById(R.id.txtRaidersType);
			}
			return txtRaidersType;
		}

		public ImageView getImgAvatar() {
			if (imgAvatar == null) {
				imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
			}
			return imgAvatar;
		}

		public ImageView getImgAvisit() {
			if (imgAvisit == null) {
				imgAvisit = (ImageView) v.findViewById(R.id.imgAvisit);
			}
			return imgAvisit;
		}
		public LinearLayout getLayAvisitNote() {
			if (layAvisitNote == null) {
				layAvisitNote = (LinearLayout) v
						.findViewById(R.id.layAvisitNote);
			}
			return layAvisitNote;
		}
		public FrameLayout getLayImg() {
			if (layImg == null) {
				layImg = (FrameLayout) v
						.findViewById(R.id.layImg);
			}
			return layImg;
		}
	}
}
