/*
 * Shows a grid of cities read from a bundled XML asset, optionally above a rotating strip of
 * advertisement images. Ad items come from SpotManager; their icon URLs become ViewPager pages
 * that load asynchronously and each open the matching content when tapped. MyHandler advances the
 * pager on a NextPage message, which only adTimeTask posts, 3000 ms ahead, so at most one advance
 * is pending. Picking a city stores it through ProjectManager and opens the destination list; the
 * title button opens the full city list.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.adapter.CityChooseAdapter;
import net.torverex.android.library.adapter.ViewPagerAdapter;
import net.torverex.android.library.entity.City;
import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.util.AsyncImageLoader;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.XMLReader;
import net.torverex.android.library.widget.TitleView;

public class CityChooseActivity extends BaseActivity {
	/**
	 * Message codes for MyHandler; delay is the ad rotation interval in milliseconds.
	 */
	public static final int NextPage = 1;
	public static final int Activity = 2;
	public static final int delay = 3000;
	private String TAG = "CityChooseActivity";
	private GridView gridView;
	private TitleView titleView;
	private ViewPager viewPager;
	private FrameLayout ad_view;
	private List<ImageView> pageViews;
	private String[] imageUrls;
	private Bitmap[] drawables;
	private List<City> cities;
	private ImageView ad_close;
	private MyHandler handler;
	/**
	 * Kept as a field so ad click listeners can map a page index back to its content id.
	 */
	List<MyContent> data;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.enableExitDialog();
		setContentView(R.layout.city_choose);
		findView();

		handler = new MyHandler(this);

		// Ads are built only when ProjectConfig.show_ad is set; otherwise pageViews stays null.
		if (ProjectConfig.show_ad) {
			showAdvertisement();
		}
		showCities();
		setTitleView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pending advance is restarted only while the ad strip is shown.
		if (ad_view.getVisibility() == View.VISIBLE) {
			adTimeTask();
		}
	}

	

	/**
	 * find View
	 */
	private void findView() {
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent color drawable (value 0) removes the grid's press highlight.
		gridView.setSelector(new ColorDrawable(0));
		ad_view = (FrameLayout) findViewById(R.id.ad_view);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ad_close = (ImageView) findViewById(R.id.ad_close);
		titleView = (TitleView) findViewById(R.id.city_choose_titleView);
	}

	/**
	 * 设置titleView
	 */
	private void setTitleView() {
		titleView.setMode(1);
		titleView.setRightBackGround(R.drawable.btn_more_city);
		titleView.setRightButtonOnClickListeren(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Posted to MyHandler, which opens the city list with a slide transition.
				handler.sendEmptyMessage(Activity);
			}
		});
	}

	/**
	 * 显示广告
	 */
	private void showAdvertisement() {
		pageViews = getAdImageView();
		// A null list means no ad data, so the pager gets no adapter and no listeners.
		if (pageViews != null) {
			loadImage();
			viewPager.setAdapter(new ViewPagerAdapter(pageViews));
			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int arg0) {
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
							// State 1 is dragging and 2 is settling; either restarts the
							// countdown, so the strip waits a full 3000 ms after a swipe before
							// advancing.
							if (arg0 == 1 || arg0 == 2) {
								adTimeTask();
							}
						}
					});
			ad_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ad_view.setVisibility(View.GONE);

				}
			});
		}
	}

	/**
	 * ADtimer
	 */
	private void adTimeTask() {
		// Removing first keeps a single pending NextPage, so repeated calls restart the countdown
		// rather than stack advances.
		handler.removeMessages(NextPage);
		handler.sendEmptyMessageDelayed(NextPage, delay);
	}

	/**
	 * 获得广告图像
	 */
	private List<ImageView> getAdImageView() {
		imageUrls = getImageUrls();
		if (imageUrls != null) {
			List<ImageView> list = new ArrayList<ImageView>();
			for (int i = 0; i < imageUrls.length; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				
				final int index = i;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(CityChooseActivity.this,
								TravelContentActivity.class);
						// index is fixed per view, so the nth page opens the nth item of data.
						intent.putExtra("id", data.get(index).getContentId());
						startActivity(intent);
					}
				});
				
				
				
				list.add(imageView);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * 获取图像的URL。
	 */
	private String[] getImageUrls() {
		// Gives one icon URL per item in data's order, or null when the manager returns null; an
		// empty list yields an empty array and a pager with no pages.
		data = SpotManager.getTravelSubject(8518,0,5,14);
		if (data != null) {
			String[] Urls = new String[data.size()];
			for(int i = 0;i < data.size();i ++) {
				Urls[i] = data.get(i).getIcon();
			}
			return Urls;
		} else {
			return null;
		}
	}

	/**
	 * 加载图像
	 */
	private void loadImage() {

		for (int i = 0; i < imageUrls.length; i++) {
			// Each callback captures its own index, so an image lands on its own page whatever
			// order the loads finish in.
			final int index = i;
			new AsyncImageLoader(this).loadDrawable(imageUrls[i], "",
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void bmpLoaded(Bitmap bmp) {
						}

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl, String id) {
							// The strip is revealed by the first image to arrive, which also
							// starts the rotation timer.
							if (ad_view.getVisibility() == View.GONE) {
								ad_view.setVisibility(View.VISIBLE);
								adTimeTask();
							}

							pageViews.get(index).setBackgroundDrawable(
									imageDrawable);
						}
					}, true);

		}
	}

	private void showCities() {

		// Any failure reading city.xml or building the grid is only logged and leaves the grid
		// empty.
		try {
			cities = XMLReader.readCities(getAssets().open(
					"city.xml"));
			drawables = new Bitmap[cities.size()];
			for (int i = 0; i < cities.size(); i++) {
				// getBg returns null when the placard asset cannot be opened, so that city gets a
				// null bitmap.
				drawables[i] = getBg(cities.get(i).placard);
				Log.i(TAG, cities.get(i).cityName.toString());

			}
			gridView.setAdapter(new CityChooseAdapter(this, cities, drawables));
						
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen city is stored through ProjectManager before
					// DestinationListActivity starts.
					ProjectManager.setMyCity(cities.get(position));
					Intent intent = new Intent(CityChooseActivity.this,
							DestinationListActivity.class);
					startActivity(intent);
						
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Bitmap getBg(String placard_name) {
		Bitmap bitmap = null;

		try {
			bitmap = BitmapFactory.decodeStream(getAssets().open(placard_name));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Static, holding the activity in mActivity and reading its viewPager and pageViews directly,
	 * so NextPage relies on the ad pages having been built.
	 */
	static class MyHandler extends Handler {
		CityChooseActivity mActivity;

		MyHandler(CityChooseActivity activity) {
			mActivity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NextPage:
				// 到最后一页时回到第一页
				int index = mActivity.viewPager.getCurrentItem()
						+ (mActivity.viewPager.getCurrentItem() == (mActivity.pageViews
								.size() - 1) ? (1 - mActivity.pageViews.size())
								: 1);
				// With 5 pages, item 4 gives 4 + (1 - 5) = 0 and item 2 gives 3; the animated move
				// then reports the settling state, which schedules the next advance.
				mActivity.viewPager.setCurrentItem(index);
				break;

			case Activity:
				Intent intent = new Intent(mActivity, CityListActivity.class);
				
				mActivity.startActivity(intent);
				// 动画效果
				mActivity.getParent().overridePendingTransition(R.anim.down_to_up,R.anim.up_to_down);
				break;
			default:
				break;
			}
		}
	}

}
