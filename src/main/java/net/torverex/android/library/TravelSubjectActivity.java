/*
 * Shows a paged list of travel subjects, fetched on an AsyncTask through
 * SpotManager.getTravelSubject into listVsContent, which TravelSubjectAdapter renders. The page
 * field starts at 0, rises by one each time the list reaches its bottom, and goes back to 0 when
 * the right title button is pressed. A load made while the page field is 0 replaces the list, and
 * any other load appends to it. A null or empty result leaves the list untouched and shows a
 * toast.
 */
package net.torverex.android.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.adapter.TravelSubjectAdapter;
import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.MyListView;
import net.torverex.android.library.widget.TitleView;

public class TravelSubjectActivity extends BaseActivity implements View.OnTouchListener {

	private List<MyContent> listVsContent = new ArrayList<MyContent>();
	private TravelSubjectAdapter listAdapter;
	private TitleView titleView;
	private MyListView listView;
	private int page = 0;
	private int pageSize = 20;
	CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.enableExitDialog();
		setContentView(R.layout.travelsubject);
		dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		titleView=(TitleView)findViewById(R.id.travelsubject_titleView);
		// The title is the second entry of the tabs string array.
		titleView.setText(getResources().getStringArray(R.array.tabs)[1]);
		titleView
		.setRightButtonOnClickListeren(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right title button reloads the list from the first page, which replaces the
				// list.
				page = 0;
				getData(page, pageSize);
			}
		});
		listView=(MyListView)findViewById(R.id.subject_list);
		listView.setState(new MyListView.MyListViewState(){
			@Override
			public void setOnScrollBottom() {
				// Raises page on every bottom reach, including after an empty page, then requests
				// that page.
				page += 1;
				getData(page, pageSize);
			}
			@Override
			public String setFootText() {
				return getResources().getString(R.string.footer_spot_text);
			}});
		// A cache color hint of 0 is transparent, so the list background is not filled with a
		// solid color while it scrolls.
		listView.setCacheColorHint(0);
		listAdapter = new TravelSubjectAdapter(TravelSubjectActivity.this, listVsContent);
		listView.setAdapter(listAdapter);
		getData(page, pageSize);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * The page parameter shadows the field: the request uses the argument, while onPostExecute
	 * checks the field to decide whether to clear. The execute arguments arrive in doInBackground
	 * in order as params[0], params[1] and params[2].
	 */
	public void getData(final int page,final int pagesize){
		new AsyncTask<Integer, String, List<MyContent>>(){
			@Override
			protected void onPreExecute() {
				dialog.show(null);				
				super.onPreExecute();
			}
			@Override
			protected List<MyContent> doInBackground(Integer... params) {
				int xmlid = params[0];
				int pagea = params[1];
				int pagesizea = params[2];
				// The first execute argument (7879) and 14 are passed to SpotManager unchanged.
				return SpotManager.getTravelSubject(xmlid, pagea, pagesizea, 14);
			}
			@Override
			protected void onPostExecute(List<MyContent> result) {
				// Clears only when data arrived and the page field is 0, so a reload that returns
				// nothing keeps the old rows.
				if (result != null && result.size() > 0) {
					if(TravelSubjectActivity.this.page == 0)
					{
						listVsContent.clear();
					}
					listVsContent.addAll(result);
					listAdapter.notifyDataSetChanged();
					listView.invalidateViews();
				}else{
					Toast.makeText(TravelSubjectActivity.this, "数据返回空", Toast.LENGTH_SHORT).show();
				}
				// The dialog is dismissed on both the data path and the empty path.
				dialog.dismiss();				
				super.onPostExecute(result);
			}
		}.execute(7879,page,pagesize);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
