/*
 * Shows a destination picker: a list of cities loaded in the background, with the device's own
 * city pinned at the top once it is known, and an A–Z side bar that jumps the list and briefly
 * shows the touched letter. Two AsyncTasks fill the shared data list independently, and each
 * builds a new CityListAdapter over that same list and alphaIndexer. Tapping a row runs
 * GetLocTask, which looks up a location for the city, stores it as the chosen city and closes the
 * screen. The progress dialog is shown in onCreate and hidden when CityTask finishes.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeto.jni.vsapiColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.torverex.android.library.adapter.CityListAdapter;
import net.torverex.android.library.entity.City;
import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.util.GB2Alpha;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.City_search_view;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.MyLetterListView;
import net.torverex.android.library.widget.TitleView;

// 城市列表
public class CityListActivity extends BaseActivity {
	public static final String TAG = "CityListActivity";
	/**
	 * Filled with the default display's metrics in onCreate; being static, it holds the values
	 * from the most recently created instance.
	 */
	public static DisplayMetrics displayMetrics;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static CityListActivity activity;
	private City_search_view search_view;
	private CityListAdapter adapter;
	private ListView cityListView;
	private MyLetterListView letterListView; // A-Z listview
	/**
	 * Nothing in this class adds to this map; it is handed to every new CityListAdapter and read
	 * by the letter bar listener, so a letter only jumps if an entry exists for it.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private TextView overlay; // 对话框首字母textview
	private OverlayThread overlayThread; // 显示首字母对话框
	private Handler handler;
	private TitleView titleView;
	private GB2Alpha gb2A;
	/**
	 * Shared by both loading tasks and the item click listener; a row position is used directly as
	 * an index into this list.
	 */
	private List<City> data;
	public CustomProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist);
		activity = this;
		search_view =  (City_search_view) findViewById(R.id.citysearchview1);
		titleView = (TitleView) findViewById(R.id.list_title);
		titleView.setText("目的地");
		titleView.setLeftBackGround(R.drawable.btn_title_back);
		titleView.setLeftButtonOnClickListeren(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		dialog.show("");
		// 初始化视图
		cityListView = (ListView) findViewById(R.id.list_view);
		overlay = (TextView) findViewById(R.id.overlay);
		displayMetrics= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		overlayThread = new OverlayThread();
		handler = new Handler();
		gb2A = new GB2Alpha();
		data = new ArrayList<City>();
		
		// Runs on the thread pool rather than through execute(), which keeps this open-ended wait
		// from holding up CityTask on the default serial executor.
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				// Polls every 500 ms with no timeout; an interrupt is only printed and the loop
				// keeps waiting.
				while (ProjectManager.getLocalCity() == null) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// If the local city has no name, it is not added and no adapter is built here.
				if (ProjectManager.getLocalCity().cityName != null) {
					City myCity = ProjectManager.getLocalCity();
					myCity.letter = "我所在的城市";
					// Inserting at index 0 shifts every row loaded by CityTask down by one,
					// whichever task finishes first.
					data.add(0, myCity);
					adapter = new CityListAdapter(CityListActivity.this, data, alphaIndexer);
					cityListView.setAdapter(adapter);
				}
			}
			
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		
		
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Assumes the adapter shows rows in the same order as data.
				new GetLocTask().execute(data.get(arg2));
			}
		});

		new CityTask().execute(0);

	}
	/**
	 * Builds hot-city rows first, then all-city rows, into a private list that is only merged into
	 * data on the UI thread.
	 */
	private class CityTask extends AsyncTask<Integer, Integer, Integer> {

		List<City> list = new ArrayList<City>();

		@Override
		protected Integer doInBackground(Integer... params) {
			// 热门城市
			List<vsapiColumn> hotCities = SpotManager.getcolumn(8394, 400, 1, "", "", "", 0);
			// Every hot city gets the same fixed letter, so they share one heading.
			for (vsapiColumn aColumn : hotCities) {
				City city = new City();
				city.id = aColumn.id;
				city.contentId = aColumn.uContentID;
				city.cityName = aColumn.sName;
				city.sWeather = aColumn.sWeather;
				city.zoneCount = aColumn.iContents;
				city.letter = "热点城市";
				list.add(city);
			}

			// For these cities the letter comes from GB2Alpha's conversion of the city name.
			List<vsapiColumn> cities = SpotManager.getcolumn(7882, 400, 1, "", "", "", 5);
			for (vsapiColumn aColumn : cities) {
				City city = new City();
				city.id = aColumn.id;
				city.contentId = aColumn.uContentID;
				city.cityName = aColumn.sName;
				city.sWeather = aColumn.sWeather;
				city.zoneCount = aColumn.iContents;
				city.letter = gb2A.String2Alpha(city.cityName);
				Log.e("汉语", city.letter+"="+city.cityName);
				list.add(city);
				// On a name match, copies the server's zoneCount, id and contentId onto the object
				// ProjectManager returns for the local city.
				if (ProjectManager.getLocalCity() != null && city.cityName.equals(ProjectManager.getLocalCity().cityName)) {
					ProjectManager.getLocalCity().zoneCount = city.zoneCount;
					ProjectManager.getLocalCity().id= city.id;
					ProjectManager.getLocalCity().contentId= city.contentId;
				}
			}

			// Count of hot and regular cities together; zero means both queries returned nothing.
			return list.size();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// An empty result leaves data unchanged, but the dialog is still hidden.
			if (result > 0) {
				data.addAll(list);
				adapter = new CityListAdapter(CityListActivity.this, data, alphaIndexer);
				cityListView.setAdapter(adapter);
				cityListView.postInvalidate();
			}
			// Hidden rather than dismissed, so GetLocTask can show the same dialog again.
			dialog.hide();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it goes to the search view and never reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			search_view.onKeyDown(keyCode,event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	


	/**
	 * Resolves a tapped city to coordinates and makes it the chosen city.
	 */
	private class GetLocTask extends AsyncTask<City, Integer, City> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show("");
		}

		@Override
		protected City doInBackground(City... params) {
			City city = null;

			// Picking the city that is already chosen (same id) skips the lookup and returns null.
			if (params[0].id != ProjectManager.getMyCity().id) {
				city = params[0];
				List<MyContent> mycontent = SpotManager.getTrList(0, "",
						params[0].contentId, 10, 0, "", 0);
				// With an empty result, lat and lon keep whatever the City already held.
				if (mycontent.size() != 0) {
					params[0].lat = mycontent.get(0).getLocationPoint()
							.getLatitude();
					params[0].lon = mycontent.get(0).getLocationPoint()
							.getLongitude();
				}
			}

			return city;
		}

		@Override
		protected void onPostExecute(City result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// A location of exactly 0,0 counts as a failed lookup: a short toast is shown and
				// the screen stays open.
				if (result.lat == 0 && result.lon == 0) {
					Toast.makeText(CityListActivity.this, R.string.network_error, 0)
							.show();
				} else {
					ProjectManager.setMyCity(result);
					// The config flag decides whether DestinationListActivity opens before this
					// screen finishes.
					if (ProjectConfig.city_choose) {
						startActivity(new Intent(CityListActivity.this,
								DestinationListActivity.class));
					}
					finish();
				}
			} else {
				if (ProjectConfig.city_choose) {
					startActivity(new Intent(CityListActivity.this,
							DestinationListActivity.class));
				}
				finish();
			}

		}

	}

	/**
	 * Moves the list to the section for the touched letter and shows that letter in the overlay.
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// "#" always jumps to row 0, the top of the list.
			if ("#".equals(s)) {
				int position = 0;
				cityListView.setSelection(position);// 设置选中项
				overlay.setText("#");
				overlay.setVisibility(View.VISIBLE);
				// 防止重复开启Runnable线程
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			} else if (alphaIndexer.get(s) != null) {
				// Indexed letters take priority over the "*" branch below.
				int position = alphaIndexer.get(s);
				cityListView.setSelection(position);// 设置选中项
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				// 防止重复开启Runnable线程
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			} else if ("*".equals(s)) {
				// "*" jumps to row 1, and only if alphaIndexer has no entry for "*".
				int position = 1;
				cityListView.setSelection(position);//设置选中项
				overlay.setText("*");
				overlay.setVisibility(View.VISIBLE);
				//防止重复开启Runnable线程
				handler.removeCallbacks(overlayThread);
				//延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}
	/**
	 * One instance is reused, so removeCallbacks cancels any pending hide and each touch restarts
	 * the 1.5 s timer.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

}
