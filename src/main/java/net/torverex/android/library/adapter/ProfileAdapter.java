/*
 * Binds a list of MyContent entries to rows showing label, name and an icon, and opens another
 * screen when a row is clicked. The layout and icon source depend on the simple class name of the
 * context: TrNewsActivity gets its own row layout, and CityProfileActivity treats the icon string
 * as a drawable resource id instead of a URL. Other contexts load icons through setImage, which
 * uses the shared AsyncImageLoader.imageCache and otherwise loads asynchronously. A click opens
 * PhotoActivity for the photo entry of CityProfileActivity and the class given to the constructor
 * otherwise.
 */
package net.torverex.android.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.List;

import net.torverex.android.library.PhotoActivity;
import net.torverex.android.library.R;
import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.util.AsyncImageLoader;
import net.torverex.android.library.util.ProjectConfig;

public class ProfileAdapter extends BaseAdapter {
	private Context context = null;
	private List<MyContent> list;
	private LayoutInflater myInflater;
	private Activity activity;
	Class actClass;

	public ProfileAdapter(Context context, List<MyContent> vsapiContent,Class swipeActivity) {
		this.context = context;
		list = vsapiContent;
		myInflater = LayoutInflater.from(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		activity= (Activity) context;
		actClass=swipeActivity;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return this.list.get(arg0);
	}

	public long getItemId(int arg0) {
		// Row ids are simply positions.
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyContent vaContent = list.get(position);
		if (convertView == null) {
			ViewHolder t_holder = new ViewHolder();
			if (context.getClass().getSimpleName().equals("TrNewsActivity"))
			{
				convertView = myInflater.inflate(
						R.layout.trnewsadapter,null);
			}
			else
			{
				convertView = myInflater.inflate(
						R.layout.profileadapter,parent,false);
			}
			t_holder.image=(ImageView) convertView.findViewById(R.id.profile_icon);
			t_holder.title = (TextView) convertView.findViewById(R.id.profile_title_text);			
			t_holder.name = (TextView) convertView.findViewById(R.id.profile_text);
			// The holder rides on the view's tag, so a recycled view skips inflation and
			// findViewById.
			convertView.setTag(t_holder);
		}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.name.setText(vaContent.getLabel());
			holder.title.setText(vaContent.getName());
			String url = vaContent.getIcon();
			if(context.getClass().getSimpleName().equals("CityProfileActivity")){
				// Here the icon string must parse as an integer resource id, or
				// NumberFormatException is thrown.
				holder.image.setImageResource(Integer.parseInt(url));
			}else{
				setImage(url, activity, holder.image, position);
			}
			// A new listener is set on every bind so it captures this row's content, not that of
			// the view's earlier row.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{

					Intent intent = new Intent();
					intent.putExtra("column", vaContent.getId());
					intent.putExtra("parent_column", vaContent.getColumn());
					intent.putExtra("name", vaContent.getName());
					String st=context.getResources().getString(R.string.attribute_photo);
					// The photo entry is recognized by comparing the row name with the
					// attribute_photo string resource.
					if(context.getClass().getSimpleName().equals("CityProfileActivity")
							&& vaContent.getName().equals(st))
					{
						intent.setClass(context, PhotoActivity.class);
						intent.putExtra("content", context.getResources().getInteger(R.integer.default_columnId));
						intent.putExtra("city", 1);
						// This replaces the "name" extra set above with ProjectConfig.limit_range.
						intent.putExtra("name", ProjectConfig.limit_range);
					}
					else
					{						
						intent.setClass(context, actClass);
						intent.putExtra("id", vaContent.getContentId());
						intent.putExtra("type", vaContent.getsType());
						intent.putExtra("attribute", vaContent.getId());
					}				
					context.startActivity(intent);				
				}
			});
		return convertView;
	}
	
	public class ViewHolder 
	{
		private TextView title;
		private TextView name;
		private ImageView image;
	}

	public void setImage(final String url, Activity activity,final ImageView image,int position)
	{
		boolean isDraw=false;
		Drawable draw=null;
		if(AsyncImageLoader.imageCache.containsKey(url))
		{
			// A cleared soft reference is removed so the next lookup misses cleanly.
			SoftReference<Drawable> softReference =AsyncImageLoader.imageCache.get(url);
			if(softReference.get()!=null)
			{
				isDraw=true;
				draw=softReference.get();
				
			}
			else{AsyncImageLoader.imageCache.remove(url);}
		}			
		// The tag records which URL this view now waits for; the callback compares against it.
		image.setTag(url);
		if(url.equals("")){ image.setImageResource(R.drawable.ar_photo_bg);}
		else if(isDraw)
		{
			image.setImageDrawable(draw);
		}
		else
		{
			//load image
			image.setImageResource(R.drawable.ar_photo_load_bg);
			//如果私有写法中，不用传Adapter和回调函数。
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
					activity);
			//private，默认为false，如果要连续执行，此处private需改为true
			//私有，不用再管Adapter什么的了，只要写好回调函数即可。
			asyncImageLoader.loadDrawable(url, String.valueOf(position),
					new AsyncImageLoader.ImageCallback()
					{					
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl,String id) {
							// A recycled ImageView ignores an image meant for an earlier row.
							if (!url.equals(image.getTag())) {
								return;
							}
							image.setVisibility(View.VISIBLE);
							
							if(imageDrawable!=null)
							{
								image.setImageDrawable(imageDrawable);
								image.invalidate();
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
}
