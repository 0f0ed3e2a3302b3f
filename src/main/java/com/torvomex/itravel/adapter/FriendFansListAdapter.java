/*
 * Binds FriendFans entries to rows that show an avatar, a display name, two counters and a
 * follow/unfollow button. getView recycles rows through a ViewCache in the row tag. It loads
 * avatars asynchronously, falls back to a placeholder, and styles the button from the entry's
 * ismutual code. Every button's clicks go to one listener supplied by the caller, which can read
 * the row position from the button's tag. Image callbacks search the ListView supplied to the
 * constructor.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;

import com.torvomex.itravel.entity.FriendFans;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class FriendFansListAdapter extends ArrayAdapter<FriendFans> {

	private static final String TAG = "FriendFansListAdapter";
	private List<FriendFans> listFriendFans;
	private LayoutInflater inflater;
	private AsyncImageLoader imgLoader;
	/**
	 * This is a field, not a local, so after each getView call it refers to the cache of the row
	 * bound most recently.
	 */
	private ViewCache vc;
	/**
	 * Read once at construction from a new MyApplication instance. Its subs_id is compared with
	 * each entry's id to decide whether the button shows.
	 */
	private User user;
	private OnClickListener addCancelListener;
	private ListView listView;

	public FriendFansListAdapter(Context context, List<FriendFans> listFriendFans, ListView listView, OnClickListener addCancelListener) {
		super(context, 0, listFriendFans);
		this.listFriendFans = listFriendFans;
		this.inflater = LayoutInflater.from(context);
		this.imgLoader = new AsyncImageLoader(context);
		MyApplication app = new MyApplication();
		this.user = app.getUserInfo();
		this.listView = listView; 
		this.addCancelListener = addCancelListener;
	}

	@Override
	public int getCount() {
		return listFriendFans.size();
	}

	@Override
	public FriendFans getItem(int position) {
		return listFriendFans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.info_friendsfans_list_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		FriendFans ff = listFriendFans.get(position);
		if (ff != null) {
			// 设置头像
			String imageUrl = ff.getImgUrl();
			ImageView imgV = vc.getImgAvatar();
			// The tag is set even when the URL is null or empty, so a callback still pending for
			// an earlier URL no longer matches this recycled view.
			imgV.setTag(imageUrl);
			Drawable draw = null;
			if (imageUrl != null){
				// Any exception thrown while starting the load is logged, and the row falls back
				// to the placeholder.
				try{
					if(!imageUrl.equals("")){
						draw = imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
					}
				}catch(Exception e){
					Log.e(TAG, "Error to load the image.");
				}
			}
			if(draw!=null){
				imgV.setImageDrawable(draw);
			}else{
				Drawable drawable= getContext().getResources().getDrawable(R.drawable.nopic);
				imgV.setImageDrawable(drawable);
			}
			
			// 设置用户名/昵称：当用户昵称不存在时就显示用户名
			String nick_name=ff.getName();
			// The nickname is used when it is non-null and non-empty; otherwise the user name is
			// used. Either one goes through StringHelper.cut with a limit of 17.
			if(nick_name!=null&&!nick_name.equals("")){
				vc.getTxtName().setText(StringHelper.cut(nick_name, 17));
			}else {
				vc.getTxtName().setText(StringHelper.cut(ff.getUserName(), 17));
			}
			vc.getTxtFansNum().setText(String.valueOf(ff.getFansNum()));
			vc.getTxtAttentionNum().setText(String.valueOf(ff.getRegistrationNum()));


			// 设置【加关注】/【取消关注】按钮状态
			Button btnAddCancel = vc.getBtnAddCancel();
			// The button is hidden on the row whose id equals the current user's subs_id.
			if (user.getSubs_id() == ff.getId()) {
				btnAddCancel.setVisibility(View.GONE);
			} else {
				btnAddCancel.setVisibility(View.VISIBLE);
				int sign = ff.getIsmutual();
				// Codes 0 and 2 get the green add style, and codes 1 and 3 get the gray cancel
				// style. Any other value leaves the background, text and color the recycled button
				// had before.
				switch (sign) {
				case 0:
				case 2:
					btnAddCancel.setBackgroundResource(R.drawable.btn_green_add_bg);
					btnAddCancel.setText(R.string.info_btn_add);
					btnAddCancel.setTextColor(Color.WHITE);
					break;
				case 1:
				case 3:
					btnAddCancel.setBackgroundResource(R.drawable.btn_gray_bg);
					btnAddCancel.setText(R.string.info_btn_cancel);
					btnAddCancel.setTextColor(Color.GRAY);
					break;
				}
			}
			// The listener is reattached and the tag reset to this position on every bind, so a
			// click on a recycled button reports the row it currently shows.
			btnAddCancel.setOnClickListener(addCancelListener);
			btnAddCancel.setTag(position);
		}
		return v;
	}

	/**
	 * Finds each child view the first time it is requested and keeps the reference for later binds
	 * of the same row.
	 */
	private class ViewCache{

		private View v;
		private ImageView imgAvatar;
		private TextView txtName;
		private TextView txtFansNum;
		private TextView txtAttentionNum;
		private Button btnAddCancel;

		public ViewCache(View v){
			this.v = v;
		}

		public ImageView getImgAvatar(){
			if(this.imgAvatar==null){
				this.imgAvatar = ((ImageView) v.findViewById(R.id.imgAvatar));
			}
			return this.imgAvatar;
		}

		public TextView getTxtName(){
			if(this.txtName==null){
				this.txtName = ((TextView) v.findViewById(R.id.txtName));
			}
			return this.txtName;
		}

		public TextView getTxtFansNum(){
			if(this.txtFansNum==null){
				this.txtFansNum = ((TextView) v.findViewById(R.id.txtFansNum));
			}
			return this.txtFansNum;
		}

		public TextView getTxtAttentionNum(){
			if(this.txtAttentionNum==null){
				this.txtAttentionNum = ((TextView) v.findViewById(R.id.txtAttentionNum));
			}
			return this.txtAttentionNum;
		}

		public Button getBtnAddCancel(){
			if(this.btnAddCancel==null){
				this.btnAddCancel = ((Button) v.findViewById(R.id.btnAddCancel));
			}
			return this.btnAddCancel;
		}

	}
}
