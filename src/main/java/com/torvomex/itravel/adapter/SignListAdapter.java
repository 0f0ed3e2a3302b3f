/*
 * Binds each Mark in a list to a recycled row, filling in the user's avatar, the sign time, an
 * attached picture, the user's name, the note and the place, and wiring taps that open other
 * screens. getView reuses a CacheView stored as the row's tag and then calls setUserPic,
 * setSignImg, setName, setNote and setLink. setNote reads the mediumUrl field that setSignImg has
 * just set for the same row, so setSignImg must run first. Images go through AsyncImageLoader: a
 * Drawable returned at once is shown directly, otherwise the nopic placeholder is shown and the
 * callback later finds the ImageView in the ListView by its URL tag.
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

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.MarkPic;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TimeFormater;
import com.torvomex.itravel.ui.AreaDetailsTabActivity;
import com.torvomex.itravel.ui.FriendsInfoActivity;
import com.torvomex.itravel.ui.ImageViewerActivity;
import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SpotLSDetailTabActivity;

import java.util.List;

/**
 * SignList adapter
 * 
 *
 */
public class SignListAdapter extends ArrayAdapter<Mark> {
	/**
	 * When true, every row shows the tag_here string in black instead of a tappable link to the
	 * signed area or spot.
	 */
	private boolean isHere=false;
	private List<Mark> list;
	private Context context;
	private LayoutInflater inflater;
	private ListView lv;
	private AsyncImageLoader imgLoader;
	private static String TAG="SignListAdapter";
	/**
	 * Holds the pic_url of the first picture of the row being bound. setSignImg resets it and
	 * setNote reads it, so it only has meaning during a single getView call.
	 */
	private String mediumUrl;// picture url
	
	public SignListAdapter(Context context,List<Mark> list,ListView lv,boolean isHere){
		super(context,0,list);
		this.list=list;
		this.lv = lv;
		this.context=context;		
		this.isHere=isHere;
		inflater = LayoutInflater.from(context);
		imgLoader=new AsyncImageLoader(context);
	}
	
	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so the ListView shows nothing instead of throwing.
		return list!=null&&list.size()>0?list.size():0;
	}
	
	@Override
	public Mark getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheView cv = null;
		View v=convertView;

		// A fresh row is inflated and given a CacheView tag. A recycled row keeps its tag, so its
		// child views are not looked up again.
		if (v == null) {
			v = inflater.inflate(R.layout.sign_list_item, null);
			cv=new CacheView(v);
			v.setTag(cv);
		}
		else{
			cv = (CacheView)v.getTag();
		}
		// Any exception while binding is logged, and the row is returned partly filled instead of
		// breaking the whole list.
		try{
			Mark mark = list.get(position);
			//user avatar
			setUserPic(mark,cv);
			//sign time
			String date = mark.getMark_time();
			// Falls back to create_time when mark_time is blank, and formats the chosen value for
			// display.
			if(StringHelper.isBlank(date))
				date = mark.getCreate_time();
			date = TimeFormater.formatDateAssort(date);
			cv.getTxtSignTime().setText(date);
			setSignImg(mark,cv);
			
			//name
			setName(mark,cv);
			setNote(mark,cv);
			
			if(isHere){
				String here = context.getString(R.string.tag_here);				
				cv.getTxtSignAddr().setText(here);
				// Sets opaque black (ARGB 0xff000000) for the fixed "here" text.
				cv.getTxtSignAddr().setTextColor(0xff000000);
			}
			else{
				// The area name is shortened with StringHelper.cut (limit 8) before it becomes the
				// place link.
				String areaName = StringHelper.cut(mark.getS_name(),8);//signed area name
				setLink(cv.getTxtSignAddr(),areaName,mark);
			}		
		}
		catch (Exception e) {
			Log.e(TAG,"Error to load the image."+e.getMessage());
			e.printStackTrace();
		}
		return v;
	}
	
	private void setUserPic(final Mark mark,CacheView cv){
		String imageUrl = mark.getMedia_url();
		ImageView imageView = cv.getImgUser();
		// The URL tag is how the async callback finds this view. A recycled row gets its new URL
		// here, so an image arriving late for its old URL no longer matches it.
		imageView.setTag(imageUrl);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,FriendsInfoActivity.class);
				intent.putExtra("subsId", mark.getSubs_id());
				context.startActivity(intent);
			}
		});
		// A null URL, or one without "http", shows nopic and starts no load.
		if(imageUrl==null||imageUrl.indexOf("http")==-1){
			imageView.setImageResource(R.drawable.nopic);
			return;
		}
		Drawable draw = imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// If no view in the list carries this URL as its tag (for example, the row was
				// recycled for another mark), the lookup returns null and the image is not
				// applied.
				ImageView imageViewByTag = (ImageView)lv.findViewWithTag(imageUrl);
	            if (imageViewByTag != null) {
	            	imageViewByTag.setImageDrawable(imageDrawable);
                }
			}
		});
        if (draw == null)
        	imageView.setImageResource(R.drawable.nopic);				
		else 
			imageView.setImageDrawable(draw);
	}
	
	private void setSignImg(Mark mark,CacheView cv) {		
		// Cleared first so a URL from the previously bound row cannot make setNote show the note
		// area for this row.
		mediumUrl = null;
		final List<MarkPic> markPiclist = mark.getMarkPics();		
		if (markPiclist != null&&markPiclist.size() > 0) {		
			MarkPic markPic = markPiclist.get(0);
			// pic_url is the image loaded into the row and used as its tag. medium_url (picUrl) is
			// only passed as "id" to ImageViewerActivity on tap.
			mediumUrl = markPic.getPic_url();//picture url
			final String picUrl = markPic.getMedium_url();
			// The tag icon, note area and image frame are shown only when the first picture has an
			// http URL. Otherwise the frame and icon are set to GONE.
			if (mediumUrl != null&&mediumUrl.indexOf("http")!=-1) {
					ImageView imgAvisit = cv.getImgSign();
					imgAvisit.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent(context, ImageViewerActivity.class);
							intent.putExtra("id", picUrl);
							context.startActivity(intent);
						}
					});
					cv.getImgTag().setVisibility(View.VISIBLE);
					cv.getLayNote().setVisibility(View.VISIBLE);
					cv.getLayImage().setVisibility(View.VISIBLE);
					imgAvisit.setTag(mediumUrl);
		           if(mediumUrl.indexOf("http")!=-1){
		        	   Drawable drawable = imgLoader.loadDrawable(mediumUrl, new AsyncImageLoader.ImageCallback() {					
		        		   	public void imageLoaded(Drawable imageDrawable, String mediumUrl) {
		        		   		ImageView imageViewByTag = (ImageView)lv.findViewWithTag(mediumUrl);
		        		   		if (imageViewByTag != null) {
		        		   			imageViewByTag.setImageDrawable(imageDrawable);
		        		   		}
		        		   	}
		        	   });
		           
		        	   if(drawable==null)
		        		   imgAvisit.setImageResource(R.drawable.nopic);
		        	   else
		        		   imgAvisit.setImageDrawable(drawable);
		           }
				}
			else{
				cv.getLayImage().setVisibility(View.GONE);
				cv.getImgTag().setVisibility(View.GONE);
			}
			}
		else {
			cv.getImgTag().setVisibility(View.GONE);
			cv.getLayImage().setVisibility(View.GONE);
		}
	}
	
	//username
	private void setName(Mark mark,CacheView cv){
		boolean isOther = true;
		// When the sign belongs to the logged-in user, the sign_i string is shown instead of a
		// nickname.
		if (mark.getSubs_id() == MyApplication.getInstance(context).getUserInfo().getSubs_id()) 
			isOther = false;
		String nickName;
		if (isOther){
			nickName = mark.getNick_name();
			// A blank nickname falls back to the mark's name, and the result is cut with a limit
			// of 6.
			if(StringHelper.isBlank(nickName))
				nickName = mark.getName();
		}
		else
			nickName = context.getResources().getString(R.string.sign_i);
		setLink(cv.getTxtUserName(),StringHelper.cut(nickName, 6),mark);
	}
	
	//sign note
	private void setNote(Mark mark,CacheView cv){
		String note = mark.getMark_note();
		// A blank note with no picture makes the note area INVISIBLE, so it keeps its space. A
		// blank note with a picture keeps the area visible and hides only the text.
		if(StringHelper.isBlank(note)){
			if(StringHelper.isBlank(mediumUrl)){
				cv.getLayNote().setVisibility(View.INVISIBLE);
			}
			else{
				cv.getLayNote().setVisibility(View.VISIBLE);
				cv.getTxtSignNote().setVisibility(View.GONE);
			}
		}
		else{
			cv.getLayNote().setVisibility(View.VISIBLE);
			cv.getTxtSignNote().setVisibility(View.VISIBLE);
			cv.getTxtSignNote().setText(note);
		}
	}
	
	//set link on TextView
	private void setLink(final TextView tv,String text,final Mark mark){
		tv.setText(text);
		tv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// One listener serves both the name and place fields by branching on the tapped
				// view's id.
				switch(v.getId()){
					case R.id.txtUserName:
						Intent intent=new Intent(context,FriendsInfoActivity.class);
						intent.putExtra("subsId", mark.getSubs_id());
						context.startActivity(intent);
						break;
					case R.id.txtSignAddr:
						// Type "A" opens area details with an Area built from area_id and s_name,
						// and type "P" opens spot details by spot_id. An id of 0 opens nothing.
						if(mark.getType().equals("A")){
							if(mark.getArea_id()==0)
								break;
			            	Intent intentArea=new Intent(context, AreaDetailsTabActivity.class);
			    	    	Area area=new Area();
			    	    	area.setArea_id(mark.getArea_id());
			    	    	area.setArea_name(mark.getS_name());
			    	    	Log.i(TAG,"area.getArea_id is "+area.getArea_id());
			    	    	Log.i(TAG,"area.getArea_name is "+area.getArea_name());
			    	    	intentArea.putExtra("area", area);
			    	        context.startActivity(intentArea);		    	    
						}
						else if(mark.getType().equals("P")){
							if(mark.getSpot_id()==0)
								break;
							Intent intentSpot=new Intent(context, SpotLSDetailTabActivity.class);
			    	    	intentSpot.putExtra("spot_id", mark.getSpot_id());
				    	    context.startActivity(intentSpot);
						}
						break;
				}
			}
		});
	}
	
	/**
	 * Looks up each child view lazily on first use and keeps it, so recycled rows skip repeated
	 * findViewById calls.
	 */
	class CacheView{
		private View v;
		private ImageView imgUser,imgTag,imgSign;
		private TextView txtUserName,txtSignNote,txtSignTime,txtSignAddr;
		private LinearLayout layNote;
		private FrameLayout layImage;
		
		private CacheView(View v){
			this.v = v;
		}
		
		public ImageView getImgUser(){
			if(imgUser == null){
				imgUser = (ImageView)v.findViewById(R.id.imgUser);
			}
			return imgUser;
		}
		
		public TextView getTxtUserName(){
			if(txtUserName == null){
				txtUserName = (TextView)v.findViewById(R.id.txtUserName);
			}
			return txtUserName;
		}
		
		public TextView getTxtSignNote(){
			if(txtSignNote == null){
				txtSignNote = (TextView)v.findViewById(R.id.txtSignNote);
			}
			return txtSignNote;
		}
		
		public TextView getTxtSignTime(){
			if(txtSignTime == null){
				txtSignTime = (TextView)v.findViewById(R.id.txtSignTime);
			}
			return txtSignTime;
		}
		
		public TextView getTxtSignAddr(){
			if(txtSignAddr == null){
				txtSignAddr = (TextView)v.findViewById(R.id.txtSignAddr);
			}
			return txtSignAddr;
		}
		
		public ImageView getImgTag(){
			if(imgTag == null){
				imgTag = (ImageView)v.findViewById(R.id.imgTag);
			}
			return imgTag;
		}
		
		public ImageView getImgSign(){
			if(imgSign == null){
				imgSign = (ImageView)v.findViewById(R.id.imgSign);
			}
			return imgSign;
		}
		
		public LinearLayout getLayNote(){
			if(layNote == null){
				layNote = (LinearLayout)v.findViewById(R.id.laySignNote);
			}
			return layNote;
		}
		
		public FrameLayout getLayImage(){
			if(layImage == null){
				layImage = (FrameLayout)v.findViewById(R.id.layImg);
			}
			return layImage;
		}
	}
}
