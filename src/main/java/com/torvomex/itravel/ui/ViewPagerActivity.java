package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;

/**
 * 新手引导: one picture per page. SplashActivity opens it on the first run with the extra "from";
 * the settings page opens it without. The button on the last page goes on to Tabs when the guide
 * came from the splash (which has finished), and back to the caller otherwise.
 */
public class ViewPagerActivity extends Activity implements View.OnClickListener {

	/**
	 * Must match the value SplashActivity puts in "from".
	 */
	private static final String FROM_SPLASH = "SplashActivity";

	private static final int[] GUIDES = { R.drawable.ic_guide_one, R.drawable.ic_guide_two,
			R.drawable.ic_guide_three, R.drawable.ic_guide_four };

	private String from;
	private Button btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		// Null when opened from settings.
		from = getIntent().getStringExtra("from");

		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.vpGuide);
		pager.setAdapter(new GuideAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页才显示按钮
				btnStart.setVisibility(position == GUIDES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the splash path goes on to Tabs, because the splash has already finished. Otherwise
		// finishing returns to the caller.
		if (FROM_SPLASH.equals(from)) {
			startActivity(new Intent(this, Tabs.class));
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count, and so the last-page check, follow GUIDES.
			return GUIDES.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page = new ImageView(ViewPagerActivity.this);
			// FIT_XY stretches each picture to the page and ignores its aspect ratio.
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(GUIDES[position]);
			// The view itself is the page key, which isViewFromObject relies on.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page added in instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
