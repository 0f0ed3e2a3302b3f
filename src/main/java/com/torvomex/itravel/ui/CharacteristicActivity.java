/*
 * Lays out the theme categories from Characteristic.getData() as pages of four-column grids,
 * sixteen per page, inside a ViewFlipper. A horizontal fling switches pages and redraws the page
 * indicator. Each grid forwards its touches to one shared GestureDetector and keeps its own slice
 * of categories for item clicks. Tapping an enabled item opens CharacteristListActivity with the
 * theme name and passes on the incoming "menber" extra.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.ScrollIndicatorAdapter;
import com.torvomex.itravel.adapter.ThemeListAdapter;
import com.torvomex.itravel.entity.Category;
import com.torvomex.itravel.entity.Characteristic;

import java.util.ArrayList;
import java.util.List;

public class CharacteristicActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener {
	private static final String TAG = "CharacteristicActivity";
	
	private GestureDetector detector; // 手势检测器

	private Context parent;
	private ViewFlipper viewfilpper;
	private GridView scrollIndicator;
	/**
	 * With 4 columns and 16 items per page, each page holds 4 rows.
	 */
	private int column = 4; // 个数
	private int count = 16; // 一屏显示个数
	private int columnWidth; // 宽度
	private int displayWidth; // 屏幕宽度
	private List<Category> listFavorite;
	private int gridCount; // 缩略图/页数个数
	private TextView lblTips; // 无数据时显示的文字

	private Animation out1;
	private Animation in1;
	private Animation out2;
	private Animation in2;

	/**
	 * Passed to ScrollIndicatorAdapter together with the page count and current page.
	 */
	private static final Integer[] INDICATOR_THUMBS = { R.drawable.scroll_indicator_nor, R.drawable.scroll_indicator_sel };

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

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_list);

		parent = this.getApplicationContext();
		listFavorite = Characteristic.getData();
		in1 = AnimationUtils.loadAnimation(parent, R.anim.slide_in_left);
		out1 = AnimationUtils.loadAnimation(parent, R.anim.slide_out_right);
		in2 = AnimationUtils.loadAnimation(parent, R.anim.slide_in_right);
		out2 = AnimationUtils.loadAnimation(parent, R.anim.slide_out_left);
		// The activity itself is the listener, so flings reach onFling.
		detector = new GestureDetector(this);
		detector.setIsLongpressEnabled(true);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		displayWidth = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		
		// For example, a 720 px wide screen gives 180 px columns.
		columnWidth = displayWidth / column;
		// Rounds up: 16 items give 15 / 16 + 1 = 1 page, 17 give 2, and 33 give 3.
		gridCount = (listFavorite.size() - 1) / count + 1;
		
		lblTips = (TextView) this.findViewById(R.id.lblTips); // 没有缩略图时给用户的提示
		viewfilpper = (ViewFlipper) this.findViewById(R.id.viewfilpper);
		
		scrollIndicator = (GridView) this.findViewById(R.id.gvScrollIndicator);
		
		initGridView();
		// The page indicator is not filled here; populateScrollIndicator is first called on a
		// fling.
		viewfilpper.setDisplayedChild(0);
	}

	/**
	 * Slices listFavorite into windows [start, end), advancing end by count and clamping it to the
	 * size. With 20 items, page 0 takes 0 to 16, then start is 16 and end is clamped from 32 to
	 * 20, so page 1 takes 16 to 20.
	 */
	private void initGridView() {
		if (listFavorite != null && listFavorite.size() != 0) {
			int end = 16;
			int start = 0;
			for (int i = 0; i < gridCount; i++) {
				int index = 0;
				List<Category> datas = new ArrayList<Category>();
				for (int j = start; j < end; j++) {
					// Each page gets new Category objects holding only the name and resource id.
					Category theme = new Category(listFavorite.get(j).getName(), listFavorite.get(j).getResId());
					datas.add(theme);
					index++;
				}
				start = end;
				end += count;
				if (end > listFavorite.size()) {
					end = listFavorite.size();
				}

				// The page number stored as the tag lets onFling tell which page is showing.
				GridView gridView = createGridView(i);
				gridView.setOnTouchListener(this);
				gridView.setOnItemClickListener(new GridViewListener(datas));
				viewfilpper.addView(gridView);
				createView(datas, gridView);
			}
		}
	}

	private GridView createGridView(int index) {
		GridView gridView = new GridView(parent);
		gridView.setColumnWidth(columnWidth); // 列宽度
		gridView.setNumColumns(column); // 列数
		gridView.setHorizontalSpacing(8); // 水平距离
		gridView.setVerticalSpacing(20); // 垂直距离
		// Stored as an Integer and read back by a cast in onFling.
		gridView.setTag(index);
		return gridView;
	}

	private void populateScrollIndicator(int index) {
		ScrollIndicatorAdapter adapter = new ScrollIndicatorAdapter(parent, gridCount, index, INDICATOR_THUMBS);

		scrollIndicator.setNumColumns(gridCount);
		scrollIndicator.setDrawSelectorOnTop(true); // 选取的时候画面显示在上面
		scrollIndicator.setVerticalSpacing(0);
		scrollIndicator.setAdapter(adapter);
	}

	/**
	 * The tips label depends on the whole list being empty, not this page; an adapter is set only
	 * for a non-empty slice.
	 */
	private void createView(List<Category> datas, GridView gridView) {
		try {
			if (listFavorite != null && listFavorite.size() > 0) {
				gridView.setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				// 添加缩略图
				if (datas != null && datas.size() != 0) {
					ThemeListAdapter adapter = new ThemeListAdapter(parent, datas);
					gridView.setAdapter(adapter);
				}
			} else {
				lblTips.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, "create list error " + e.getMessage());
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Events are passed on to the GestureDetector; it returns false except for a handled
		// fling, so touches are otherwise left to the grid and item clicks still work.
		return detector.onTouchEvent(arg1);
	}

	// Gesture implementation
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		View v = viewfilpper.getCurrentView();

		int index = (Integer)v.getTag();
		Log.d(TAG, "fling id=" + index);
		
		boolean result = false;
		viewfilpper.clearAnimation();
		// Only horizontal travel of more than 120 px counts and velocity is ignored; a
		// right-to-left swipe shows the next page and a left-to-right swipe shows the previous
		// one.
		if (e1.getX() - e2.getX() > 120) {
			viewfilpper.setInAnimation(in2);
			viewfilpper.setOutAnimation(out2);
			viewfilpper.showNext();
			
			// The indicator index wraps in step with the flipper, which cycles from the last child
			// back to the first.
			populateScrollIndicator(incIndex(index));
			result = true;
		} else if (e1.getX() - e2.getX() < -120) {
			viewfilpper.setInAnimation(in1);
			viewfilpper.setOutAnimation(out1);
			viewfilpper.showPrevious();
			
			populateScrollIndicator(decIndex(index));
			result = true;
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private class GridViewListener implements AdapterView.OnItemClickListener {

		private List<Category> datas;

		public GridViewListener(List<Category> datas) {
			this.datas = datas;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			FrameLayout lay = (FrameLayout) v.findViewById(R.id.lyImg);
			// The tag's text is parsed with Boolean.valueOf, so only "true" in any letter case
			// lets the click through.
			boolean isClick = Boolean.valueOf(lay.getTag().toString()).booleanValue();
			if (isClick) {
				// The position indexes this page's slice, not the full category list.
				Category theme = datas.get(position);
				if (theme != null) {					
					Intent intent = new Intent(parent,CharacteristListActivity.class);
					intent.putExtra("theme", theme.getName());
					// Forwards the caller's "menber" value, or -1 when it is absent;
					// CharacteristListActivity switches to low-price areas when it is 9.
					int isMenber = getIntent().getIntExtra("menber", -1);
					intent.putExtra("menber", isMenber);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Wraps past the last page: with 3 pages, 2 becomes 0.
	 */
	private int incIndex(int index) {
		int i = index + 1;
		return i == gridCount ? 0 : i;
	}
	
	/**
	 * Wraps below the first page: 0 becomes gridCount - 1.
	 */
	private int decIndex(int index) {
		int i = index - 1;
		return i < 0 ? gridCount - 1 : i;
	}
}
