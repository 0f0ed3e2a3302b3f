/*
 * Shows a single visited mark taken from the launching intent: its name, a shortened note, visit
 * and yearn counts, a title naming whose footprint it is, and its picture. The mark arrives as a
 * Serializable under "mark" and may be a Mark or a FriendMarks; both are read into the same local
 * strings before the views are filled. The picture loads asynchronously, and when a URL exists,
 * tapping it opens ImageViewerActivity.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.FriendMarks;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;

import java.io.Serializable;

/**
 * 浏览内容
 *
 */
public class AVisitDetailActivity extends Activity {
	
	private ImageView imgArea;
	/**
	 * Image URL from the intent's "image" extra, or for a Mark without one, its picture URL; it is
	 * read again when the image is tapped.
	 */
	private String imgUrl;
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avisit_detail);
        init();
    }
    
    protected void init(){
    	
    	TextView txtTitle = (TextView)findViewById(R.id.lblTitle);
    	TextView txtLocation = (TextView)findViewById(R.id.txtLocation);
    	TextView txtDesc = (TextView)findViewById(R.id.txtDesc);
    	TextView txtNumInfo = (TextView)findViewById(R.id.txtNumInfo);
    	
    	imgArea = (ImageView)findViewById(R.id.imgArea);
    	
    	Intent intent = getIntent();
    	
    	String friendName = intent.getStringExtra("name");	//易友名
    	String user_name = intent.getStringExtra("userName");//账户名
    	imgUrl = intent.getStringExtra("image");
    	
    	Serializable object = intent.getSerializableExtra("mark");
    	
    	if(object != null){
    		// Types are matched by simple class name; any other class leaves every field as an
    		// empty string, so the description is shown with an empty note.
    		String objectName = object.getClass().getSimpleName();
    		String markNote = "";
    		String markType = "";
    		String name = "";
    		String avisitNum = "";
    		String yearnNum = "";
    		if(objectName.equals("Mark")){
    			Mark mark = (Mark)object;
    			name = mark.getMark_name();
				// An empty or null mark name falls back to the point name.
				if(name == null || name.equals("")){
					name = mark.getPoint_name();
				}
				
    			avisitNum = mark.getMark_cnt();
    			yearnNum = mark.getYearn_cnt();
				markNote = mark.getMark_note();
				// An image passed in the intent takes precedence; the FriendMarks branch reads no
				// picture URL at all.
				if(imgUrl == null){
					imgUrl = mark.getPic_url();
				}
				markType = mark.getMark_type();
    		}else if(objectName.equals("FriendMarks")){
    			FriendMarks mark = (FriendMarks)object;
    			markNote = mark.getMark_note();
    			name = mark.getMark_name();
				if(name == null || name.equals("")){
					name = mark.getPoint_name();
				}
				
    			avisitNum = mark.getMark_cnt();
    			yearnNum = mark.getYearn_cnt();
    			markType = mark.getMark_type();
    		}
			
				// A mark type of "N" hides both the description label and its text. A null type
				// or an unmatched object shows the description.
				if("N".equals(markType)){
	    			TextView lblADDesc = (TextView)findViewById(R.id.lblDesc);
	    			lblADDesc.setVisibility(View.GONE);
	    			txtDesc.setVisibility(View.GONE);
	    		}else{
	    			//description
	    			txtDesc.setText(StringHelper.cut(markNote,18));
	    		}
				
				// Name and note are both shortened through StringHelper.cut with a limit of 18.
				txtLocation.setText(StringHelper.cut(name, 18));							
				// The visit_peopleNum string is formatted with the visit count first and the yearn
				// count second.
				txtNumInfo.setText(String.format(getResources().getText(R.string.visit_peopleNum).toString(), avisitNum, yearnNum));
				
				//title为易友名++尽游足迹，如果易友名为未知，则为账户名++尽游足迹，如果账号为未知，则为昵称++尽游足迹，如果昵称为未知，则为登录名++尽游足迹。
				User user = MyApplication.getInstance(this).getUserInfo();
				String nickName = user.getNick_name();
				String userName = user.getName();
				String title = "";
				// A non-empty userName extra means the friend name wins if present, else that
				// account name; otherwise the nickname wins, else the login name, e.g. no extras
				// and an empty nickname gives the user's name plus the suffix.
				if(user_name != null && !user_name.equals("")){
					if(friendName == null || friendName.equals("")){
						title = user_name + getResources().getText(R.string.toolbar_friend_avisit);
					}else{
						title = friendName + getResources().getText(R.string.toolbar_friend_avisit);
					}
				}else{
					if(nickName == null || nickName.equals("")){
						title = userName + getResources().getText(R.string.toolbar_friend_avisit);
					}else{
						title = nickName +  getResources().getText(R.string.toolbar_friend_avisit);
					}
				}
				txtTitle.setText(title);
				
				if((imgUrl == null || imgUrl.equals(""))){
					//无图片
					Drawable drawable = getResources().getDrawable(R.drawable.nopic);
					imgArea.setImageDrawable(drawable);
				}else{
					//有图片
					imgArea.setOnClickListener(new View.OnClickListener() {
				       	 // Passes the URL under the "id" key, reading the field at tap time rather
				       	 // than when the listener was made.
				       	 public void onClick(View arg0) {
				         Intent intent = new Intent(AVisitDetailActivity.this,ImageViewerActivity.class);
				         intent.putExtra("id", imgUrl);
				         startActivity(intent);
		        			 }
				         });
					imgArea.setTag(imgUrl);
					
					// imgArea receives the drawable only when the loader calls back.
					AsyncImageLoader imageLoader = new AsyncImageLoader(this);
		        	imageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback(){
			             	public void imageLoaded(Drawable imageDrawable,String imageUrl) {
			             		imgArea.setImageDrawable(imageDrawable);
			                 	}
		             	});
				}
			}
    }
}
