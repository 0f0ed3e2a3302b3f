/*
 * Supplies one ViewPagerItemView per TableEntity to a ViewPager, building each page once and
 * keeping it for the adapter's lifetime. The list is the one the dialog holds, so getCount follows
 * its current size.
 */
package net.torverex.android.library.widget.datepickDialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
    private List<TableEntity> mTableList;
    /**
     * Page views by position; a cached view is returned without being added to the container
     * again.
     */
    private HashMap<Integer, ViewPagerItemView> mHashMap;
    private Context mContext;

    public ViewPagerAdapter(Context context, List<TableEntity> tableList) {
        mContext = context;
        mTableList = tableList;
        mHashMap = new HashMap<Integer, ViewPagerItemView>();
    }

    @Override
    public int getCount() {
        return mTableList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewPagerItemView itemView;
        if(mHashMap.containsKey(position)){
            itemView = mHashMap.get(position);
        }else{
            itemView = new ViewPagerItemView(mContext);
            itemView.initView(mTableList.get(position));
            mHashMap.put(position, itemView);
            ((ViewPager) container).addView(itemView);
        }
        return itemView;
    }

    /**
     * Nothing is removed here, so every page that has been built stays a child of the pager and
     * stays in mHashMap.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
