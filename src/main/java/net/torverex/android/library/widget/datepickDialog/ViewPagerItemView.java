/*
 * Builds one page of a date-picker pager. initView inflates a layout holding a DateSelector, feeds
 * it a DateAdapter built from the TableEntity's ticket list, and registers colour styles for each
 * ticket status, for weekends and for touched cells. It then centres the inflated view inside this
 * RelativeLayout. The constructors only keep the Context, so initView must run before the selector
 * exists.
 */
package net.torverex.android.library.widget.datepickDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.torverex.android.library.R;

/**
 * viewpager中itemview
 */
public class ViewPagerItemView extends RelativeLayout {

    /**
     * Kept so initView can inflate the page and build the adapter after construction.
     */
    private Context mContext;
    private DateSelector mSateSelector;
    private TableEntity mTableEntity;
    private List<DateAdapter.Ticket> lstTickets;

    /**
     * Returns null until initView has run.
     */
    public DateSelector getSateSelector() {
        return mSateSelector;
    }

    public ViewPagerItemView(Context context) {
        super(context);
        mContext = context;
    }

    public ViewPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * tableEntity must be non-null, since its ticket list is read at once. Each call inflates and
     * adds another child view.
     */
    protected void initView(TableEntity tableEntity) {
        this.mTableEntity = tableEntity;
        LayoutInflater li = LayoutInflater.from(mContext);
        View view = li.inflate(R.layout.datepick_viewpager_item, null);
        mSateSelector = (DateSelector) view.findViewById(R.id.dateSelector);

        DateAdapter adapter = new DateAdapter(mContext, mTableEntity.getTicketsList());
        adapter.addStatusStyle(TicketStatus.NORMAL, R.color.bg_date_normal, R.color.txt_date_normal, R.color.txt_price_normal);//有票
        adapter.addStatusStyle(TicketStatus.SELECTED, R.color.bg_date_selected, R.color.txt_date_selected, R.color.txt_price_selected);//选中
        adapter.addStatusStyle(TicketStatus.NO_TICKET, R.color.bg_date_disable, R.color.txt_date_normal, R.color.txt_price_no_ticket);//无票
        adapter.addStatusStyle(TicketStatus.PASSED_DATE, R.color.bg_date_disable, R.color.txt_date_passed, R.color.txt_price_passed);//过去的日期，不能选
        // The EMPTY status uses the same colour resource for background, date and price.
        adapter.addStatusStyle(TicketStatus.EMPTY, R.color.white, R.color.white, R.color.white);
        adapter.setWeekendStyle(R.color.bg_date_normal, R.color.txt_date_weekend, R.color.txt_date_normal);//周末
        adapter.setTouchedStytle(R.color.bg_date_selected, R.color.txt_date_selected);//被点击状态

        // Both the adapter and the selector get the same value, so the order of the cells matches
        // the week-day titles.
        adapter.setStartFromSunday(false);
        mSateSelector.setStartFromSunday(false);
        mSateSelector.setUnitBorder(R.color.border_date, 1, 1, 1, 1);//设置table 边框
        mSateSelector.setTitleStyle(R.color.txt_title_normal, R.color.txt_title_weekend, R.color.bg_date_disable, R.color.bg_date_disable);//设置标题部分样式
        mSateSelector.setAdapter(adapter);
        // WRAP_CONTENT with CENTER_IN_PARENT keeps the calendar at its natural size, centred in
        // this view.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);
        addView(view);

    }

}
