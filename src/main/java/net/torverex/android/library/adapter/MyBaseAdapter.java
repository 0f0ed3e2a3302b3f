/*
 * Base adapter that reports no rows and supplies two image helpers for subclasses, both built on
 * the static AsyncImageLoader.imageCache map from URL to soft-referenced Drawable. getImage checks
 * that map and falls back to decoding the file named by ImageFileHelper.getFilename, caching what
 * it decodes. setImage finds a MyListView by the tag "MyListView", and only when its getStop()
 * returns true does it start an asynchronous load for an uncached URL.
 */
package net.torverex.android.library.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;

import net.torverex.android.library.R;
import net.torverex.android.library.util.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import net.torverex.android.library.widget.MyListView;

public class MyBaseAdapter extends BaseAdapter
	{
		/**
		 * Looked up from the activity's window and kept; the lookup repeats on each setImage call
		 * while it is still null.
		 */
		MyListView myListView;
		public int getCount() {
			return 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
		public Drawable getImage(String url) {
			Drawable d=null;
			if (!TextUtils.isEmpty(url))
			{
				//キャッシュイメージがあるか
				if(AsyncImageLoader.imageCache.containsKey(url))
				{
					SoftReference<Drawable> softCache=AsyncImageLoader.imageCache.get(url);
					d=softCache.get();			
				}
				//キャッシュイメージが空
				if(d==null)
				{
					// The stale or missing entry is removed before the file is tried, then put
					// back only if decoding succeeds.
					AsyncImageLoader.imageCache.remove(url);
		            String path=ImageFileHelper.getFilename(url);
		            d= Drawable.createFromPath(path);
		            if(d!=null)
		            {
		            	SoftReference<Drawable> softCache=new SoftReference<Drawable>(d);
		            	AsyncImageLoader.imageCache.put(url, softCache);
		            }
		            else
		            {
		            	// An undecodable file is deleted so it is not read again.
		            	File f = new File(path);	//削除ファイル
		    			f.delete();
		            }
				}
	        }
			return d;
		}
		public void setImage(String url, Activity activity,final ImageView image,final int position)
		{
			boolean isDraw=false;
			Drawable draw=null;
			if (myListView == null)
	    	{
	    		myListView =  (MyListView)activity.getWindow().getDecorView().findViewWithTag("MyListView");
	    	}
	    	
	    	// The cache is consulted only once the list view has been found.
	    	if(myListView!=null&&AsyncImageLoader.imageCache.containsKey(url))
			{
				SoftReference<Drawable> softReference =AsyncImageLoader.imageCache.get(url);
				if(softReference.get()!=null)
				{
					isDraw=true;
					draw=softReference.get();					
				}
				else{AsyncImageLoader.imageCache.remove(url);}
			}		
			// If the tag lookup failed, myListView is null here and only the placeholder is shown.
			if(myListView!=null&&myListView.getStop())
			{
				if(url.equals("")){image.setImageResource(R.drawable.ar_photo_bg);}
				else if(isDraw)
				{
					image.setImageDrawable(draw);
				}
				else
				{
					image.setImageResource(R.drawable.ar_photo_load_bg);
					//如果私有写法中，不用传Adapter和回调函数。
					AsyncImageLoader asyncImageLoader = new AsyncImageLoader(activity);
					// The position travels as a string id and is parsed back in the callback to
					// decide whether the row is visible.
					asyncImageLoader.loadDrawable(url, String.valueOf(position), new AsyncImageLoader.ImageCallback()
						{
							public void imageLoaded(Drawable imageDrawable, String imageUrl,String id) {
								image.setVisibility(View.VISIBLE);
																
								int i=myListView.getFirstVisiblePosition();
								int t=myListView.getLastVisiblePosition();
								int _id=Integer.parseInt(id);

								// Applies only when the row is visible, or when first and last
								// visible positions are equal; e.g. visible 3..7 accepts id 5 and
								// ignores id 9. The else belongs to the inner check, so a failed
								// load of a visible row shows the plain background.
								if (i==t || (_id >= i && _id <= t)) 
								if (imageDrawable != null) 
								{
									image.setImageDrawable(imageDrawable);
									image.invalidate();
									image.setTag(_id);
								} 
								else 
								{
									image.setImageResource(R.drawable.ar_photo_bg);
									image.invalidate();
								}								
							}
							public void bmpLoaded(Bitmap bmp) {
							}
						},false);//最后一个参数为单次执行或连续执行
				}
			}
			else
			{
				// When getStop() is false, a cached image is shown but no load is started.
				if(isDraw)
				{
					image.setImageDrawable(draw);
				}
				else
				{
					image.setImageResource(R.drawable.ar_photo_load_bg);
				}
			}
		}
	}
