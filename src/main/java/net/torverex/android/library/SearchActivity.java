/*
 * Turns the spot list into pages of hot-keyword names and lets the user search from them.
 * StringTask fetches spots through SpotManager off the UI thread and splits their names into pages
 * of pageSize. show() then cycles through those pages in the KeywordsView, and each fling on that
 * view moves to the next page. Clicking the search button or a keyword opens SearchResultActivity
 * with a "keyword" extra. The list and page fields are written by the background task and read by
 * show() on the UI thread.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.entity.MyLocation;
import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.util.MyHandler;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.KeywordsView;
import net.torverex.android.library.widget.TitleView;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private TitleView titleView;
	private EditText editText;
	private Button search;
	private KeywordsView showKeywords = null;
	protected static final String TAG = "SearchActivity";
	/**
	 * Pages of spot names, each holding at most pageSize entries, built by StringTask; page
	 * selects the one currently on screen.
	 */
	private List<String[]> list;// 顺序存放热门关键词
	private String[] key_words;
	/**
	 * Index of the page on screen; starting at -1 lets the first show() call land on page 0.
	 */
	private int page = -1;
	/**
	 * Created on the first valid search and reused afterwards; each click overwrites its "keyword"
	 * extra before starting it.
	 */
	Intent intent;
	private GestureDetector mggd;
	private MyHandler myHandler;
	private int pageSize = 10;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.searchpage);
		super.enableExitDialog();

		myHandler = new MyHandler(SearchActivity.this);
		this.myHandler.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				}
			}

		};

		titleView = (TitleView) this.findViewById(R.id.search_titleView);
		titleView.setText("景点搜索");
		editText = (EditText) findViewById(R.id.EditText_keyword);
		search = (Button) findViewById(R.id.Button_search);
		search.setOnClickListener(this);

		showKeywords = (KeywordsView) this.findViewById(R.id.word);
		showKeywords.setDuration(2000l);
		showKeywords.setOnClickListener(this);
		mggd = new GestureDetector(new Mygdlinseter());
		// Sends every touch on the keyword view to the gesture detector so flings can switch
		// pages; the detector's result decides whether the touch is consumed.
		showKeywords.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mggd.onTouchEvent(event);
			}
		});
		// Loads spot names off the UI thread; the page argument passed here is only logged.
		new StringTask().execute(page);
	}

	/**
	 * Adds each word of arr to the view in order; a null or empty array leaves the view untouched.
	 */
	private void feedKeywordsFlow(KeywordsView keyworldFlow, String[] arr) {
		if (arr == null || arr.length == 0) {
			return;
		}
		String tmp;
		for (int i = 0; i < arr.length; i++) {
			tmp = arr[i];
			keyworldFlow.feedKeyword(tmp);
		}
	}

	/**
	 * The keyword comes from the text field for the search button and otherwise from the clicked
	 * view, which is cast to TextView; after trimming, an empty keyword shows a toast and opens
	 * nothing.
	 */
	public void onClick(View v) {
		String kw = "";
		if (v.getId() == R.id.Button_search) {
			kw = editText.getText().toString().trim();
		} else {
			kw = ((TextView) v).getText().toString().trim();

		}
		if ("".equals(kw)) {
			Toast.makeText(this, "请先输入关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(intent == null){
			intent = new Intent(SearchActivity.this,
					SearchResultActivity.class);
		}
		intent.putExtra("keyword", kw);
		startActivity(intent);
	}

	/**
	 * 取出关键字
	 */
	private void show() {
		// Advances page cyclically and redraws it; with 3 pages, page 2 wraps to 0. A null or
		// empty list only logs.
		if (list == null || list.size() == 0) {
			Log.i(TAG, "暂无热门关键词");
			return;
		}
		if (page < list.size() - 1) {
			page += 1;
		} else {
			page = 0;
		}

		if (page < list.size()) {
			key_words = list.get(page);
			if (key_words != null && key_words.length > 0) {
				// The previous words are cleared before the new page is fed and animated in; a
				// null or empty page leaves the view as it was.
				showKeywords.rubKeywords();
				feedKeywordsFlow(showKeywords, key_words);
				showKeywords.go2Shwo(2);
			}
		}
	}

	class Mygdlinseter implements GestureDetector.OnGestureListener {

		/**
		 * Returning true on down keeps the detector receiving the rest of the gesture, which
		 * onFling depends on.
		 */
		public boolean onDown(MotionEvent e) {
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean flag = false;
			// A fling whose horizontal or vertical travel exceeds 100 pixels in either direction
			// shows the next page; all four branches act the same, and true is returned only when
			// one of them matched.
			if (e2.getX() - e1.getX() > 100) {// 左右滑动
				show();
				flag = true;
			} else if (e2.getX() - e1.getX() < -100) {
				show();
				flag = true;
			} else if (e2.getY() - e1.getY() < -100) {
				show();
				flag = true;
			} else if (e2.getY() - e1.getY() > 100) {
				show();
				flag = true;
			}
			return flag;
		}

		public void onLongPress(MotionEvent e) {

		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		public void onShowPress(MotionEvent e) {

		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	private class StringTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			Log.i("js671", page + "");
			double[] loc = new double[] { 0, 0, 0, 0 };
			int distance = 0;
			List<Spot> spotlist = new ArrayList<Spot>();
			SpotManager.getZone("", new int[] {
					ProjectConfig.city_columnId, 8449 }, 0,
					new MyLocation(0, 0), loc, distance, 0, 100, 0, 0,
					spotlist, SearchActivity.this);
			// The page count rounds up: 23 spots give 2 full pages plus a remainder of 3, so num
			// becomes 3.
			int num = spotlist.size() / pageSize;
			if (spotlist.size() % pageSize > 0) {
				num++;
			}
			// A new list replaces the field on the background thread; show() reads it later on the
			// UI thread from onPostExecute.
			list = new ArrayList<String[]>();
			for (int i = 0; i < num; i++) {
				String[] names = null;
				// Full pages hold pageSize names and the last one holds the remainder, for example
				// 23 - 10*2 = 3 names.
				if (spotlist.size() - pageSize * i >= pageSize) {
					names = new String[pageSize];
				} else {
					names = new String[spotlist.size() - pageSize * i];
				}

				for (int k = 0; k < names.length; k++) {
					names[k] = spotlist.get(pageSize * i + k).getab_name();
				}
				list.add(names);
			}
			return list.size();
		}

		@Override
		protected void onPostExecute(Integer size) {
			super.onPostExecute(size);
			// Runs on the UI thread; prints each page to standard output and shows the first page
			// only when at least one page was built.
			if (size > 0) {
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < list.get(i).length; j++) {
						System.out
								.print(list.get(i)[j] + " ");
					}
					System.out.println();
				}
				show();
			}
		}

	}
}
