/*
 * Shows a month-by-month date picker in a dialog: each TableEntity in the list becomes one
 * ViewPager page built by ViewPagerAdapter, and the header text follows the page in view. The
 * previous and next buttons and swipes move between pages, and scrolling calls clearRecord so that
 * a selection is kept only on the page in view. The left and right buttons and cancelling all
 * dismiss the dialog, and the buttons first pass the date from getPickedData to the cancel or
 * confirm listener. The table list must not be empty, since init ends by reading the entry at the
 * current page.
 */
package net.torverex.android.library.widget.datepickDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.torverex.android.library.R;

public class DatePickDialog extends Dialog implements View.OnClickListener {

	/**
	 * Receives the selected date, or null when no ticket on any page is SELECTED.
	 */
	public interface DatePickDialogDismissListener {
		void onDismiss(Date date);
	}

	private TextView tv_date;
	private ViewPager mViewPager;
	private Button btn_left, btn_right;
	private View btn_pre_month, btn_next_month;

	private ViewPagerAdapter mViewPagerAdapter;
	private List<TableEntity> mTableList;

	private DatePickDialogDismissListener m_lConfirm = null;
	private DatePickDialogDismissListener m_lCancel = null;

	/**
	 * Both constructors inflate the layout before init, because init looks up its views by id.
	 */
	public DatePickDialog(Context context, int theme,
			ArrayList<TableEntity> tableList) {
		super(context, theme);
		setContentView(R.layout.datepick_dialog);
		this.mTableList = tableList;
		init(context);
	}

	public DatePickDialog(Context context, List<TableEntity> tableList) {
		super(context, R.style.dlg_date_pick);
		setContentView(R.layout.datepick_dialog);
		this.mTableList = tableList;
		init(context);
	}

	/**
	 * Scans the tickets of every table for the SELECTED status; the break leaves only the inner
	 * loop, so with selections on several pages the one in the last such table is returned.
	 */
	public Date getPickedData() {
		Date PickedDate = null;
		for (int i = 0; i < mTableList.size(); i++) {
			TableEntity tableEntity = mTableList.get(i);
			List<DateAdapter.Ticket> ticketsList = tableEntity.getTicketsList();
			for (int j = 0; j < ticketsList.size(); j++) {
				if (ticketsList.get(j).status == TicketStatus.SELECTED) {
					PickedDate = ticketsList.get(j).date;
					break;
				}
			}
		}
		return PickedDate;
	}

	public void init(Context context) {
		// Cancelling clears the selections on other pages but calls neither listener.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				clearRecord();
				dialog.dismiss();
			}
		});

		btn_pre_month = findViewById(R.id.btn_pre_month);
		btn_next_month = findViewById(R.id.btn_next_month);
		tv_date = (TextView) findViewById(R.id.tv_date);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		btn_pre_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bound keeps the index at 0 or above, and the next-month check keeps it at
				// size - 1 or below; at either end a click does nothing.
				if (mViewPager.getCurrentItem() > 0) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
					updateDateTextView();
				}
			}
		});
		btn_next_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mViewPager.getCurrentItem() < mTableList.size() - 1) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
					updateDateTextView();
				}
			}
		});
		mViewPagerAdapter = new ViewPagerAdapter(getContext(), mTableList);
		mViewPager.setAdapter(mViewPagerAdapter);
		// onPageScrolled fires many times during one swipe, so clearRecord runs repeatedly; the
		// header is refreshed when the scroll state changes.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				clearRecord();

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				updateDateTextView();
			}
		});
		updateDateTextView();
	}

	private void clearRecord() {
		// getChildAt is indexed by the current item, which matches the page only because
		// ViewPagerAdapter adds the pages in position order and never removes them.
		ViewPagerItemView currentView = (ViewPagerItemView) mViewPager
				.getChildAt(mViewPager.getCurrentItem());
		// When the page in view has no selection there is nothing to clear, so selections on other
		// pages stay.
		if (currentView.getSateSelector().getAdapter().getSelectedList().size() == 0) {
			return;
		}

		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			if (i == mViewPager.getCurrentItem()) {
				continue;
			}
			ViewPagerItemView newView = (ViewPagerItemView) mViewPager.getChildAt(i);
			newView.getSateSelector().getAdapter().clearRecord();
		}
	}

	/**
	 * The header is the table's year and month, each followed by its suffix string from resources.
	 */
	public void updateDateTextView() {

		Log.e("SIze", "=mTableList" + mTableList.size() + "mViewPager"
				+ mViewPager.getChildCount() + "==" + mViewPager.getCurrentItem());
		TableEntity currentTable = mTableList.get(mViewPager.getCurrentItem());
		tv_date.setText(new StringBuilder().append(currentTable.getYear())
				.append(getContext().getResources().getString(R.string.tv_date_year))
				.append(currentTable.getMonth())
				.append(getContext().getResources().getString(R.string.tv_date_month)).toString());
	}

	public void setOnClickConfirmListener(
			DatePickDialogDismissListener l) {
		m_lConfirm = l;
	}

	public void setOnClickCancelListener(
			DatePickDialogDismissListener l) {
		m_lCancel = l;
	}

	@Override
	public void onClick(View v) {
		// Cancel reports the date before clearing, so it may come from any page; confirm clears
		// first, so when the page in view holds a selection, that is the date it reports.
		if (v.getId() == btn_left.getId()) {
			if (m_lCancel != null) {
				m_lCancel.onDismiss(getPickedData());
			}
			clearRecord();
			dismiss();
		}
		if (v.getId() == btn_right.getId()) {
			clearRecord();
			if (m_lConfirm != null) {
				m_lConfirm.onDismiss(getPickedData());
			}
			dismiss();
		}
	}
}
