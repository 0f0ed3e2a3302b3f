/*
 * Provides a base list screen that subclasses complete by supplying a title, an optional condition
 * widget for the header, and the list adapter. onCreate wires the back button and forwards
 * condition changes from the widget to onConditionChanged. It also routes scroll events to the
 * subclass hooks before adjusting the adapter's image loading. Image loading pauses while
 * scrolling and resumes when scrolling stops or reaches the bottom, each time for the current
 * visible range. initCtrls runs last in onCreate, after the adapter is set, so subclasses can
 * start loading data there and later call updateListData.
 */
package net.torverex.android.library;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torverex.android.library.adapter.EasyBaseAdapter;
import net.torverex.android.library.widget.BaseConditionWidget;
import net.torverex.android.library.widget.EasyListView;
import net.torverex.android.library.widget.OnConditionChanged;

public abstract class EasyListActivity extends BaseActivity {
	private LinearLayout title_container = null;
	private ImageButton leftButton;
	private TextView tv_title;
	private EasyListView listView = null;
	private EasyBaseAdapter m_adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_easy_list);
		leftButton = (ImageButton) findViewById(R.id.leftIcon);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyListActivity.this.finish();
			}
		});

		// set header title
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(selfGetTitle());

		// add title view
		title_container = (LinearLayout) findViewById(R.id.title_container);
		// If selfGetTitleView returns null, the header container stays empty and no condition
		// listener is registered.
		BaseConditionWidget titleView = selfGetTitleView();
		if (null != titleView) {
			title_container.addView(titleView);

			// set title condition change listener
			titleView.setOnConditionChangedListener(new OnConditionChanged() {

				@Override
				public void onConditionChanged(OnConditionChanged.Condition condition) {
					EasyListActivity.this.onConditionChanged(condition);
				}
			});
		}

		// set list adapter
		listView = (EasyListView) findViewById(R.id.listView);
		m_adapter = selfGetAdapter();
		listView.setAdapter(m_adapter);

		// set list scroll listener
		listView.setOnListViewScrollBottomListener(new EasyListView.OnListViewScrollListener() {

			@Override
			public void onListViewScrollBottom(int iStartIndex, int visibleItemCount) {
				EasyListActivity.this.onListViewScrollBottom(iStartIndex, visibleItemCount);
				// The range is inclusive: a start of 10 with 5 visible items marks positions 10
				// through 14.
				m_adapter.setVisibleItem(iStartIndex, iStartIndex + visibleItemCount - 1);
				m_adapter.startLoadImage();
			}

			@Override
			public void onListViewScrolling(int iStartIndex, int visibleItemCount) {
				EasyListActivity.this.onListViewScrolling(iStartIndex, visibleItemCount);
				m_adapter.setVisibleItem(iStartIndex, iStartIndex + visibleItemCount - 1);
				m_adapter.stopLoadImage();
			}

			@Override
			public void onListViewStopScrolling(int iStartIndex, int visibleItemCount) {
				EasyListActivity.this.onListViewStopScrolling(iStartIndex, visibleItemCount);
				m_adapter.setVisibleItem(iStartIndex, iStartIndex + visibleItemCount - 1);
				m_adapter.startLoadImage();
			}

		});

		initCtrls();
	}

	/**
	 * Hook called at the end of onCreate, once the adapter is attached; empty by default.
	 */
	protected void initCtrls() {

	}

	/**
	 * Reads the visible positions straight from the list and starts image loading for them,
	 * because a freshly filled list has had no scroll event to do this.
	 */
	protected void firstLoadList() {
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		m_adapter.setVisibleItem(start, end);
		m_adapter.startLoadImage();
	}

	public void updateListData() {
		if (null != m_adapter) {
			boolean isFirst = false;
			// Counts only data rows (child views minus headers and footers); zero means the list
			// showed no items before this refresh.
			if (listView.getChildCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount() == 0) {
				isFirst = true;
			}

			m_adapter.notifyDataSetChanged();

			// 如果刷新前，是第一页，那么刷新的时候需要更新可视列表范围
			if (isFirst) {
				Runnable run = new Runnable() {

					@Override
					public void run() {
						EasyListActivity.this.firstLoadList();
					}
				};
				// The delay lets the list lay out the new rows, so the first and last visible
				// positions read in firstLoadList reflect them.
				listView.postDelayed(run, 500);
			}
		}
	}

	/**
	 * These setters pass through to EasyListView and need onCreate to have run, since listView is
	 * assigned there.
	 */
	public void setCanLoadMore(boolean bLoadMore) {
		listView.setCanLoadMore(bLoadMore);
	}

	public void setNormalFooterText(int text_id) {
		listView.setNormalFooterText(text_id);
	}

	public void setLoadingFooterText(int text_id) {
		listView.setLoadingFooterText(text_id);
	}

	public void setNoMoreFooterText(int text_id) {
		listView.setNoMoreFooterText(text_id);
	}

	protected abstract String selfGetTitle();

	protected abstract BaseConditionWidget selfGetTitleView();

	protected abstract void onConditionChanged(OnConditionChanged.Condition condition);

	protected abstract void onListViewScrollBottom(int iStartIndex, int visibleItemCount);

	protected abstract void onListViewScrolling(int iStartIndex, int visibleItemCount);

	protected abstract void onListViewStopScrolling(int iStartIndex, int visibleItemCount);
	
	/**
	 * Called once in onCreate; the returned adapter is kept in m_adapter and receives every
	 * visible-range and image-loading call.
	 */
	protected abstract EasyBaseAdapter selfGetAdapter();
}
