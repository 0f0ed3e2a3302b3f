/*
 * Fills search result rows with a remote thumbnail, a name with an optional level suffix, a
 * shortened address and note, and a type icon. getView inflates or recycles a row and keeps its
 * subviews in a ViewCache stored as the row tag. It asks AsyncImageLoader for the thumbnail. If no
 * thumbnail comes back at once, a placeholder shows until the callback finds the ImageView in
 * listView by its URL tag.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.SearchResult;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class SearchResultAdapter extends ArrayAdapter<SearchResult> {
    private static String TAG = "SearchResultAdapter";

    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the same list given to the ArrayAdapter superclass; count, items and rows all read
     * from it.
     */
    private List<SearchResult> results;
    private ListView listView;
    private AsyncImageLoader asyncImageLoader;

    public SearchResultAdapter(Context ctx, List<SearchResult> results, ListView listView) {
        super(ctx, 0, results);
        this.results = results;
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.listView = listView;
        this.asyncImageLoader = new AsyncImageLoader(ctx);
    }

    public int getCount() {
        return results.size();
    }

    public SearchResult getItem(int position) {
        return results.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewCache vc;

        if (v == null) {
            v = this.inflater.inflate(R.layout.search_list, null);
            vc = new ViewCache(v);
            v.setTag(vc);
        } else {
            vc = (ViewCache) convertView.getTag();
        }

        SearchResult sr = results.get(position);

        if (sr != null) {
            String imageUrl = sr.getImgUrl();

            ImageView imageView = vc.getImg();
            Drawable cachedImage = null;

            // Clearing the tag first stops a recycled row from matching a pending download for the
            // URL it showed before.
            imageView.setTag(null);
            // Only non-empty URLs containing "http" are requested; for others the tag stays null
            // and the placeholder is used.
            if (imageUrl != null && !imageUrl.equals("") 
            		&& imageUrl.indexOf("http") != -1) {
                imageView.setTag(imageUrl);
                try {
                    // A non-null return is shown right away. Otherwise the callback sets the
                    // drawable on the view whose tag still equals the URL, and does nothing when
                    // that row now shows another result.
                    cachedImage = asyncImageLoader.loadDrawable(imageUrl, 
                    		new AsyncImageLoader.ImageCallback() {

                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);

                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });
                } catch(Exception e) {
                	// A failed request is only logged; cachedImage stays null, so the placeholder
                	// is shown.
                	Log.e(TAG, "Error to load the image.");
                }
            }

            if (cachedImage == null) {
                imageView.setImageResource(R.drawable.nopic);
            } else {
                imageView.setImageDrawable(cachedImage);
            }

            String level = sr.getLevel();
            // The level is added in parentheses unless it is null, empty or the literal 无; for
            // example, name A with level B shows as "A(B)".
            if (level != null && !level.equals("") && !level.equals("无")) {
                vc.getName().setText(sr.getName() + "(" + level + ")");
            } else {
            	vc.getName().setText(sr.getName());
            }
            
            // The address and the short note are each passed to StringHelper.cut with a limit of
            // 18.
            vc.getAddress().setText(StringHelper.cut(sr.getAddr(), 18));
            vc.getDesc().setText(StringHelper.cut(sr.getShortNote(), 18));

            int imgId = 0;
            // Appointed results take their icon from getAppointedDrawableIdByName and others from
            // getDrawableIdByName, both keyed by the type string. The returned resource id is then
            // loaded from the row's resources.
            if (sr.isAppoint()) {
            	imgId = TypeHelper.getAppointedDrawableIdByName(sr.getType());
            } else {
            	imgId = TypeHelper.getDrawableIdByName(sr.getType());
            }
            Drawable typeImg = v.getResources()
            		.getDrawable(imgId);
            vc.getImgType().setImageDrawable(typeImg);
        }
        return v;
    }

    private class ViewCache {
        private View v;
        private ImageView img;
        private ImageView imgType;
        private TextView name;
        private TextView addr;
        private TextView desc;

        public ViewCache(View v) {
            this.v = v;
        }

        public ImageView getImg() {
            // Each subview is found on first use and cached for later rebinds of the same row
            // view.
            if (img == null) {
                img = (ImageView) v.findViewById(R.id.img);
            }
            return img;
        }

        public TextView getName() {
            if (name == null) {
            	name = (TextView) v.findViewById(com.fenmeto.jni.R.id.lblName);
            }
            return name;
        }

        public TextView getAddress() {
            if (addr == null) {
            	addr = (TextView) v.findViewById(R.id.lblAddress);
            }
            return addr;
        }
        
        public ImageView getImgType() {
            if (imgType == null) {
            	imgType = (ImageView) v.findViewById(R.id.imgType);
            }
            return imgType;
        }
        
        public TextView getDesc() {
            if (desc == null) {
            	desc = (TextView) v.findViewById(R.id.lblDesc);
            }
            return desc;
        }
    }
}
