/*
 * Binds a list of UserComment entries to ListView rows, each showing an avatar, nickname, rating,
 * comment text, a shortened timestamp and a like button. Rows are recycled through a CacheView
 * holder kept in the row's tag. Avatars come from AsyncImageLoader, and its callback finds the
 * target ImageView by searching the ListView for the URL tag, so a recycled row now bound to
 * another URL is not overwritten. Tapping the avatar or nickname opens FriendsInfoActivity for
 * that commenter, while like clicks go to the caller's listener, with the row index in the
 * button's tag.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvomex.itravel.entity.UserComment;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.AsyncImageLoader.ImageCallback;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.FriendsInfoActivity;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class SeeCommentListAdapter extends ArrayAdapter<UserComment>{
	private LayoutInflater inflater;
 
	/**
	 * The same list handed to ArrayAdapter; getCount, getItem and getView read it directly rather
	 * than through the superclass.
	 */
	private List<UserComment> list;
	
	/**
	 * Used only by the image callback to look up the ImageView whose tag equals the loaded URL.
	 */
	private ListView lv;
	
	private AsyncImageLoader imgLoader;
	
	private static String TAG = "SeeCommentListAdapter";
	
	/**
	 * Like-button handler from the caller; attached only to rows whose comment is not yet liked.
	 */
	private OnClickListener listenerList;
	
	private Context context;
	
	public SeeCommentListAdapter(Context mContext, List<UserComment> listCmt,
			ListView lv, OnClickListener listenerList) {
		super(mContext, 0, listCmt);
		this.list = listCmt;
		this.lv = lv;
		this.context = mContext;
		inflater = LayoutInflater.from(mContext);
		imgLoader = new AsyncImageLoader(mContext);
		this.listenerList = listenerList;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserComment getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		// The item id is simply the position.
		return arg0;
	}

	@Override
	public View getView(int index, View v, ViewGroup parent) {
		CacheView cv;
		if(v == null){
			v = inflater.inflate(R.layout.see_comment_list_item, null);
			cv = new CacheView(v);
			v.setTag(cv);
		}else{
			cv = (CacheView)v.getTag();
		}
		UserComment sc = list.get(index);
		if(sc != null){
			String avatarUrl = sc.getMedia_url();
			try{
				ImageView imgAvatar = cv.getImgAvatar();
				// Tagging the view with its URL is what lets the callback find it; a late callback
				// for a URL no visible row carries finds no view and does nothing.
				imgAvatar.setTag(avatarUrl);
				Drawable cachedImage = imgLoader.loadDrawable(avatarUrl, new ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) lv.findViewWithTag(imageUrl);
						if(imageViewByTag != null){
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
				// A null result shows the nopic placeholder until the callback sets the loaded
				// drawable.
				if(cachedImage == null){
					imgAvatar.setImageResource(R.drawable.nopic);
				}else{
					imgAvatar.setImageDrawable(cachedImage);
				}
				// A new listener on each bind, so a recycled row opens the commenter it currently
				// shows.
				imgAvatar.setOnClickListener(new NameListener(sc.getSubs_id()));
			}catch(Exception ex){
				Log.e(TAG, "Error to load the image.");
				ex.printStackTrace();
			}
			
			cv.getTxtName().setText(sc.getNick_name());
			cv.getTxtName().setOnClickListener(new NameListener(sc.getSubs_id()));
			
			// A blank rate shows zero stars; non-numeric text makes Float.valueOf throw
			// NumberFormatException, which this method does not catch.
			float rate = 0.0f;
			if(!StringHelper.isBlank(sc.getRate())){
				rate = Float.valueOf(sc.getRate());
			}
			cv.getRbLevel().setRating(rate);
			
			cv.getTxtContent().setText(sc.getNote());
			String time = sc.getCreate_time();
			// Drops the first two and last three characters, so "yyyy-MM-dd HH:mm:ss" becomes
			// "yy-MM-dd HH:mm"; strings shorter than five characters throw.
			time = time.substring(2, time.length()-3);
			cv.getTxtTime().setText(time);
			
			// The resource string is a format template into which the like count is filled.
			String btnStr = String.format(context.getResources().getText(R.string.area_comment_like).toString(), sc.getLike_cnt());
			Button likeBtn = cv.getBtnLike();
			likeBtn.setText(btnStr);
			// The row index, stored for the shared like listener.
			likeBtn.setTag(index);
			// Liked comments get the selected icon and no listener is attached here.
			if(sc.isComment()){
				likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_sel, 0, 0, 0);
			}else{
				likeBtn.setOnClickListener(listenerList);
				likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_nor, 0, 0, 0);
			}
		}
		
		
		return v;
	}
	
	/**
	 * View holder that looks up each child lazily on first use and keeps it for the life of the
	 * row view.
	 */
	private class CacheView{
		private View v;
		
		private ImageView imgAvatar;
		private TextView txtName;
		private TextView txtTime;
		private RatingBar rbLevel;
		private TextView txtContent;
		private Button btnLike;
		
		private CacheView(View v){
			this.v = v;
		}

		public ImageView getImgAvatar() {
			if(imgAvatar == null)
				imgAvatar = (ImageView)v.findViewById(R.id.img_avatar);
			return imgAvatar;
		}

		public TextView getTxtName() {
			if(txtName == null)
				txtName = (TextView)v.findViewById(R.id.txt_name);
			return txtName;
		}

		public TextView getTxtTime() {
			if(txtTime == null)
				txtTime = (TextView)v.findViewById(R.id.txt_time);
			return txtTime;
		}

		public RatingBar getRbLevel() {
			if(rbLevel == null)
				rbLevel = (RatingBar)v.findViewById(R.id.rb_level);
			return rbLevel;
		}

		public TextView getTxtContent() {
			if(txtContent == null)
				txtContent = (TextView)v.findViewById(R.id.txt_content);
			return txtContent;
		}

		public Button getBtnLike() {
			if(btnLike == null)
				btnLike = (Button)v.findViewById(R.id.btn_like);
			return btnLike;
		}
		
	}
	
	/**
	 * 头像和昵称跳转
	 */
	private class NameListener implements OnClickListener{

		private int subId;
		
		public NameListener(int subId){
			this.subId = subId;
		}
		
		@Override
		public void onClick(View v) {
			// The commenter's subscriber id is passed under the "subsId" extra.
			Intent intent = new Intent(context, FriendsInfoActivity.class);
			intent.putExtra("subsId", subId);
			context.startActivity(intent);
		}
		
	}
}
