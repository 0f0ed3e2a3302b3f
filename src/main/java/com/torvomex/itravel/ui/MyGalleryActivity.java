/*
 * Lists the locally stored HandPaint entries, filters them by name, and deletes one on a confirmed
 * long press. Loading and searching both run through GetDataTask: its worker thread fills
 * galleryAll and galleryList, then posts to handler, which calls showResult and createList on the
 * main thread to build one row view with its own Downloader per entry. A search only filters or
 * copies galleryAll in memory. The database is read only when the static loadData flag is set at
 * onResume.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.db.HandMapManager;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.tools.DownloadController;
import com.torvomex.itravel.tools.Downloader;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.HandPaintDowloadView;
import com.torvomex.itravel.widget.OnEnterListener;
import com.torvomex.itravel.widget.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyGalleryActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MyGalleryActivity";
	private HandMapManager hmm;
	private LinearLayout layList;
	private TextView lblTips;
	private static final int DEFAULT_LIST = 1;
	private static final int SEARCH_LIST = 2;
	private static final int SEARCH_ALL_LIST = 3;
	private AutoCompleteTextView txtSearch;

	private SearchView searchView;
	/**
	 * Holds the entries currently shown: doInBackground fills it on the worker thread and
	 * showResult reads it on the main thread after the handler message.
	 */
	private List<HandPaint> galleryList = new ArrayList<HandPaint>();
	/**
	 * Holds the full set from the last database load and is the source that both search modes copy
	 * or filter from; searches never refill it.
	 */
	private List<HandPaint> galleryAll = new ArrayList<HandPaint>();
	/**
	 * Static, so every instance shares it: onCreate sets it, onResume loads once and clears it,
	 * and other code can set it through setLoadData to force a reload on the next resume.
	 */
	private static boolean loadData=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_gallery);
		hmm = new HandMapManager(this);

		init();
		setLoadData(true);
	}

	private void init() {
		lblTips = (TextView) findViewById(R.id.lblTips);
		Button btnHome = (Button) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);
		layList = (LinearLayout) findViewById(R.id.layList);
		searchView = (SearchView) findViewById(R.id.searchView);
		searchView.getBtnSearch().setOnClickListener(listenerSearch);
		txtSearch = searchView.getTxtSearch();
		// Starts with no input type so focusing the box does not raise the keyboard; listenerClick
		// switches it to text input on the first tap.
		txtSearch.setInputType(InputType.TYPE_NULL);
		txtSearch.setOnClickListener(listenerClick);
		searchView.setOnEnterListener(new OnEnterListener() {
			
			@Override
			public void onDone() {
				// Pressing done on the keyboard runs the same search as the button.
				listenerSearch.onClick(searchView);
				
			}
		});

		
	}

	View.OnClickListener listenerClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(txtSearch, 0);
			txtSearch.setInputType(InputType.TYPE_CLASS_TEXT);

		}
	};

	View.OnClickListener listenerSearch = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String searchVal = txtSearch.getText().toString();
			// The old rows are cleared before the task starts, because createList only appends.
			layList.removeAllViews();
			// Blank or whitespace-only text restores the whole gallery, and anything else filters
			// by name; for example, "Lake" keeps "West Lake" but not "lake view", because contains
			// is case-sensitive.
			if (searchVal == null || searchVal.trim().equals("")) {
				new GetDataTask()
						.execute(String.valueOf(SEARCH_ALL_LIST), "");
			} else {
				new GetDataTask()
						.execute(String.valueOf(SEARCH_LIST), searchVal);
			}

		}
	};

	/**
	 * Created with the activity on the main thread, so showResult runs there even though
	 * doInBackground sends the message; the message code is not used.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			showResult();

			super.handleMessage(msg);
		}
	};

	private class GetDataTask extends AsyncTask<String, Void, Void> {

		ProgressDialog dialog = new ProgressDialog(MyGalleryActivity.this);

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the list mode as a decimal string and params[1] is the search text. Any
			// mode other than SEARCH_LIST or SEARCH_ALL_LIST, including DEFAULT_LIST, reloads from
			// the database.
			if (params[0] != null) {
				int type = Integer.valueOf(params[0]);
				String value = String.valueOf(params[1]);
				switch (type) {
				case SEARCH_LIST:
					searchData(value);
					break;
				case SEARCH_ALL_LIST:
					searchAllData();
					break;
				default:
					loadData();
					break;
				}
				handler.sendEmptyMessage(type);
			}
			return null;
		}

	}

	private void searchData(String value) {

		// With nothing loaded, galleryList keeps what it held before, so the rebuilt list shows
		// the previous results.
		if (galleryAll == null || galleryAll.size() == 0) {

		} else {
			galleryList.clear();
			List<HandPaint> temp = new ArrayList<HandPaint>();
			for (HandPaint g : galleryAll) {
				if (g.getMap_Name().contains(value)) {
					temp.add(g);
				}
			}

			synchronized (galleryList) {
				galleryList.addAll(temp);
			}
		}
	}

	private void searchAllData() {

		if (galleryAll == null || galleryAll.size() == 0) {

		} else {
			galleryList.clear();
			galleryList.addAll(galleryAll);
		}
	}

	private void loadData() {

		galleryList.clear();
		galleryAll.clear();
		// Both lists receive the same HandPaint objects, so deleteConfirm can remove that one
		// instance from each.
		List<HandPaint> tmp = hmm.getAll_HandPaint();

		synchronized (galleryList) {
			galleryList.addAll(tmp);
			galleryAll.addAll(tmp);
		}

	}

	private synchronized List<HandPaint> getListData() {

		return galleryList;
	}

	private void showResult() {
		if (getListData() == null || getListData().size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			layList.setVisibility(View.GONE);
		} else {
			layList.setVisibility(View.VISIBLE);
			lblTips.setVisibility(View.GONE);
			createList();
		}
	}

	private void createList() {
		// Each row gets its own DownloadController, which the view and its Downloader share, and
		// the Downloader is handed the view's handler.
		for (HandPaint gallery : getListData()) {
			DownloadController dc = new DownloadController();
			HandPaintDowloadView hpdv = new HandPaintDowloadView(this, gallery,
					dc);
			Downloader down = new Downloader(this, gallery, hpdv.getHandler(),
					dc);
			hpdv.setDownloader(down);
			// The tag carries the HandPaint so deleteListener can recover it from the view.
			hpdv.setTag(hpdv.getHandpPaint());
			hpdv.setOnLongClickListener(deleteListener);
			layList.addView(hpdv);
		}
	}

	View.OnLongClickListener deleteListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			final HandPaintDowloadView view = (HandPaintDowloadView) v;
			final HandPaint hp = (HandPaint) v.getTag();

			new AlertDialog.Builder(MyGalleryActivity.this)
					.setTitle(R.string.dialog_title)
					.setMessage(R.string.dialog_delete_confirm)
					.setIcon(R.drawable.icon)
					.setPositiveButton(R.string.dialog_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (deleteConfirm(hp)) {
										UIHelper.showTip(MyGalleryActivity.this,
												R.string.dialog_delete_success);
									} else {
										UIHelper.showTip(MyGalleryActivity.this,
												R.string.dialog_delete_failed);
									}

									// The row is removed whatever deleteConfirm returned.
									layList.removeView(view);
								}

							}).setNegativeButton(R.string.dialog_cancel, null)
					.show();

			return false;
		}
	};

	private boolean deleteConfirm(HandPaint hp) {
		boolean result = false;
		// Nothing changes unless the database row is deleted. After that, the result is the
		// file-deletion outcome when the path names an existing file, and the area-deletion
		// outcome when the path names a missing file. It is false if File throws, and true when
		// the path is null or empty.
		if (hmm.delete_HandPaint(hp.getMap_id())) {
			galleryAll.remove(hp);
			galleryList.remove(hp);
			result = hmm.delete_Area(hp.getArea_id());
			String filePath = hp.getFile_url();
			if (filePath != null && !filePath.equals("")) {
				try {
					File file = new File(filePath);
					if (file.exists()) {
						result = file.delete();
					}
				} catch (Exception e) {
					Log.d(TAG, "file no found " + e.getMessage());
					result = false;
				}
			} else {
				result = true;
			}

		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHome:
			goHome();
			break;
		}
	}

	private void goHome() {
		Intent intent = new Intent(this, Tabs.class);
		intent.putExtra("id", 1001);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		if (isLoadData()) {
			layList.removeAllViews();
			// Runs only when loadData is set, so returning from another screen keeps the current
			// rows and search.
			new GetDataTask().execute(String.valueOf(DEFAULT_LIST), "");
			setLoadData(false);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		int count = layList.getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child is cast to HandPaintDowloadView, so layList must only ever hold rows
			// added by createList.
			HandPaintDowloadView view = (HandPaintDowloadView) layList
					.getChildAt(i);
			// pause every running download
			view.getController().setStutas(2);
		}
		
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public static boolean isLoadData() {
		return loadData;
	}

	public static void setLoadData(boolean loadData) {
		MyGalleryActivity.loadData = loadData;
	}

}
