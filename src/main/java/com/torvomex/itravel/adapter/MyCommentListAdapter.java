/*
 * Binds a list of the user's own comments to rows of a ListView, one row per UserComment. getView
 * reuses recycled rows through a CacheView kept in each row's tag, then fills the avatar, rating,
 * text, time and place name. setImg starts an asynchronous avatar load, and setLink makes the
 * place name open a detail screen. The ListView passed in is kept because rows are recycled while
 * images load, so the image callback must find the row that still shows a given URL.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.UserComment;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TimeFormater;
import com.torvomex.itravel.ui.AreaDetailsTabActivity;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SpotLSDetailTabActivity;

import java.util.List;

public class MyCommentListAdapter extends ArrayAdapter<UserComment>
{
    private static String TAG = "MyCommentListAdapter";
    private Context context;
    private List<UserComment> list;
    private LayoutInflater inflater;
    /**
     * Searched by tag in the avatar callback, so it should be the ListView that shows these rows.
     */
    private ListView lv;
    /**
     * One loader per adapter, shared by every row's avatar request.
     */
    private AsyncImageLoader imgLoader;

    
    public MyCommentListAdapter(Context context, List<UserComment> list, ListView listView)
    {
        super(context, 0, list);
        this.list = list;
        this.lv = listView;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imgLoader = new AsyncImageLoader(context);
    }

    @Override
    public int getCount()
    {
        return this.list.size();
    }

    @Override
    public UserComment getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row index doubles as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        CacheView cv;

        // A row is inflated only when there is nothing to recycle. Its CacheView goes into the tag
        // so that later reuse skips the view lookups.
        if (v == null)
        {
            v = inflater.inflate(R.layout.my_comment_list_item, null);

            cv = new CacheView(v);
            v.setTag(cv);
        }
        else
        {
            cv = (CacheView) v.getTag();
        }
        final UserComment comment = list.get(position);

        if (comment != null)
        {
            setImg(comment, cv);
            // The name line shows a fixed string resource, not a value taken from the comment.
            cv.getTxtName().setText(context.getString(R.string.sign_i));
            
             // The rating stays 0 when the rate is blank. Otherwise the rate must parse as a
             // float, or Float.valueOf throws; for example "3.5" gives a rating of 3.5.
             float level = 0;
            if (!StringHelper.isBlank(comment.getRate())){
            	level = Float.valueOf(comment.getRate());
            }
            cv.getRbLevel().setRating(level);

            cv.getTxtContent().setText(comment.getNote());
            cv.getTxtTime().setText(TimeFormater.formatDateAssort(comment.getCreate_time()));
            // The place name is shortened by StringHelper.cut with a limit of 9 before display.
            cv.getCommentAddr().setText(StringHelper.cut(comment.getS_name(), 9));
            
            // The listener is set again on every bind, so a recycled row opens the place of its
            // current comment rather than the one it showed before.
            setLink(cv.getCommentAddr(), comment);
        }
        return v;
    }
    
    /**
     * A click does nothing when the comment id is 0. Type "A" opens AreaDetailsTabActivity with an
     * Area carrying the id and name. Type "P" opens SpotLSDetailTabActivity with the id as
     * "spot_id". Any other type is ignored.
     */
    private void setLink(TextView tv, final UserComment comment) {
    	tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (comment.getId()!=0){
					if (v.getId() == R.id.txtCommentAddr){
						if (comment.getType().equals("A")){
			        		Intent intent = new Intent(context, AreaDetailsTabActivity.class);
			        		
			        		Area area = new Area();
			        		area.setArea_id(comment.getId());
			        		area.setArea_name(comment.getS_name());
			        		intent.putExtra("area", area);
			        		
			        		context.startActivity(intent);
						}
						else if (comment.getType().equals("P")){
			        		Intent intent = new Intent(context, SpotLSDetailTabActivity.class);
			        		
			        		intent.putExtra("spot_id", comment.getId());
			        		context.startActivity(intent);
			        	}
					}
				}
			}
        	
        });
    }
    
    private void setImg(UserComment comment, final CacheView cv){
    	String imageUrl = comment.getMedia_url();
    	Drawable draw = null;
    	
        try{
        	final ImageView imageView = cv.getImgAvatar();	
        	// The tag is cleared first so that a recycled row whose new URL fails the check no
        	// longer matches a load still running for its old URL.
        	imageView.setTag(null);
        	if (ImageFileHelper.checkUrl(imageUrl)){
	        	imageView.setTag(imageUrl);
	        	
	        	// A non-null result is shown at once. A null result leaves the placeholder, and
	        	// the callback later sets the image on whichever view in the list still carries
	        	// this URL as its tag.
	        	draw = imgLoader.loadDrawable(imageUrl,
	                    new AsyncImageLoader.ImageCallback()
	                    {
	                        public void imageLoaded(Drawable imageDrawable, String imageUrl)
	                        {
	                            ImageView imageViewByTag = (ImageView) lv.findViewWithTag(imageUrl);
	                            if (imageViewByTag != null)
	                            {
	                                imageViewByTag.setImageDrawable(imageDrawable);
	                            }
	                        }
	                    });
	       }
        	// Also reached when the URL fails checkUrl, so rows without a usable URL show the
        	// nopic drawable.
        	if (draw == null)
            {
            	imageView.setImageResource(R.drawable.nopic);
            }
            else
            {            	
            	imageView.setImageDrawable(draw);
            }
        }
        catch (Exception e)
        {
            // Any failure is only logged, and the avatar is left as it was at the point of
            // failure.
            Log.e(MyCommentListAdapter.TAG, "Error to load the image." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Holds one inflated row and looks each child view up by id only on first access, then caches
     * it for later binds of the same row.
     */
    private class CacheView
    {
        private View v;
        private ImageView imgUser;
        private TextView txtUserName;
        private TextView txtCommentAddr;
        private TextView txtTime;
        private RatingBar rbLevel;
        private TextView txtContent;
        
        private CacheView(View v)
        {
            this.v = v;
        }
        
        public ImageView getImgAvatar()
        {
            if (imgUser == null)
            {
                imgUser = (ImageView) v.findViewById(R.id.imgUser);
            }
            return imgUser;
        }
        
        public TextView getTxtName()
        {
            if (txtUserName == null)
            {
                txtUserName = (TextView) v.findViewById(R.id.txtUserName);
            }
            return txtUserName;
        }

        public TextView getCommentAddr()
        {
            if (txtCommentAddr == null)
            {
            	txtCommentAddr = (TextView) v.findViewById(R.id.txtCommentAddr);
            }
            return txtCommentAddr;
        }
        
        public TextView getTxtTime()
        {
            if (txtTime == null)
            {
            	txtTime = (TextView) v.findViewById(R.id.txtTime);
            }
            return txtTime;
        }

        public RatingBar getRbLevel()
        {
            if (rbLevel == null)
            {
                rbLevel = (RatingBar) v.findViewById(R.id.rb_level);
            }
            return rbLevel;
        }
        
        public TextView getTxtContent()
        {
            if (txtContent == null)
            {
                txtContent = (TextView) v.findViewById(R.id.txt_content);
            }
            return txtContent;
        }
    }
}
