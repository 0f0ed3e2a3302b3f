/*
 * Shows points of interest in a ListView with a name, a note and, when one is available, a
 * picture. getView recycles rows through a ViewCache kept in the row tag. setPoiImg tags the
 * picture view with its URL and starts an asynchronous load. It then shows the returned drawable
 * or a placeholder, and makes a loaded picture open a larger version in ImageViewerActivity. The
 * ListView is kept so the load callback can find the view still tagged with the finished URL.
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
import android.widget.TextView;

import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.ImageViewerActivity;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class PoiListAdapter extends ArrayAdapter<Poi>{
	
	private static String TAG = "PoiListAdapter";
	private Context context;
	private List<Poi> results;
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * One loader shared by every row's picture request.
	 */
	private AsyncImageLoader asyncImageLoader;
	
	public PoiListAdapter(Context ctx, List<Poi> results, ListView listView){
		super(ctx, 0, results);
		this.results = results;
		this.context = ctx;
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(ctx);
	}
	
	@Override
    public int getCount()
    {
        return results.size();
    }

    @Override
    public Poi getItem(int position)
    {
        return results.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        ViewCache vc;
        
        // Only a new row is inflated and given a ViewCache; a recycled one reuses the cache in its
        // tag.
        if (v == null) {
            v = inflater.inflate(R.layout.poi_list_item, null);

            vc = new ViewCache(v);
            v.setTag(vc);
        }
        else {
            vc = (ViewCache)convertView.getTag();
        }

        Poi poi = results.get(position);
        if(poi != null) {
            vc.getPoiName().setText(poi.getPoi_name());
            vc.getPoiDesc().setText(poi.getPoi_note());                        
            
            setPoiImg(poi, vc);
        }
        
        return v;
    }
    
    private void setPoiImg(Poi poi, ViewCache vc)
    {
    	// Rows whose Poi has no picture data are left untouched, so their picture views keep the
    	// state of the recycled row.
    	if(poi.getPm()!=null){ 	
    		String imageUrl = (String)poi.getPm().getPic_url();    		
    		ImageView imageView = vc.getImgPoi();
    		Drawable cachedImage = null;
        
    		// Blank URLs and URLs without "http" skip loading entirely, so the picture and tag icon
    		// stay in whatever visibility the recycled row had.
    		if (StringHelper.isBlank(imageUrl)||imageUrl.indexOf("http") == -1)
    			return;
    		
    		// The tag icon and the picture both become visible once the URL contains "http".
    		vc.getImgTag().setVisibility(View.VISIBLE);
    		vc.getImgPoi().setVisibility(View.VISIBLE);
    		
    		// The callback matches on this URL tag with findViewWithTag. A recycled row that has
    		// been re-tagged for another URL is skipped when the old load ends.
    		imageView.setTag(imageUrl);
    		try{
    			cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
                	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	                    ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
	                    if(imageViewByTag != null) {
	                        imageViewByTag.setImageDrawable(imageDrawable);
	                    }
	                }
                });
    		} catch(Exception e) {
    			// On failure cachedImage stays null, so the placeholder is shown below.
    			Log.e(TAG, "Error to load the image.");
    		}
            
            // A null result means there is no drawable yet, and the placeholder stays until the
            // callback replaces it.
            if (cachedImage == null){        	
            	imageView.setImageResource(R.drawable.nopic);
            }
            else{
            	imageView.setImageDrawable(cachedImage);
            	// The viewer is opened only when a medium URL exists, and that URL is passed under
            	// the "id" extra.
            	final String picUrl = (String)poi.getPm().getMedium_url();
            	if (!StringHelper.isBlank(picUrl)){
            		imageView.setOnClickListener(new View.OnClickListener(){
            			public void onClick(View arg0) {        				
        					Intent intent = new Intent(context, ImageViewerActivity.class);
        					intent.putExtra("id", picUrl);
        					context.startActivity(intent);
            			}	        				
    				});	        		
            	}
            }
    	}
    }
    
    /**
     * Caches the child views of one row, each found by id on first access.
     */
    private class ViewCache
    {
        private View v;
        private TextView poiName;
        private TextView poiDesc;
        private ImageView imgTag;
        private ImageView imgPoi;
        
        public ViewCache(View v)
        {
            this.v = v;
        }

        public TextView getPoiName()
        {
            if (poiName == null)
            {
                poiName = (TextView) v.findViewById(R.id.poiName);
            }
            return poiName;
        }
        
        public ImageView getImgTag()
        {
            if (imgTag == null)
            {
                imgTag = (ImageView) v.findViewById(R.id.imgTag);
            }
            return imgTag;
        }
        
        public TextView getPoiDesc()
        {
            if (poiDesc == null)
            {
            	poiDesc = (TextView) v.findViewById(R.id.poiDesc);
            }
            return poiDesc;
        }

        public ImageView getImgPoi()
        {
            if (imgPoi == null)
            {
                imgPoi = (ImageView) v.findViewById(R.id.imgPoi);
            }
            return imgPoi;
        }

    }
}
