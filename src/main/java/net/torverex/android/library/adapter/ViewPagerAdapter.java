/*
 * Pages through a fixed list of ImageViews. Each page object is the view itself, added to the
 * ViewPager when instantiated and removed when destroyed, so isViewFromObject is a plain identity
 * check.
 */
package net.torverex.android.library.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 广告图片翻页
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<ImageView> views;

	public ViewPagerAdapter(List<ImageView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
