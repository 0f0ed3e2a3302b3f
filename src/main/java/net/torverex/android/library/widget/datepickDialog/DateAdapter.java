/*
 * A BaseAdapter for a calendar grid of ticket days. The constructor pads the caller's list in
 * place with EMPTY tickets before the first date and after the last, so the dates line up with
 * week columns. The DateView overload of getView draws each cell: its day number, a price stored
 * in hundredths, and colors from the per-status styles, the weekend color and the touched color.
 * Clicks keep a single selection by resetting the previous cell through clearRecord before marking
 * the clicked NORMAL ticket SELECTED. The standard getView returns null, so callers have to use
 * the DateView overload.
 */
package net.torverex.android.library.widget.datepickDialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.util.EasyDateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torverex.android.library.R;

public class DateAdapter extends BaseAdapter {
	public static class TicketStatusStyle {
		public int clrBackground;
		public int clrTextDate, clrTextPrice;
		
		public TicketStatusStyle(int clrBackground, int clrTextDate, int clrTextPrice) {
			this.clrBackground = clrBackground;
			this.clrTextDate = clrTextDate;
			this.clrTextPrice = clrTextPrice;
		}
	}

	public static class Ticket {
		public Date date;
		public int price;
		public TicketStatus status = TicketStatus.NORMAL;

	}

	/**
	 * The pattern prints at most two decimals and drops trailing zeros, so 12.50 prints as "12.5".
	 */
	private static DecimalFormat dfMoney = new DecimalFormat("#.##");
	private List<Ticket> m_lstTickets = null;
	private LayoutInflater m_inflater = null;
	private Map<TicketStatus, TicketStatusStyle> m_statusStyle = null;
	/**
	 * initTickets already runs in the constructor using this value, so changing it later does not
	 * redo the padding.
	 */
	private boolean m_startFromSunday = true;
	private int m_clrWeekendBg = 0xFFFFFF;
	private int m_clrWeekendTextDate = 0;
	private int m_clrWeekendTextPrice = 0;
	private float dateTextSize = 0f, priceTextSize = 0f;
	private int datePriceDistance = 0;
	private Context m_ctx;
	private int m_clrTouchedBg = 0xFFFFFF;
	private int m_clrTouchedText = 0;
	private ArrayList<Ticket> m_selectedList = new ArrayList<Ticket>();
	private ArrayList<View> m_selectedViewsList = new ArrayList<View>();

	public DateAdapter(Context context, List<Ticket> lstTickets) {
		m_ctx = context;
		dateTextSize = m_ctx.getResources().getDimension(R.dimen.date_item_date_text_size);
		priceTextSize = m_ctx.getResources().getDimension(R.dimen.date_item_price_text_size);
		datePriceDistance = Math.round(m_ctx.getResources().getDimension(R.dimen.date_item_date_price_distance));
		m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_lstTickets = lstTickets;
		m_statusStyle = new HashMap<TicketStatus, TicketStatusStyle>(4);
		initTickets();
	}

	public ArrayList<Ticket> getSelectedList() {
		return m_selectedList;
	}

	public void setStartFromSunday(boolean startFromSunday) {
		m_startFromSunday = startFromSunday;
	}

	public void addStatusStyle(TicketStatus status, int clrBackground, int clrTextDate, int clrTextPrice) {
		Resources res = m_ctx.getResources();
		m_statusStyle.put(status, new TicketStatusStyle(res.getColor(clrBackground), res.getColor(clrTextDate), res.getColor(clrTextPrice)));
	}

	public void addStatusStyle(Map<TicketStatus, TicketStatusStyle> lstStatusStyle) {
		if (lstStatusStyle != null)
			m_statusStyle.putAll(lstStatusStyle);
	}

	@SuppressWarnings("deprecation")
	public void setWeekendStyle(int clrWeekendBg, int clrWeekendTextDate, int clrWeekendTextPrice) {
		Resources res = m_ctx.getResources();
		// A resource id above 0 is resolved to a color, and anything else stores -1. The weekend
		// date color is later used whenever it is not 0, so -1 counts as set.
		m_clrWeekendBg = clrWeekendBg > 0 ? res.getColor(clrWeekendBg) : -1;
		m_clrWeekendTextDate = clrWeekendTextDate > 0 ? res.getColor(clrWeekendTextDate) : -1;
		m_clrWeekendTextPrice = clrWeekendTextPrice > 0 ? res.getColor(clrWeekendTextPrice) : -1;
	}

	@SuppressWarnings("deprecation")
	public void setTouchedStytle(int clrTouchedBg, int clrTouchedText) {
		Resources res = m_ctx.getResources();
		m_clrTouchedBg = clrTouchedBg > 0 ? res.getColor(clrTouchedBg) : -1;
		m_clrTouchedText = clrTouchedText > 0 ? res.getColor(clrTouchedText) : -1;
	}

	@Override
	public int getCount() {
		return m_lstTickets != null ? m_lstTickets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return m_lstTickets != null ? m_lstTickets.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself when it is inside the list, otherwise -1.
		return m_lstTickets != null && position < m_lstTickets.size() && position > -1 ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public DateView getView(int position, DateView convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new cell gets its sizes and border once, and a Holder in its tag that later binds
			// reuse.
			convertView = (DateView) m_inflater.inflate(R.layout.date_item, null);
			convertView.setDateTextSize(dateTextSize);
			convertView.setPriceTextSize(priceTextSize);
			convertView.setDatePriceDistance(datePriceDistance);
			convertView.setBorderColorResource(R.color.border_date);
			Holder holder = new Holder();
			convertView.setTag(holder);
		}
		Ticket ticket = m_lstTickets.get(position);
		Holder holder = (Holder) convertView.getTag();
		// The holder's position is refreshed on every bind, so the click handler reads the ticket
		// currently shown in a recycled view.
		holder.position = position;
		boolean isWeekend = false;
		if (ticket.date != null) {
			// After subtracting 1, the values 0 and 6 count as weekend. Padding tickets with a
			// null date are never weekend.
			int dayOfWeek = EasyDateUtils.getDayOfWeek(ticket.date) - 1;
			isWeekend = dayOfWeek == 6 || dayOfWeek == 0;
		}
		if (TicketStatus.EMPTY.equals(ticket.status)) {
			convertView.setDateText("");
			convertView.setPriceText("");
		} else {
			// Every ticket that is not EMPTY must have a non-null date here.
			convertView.setDateText(EasyDateUtils.getDayOfMonth(ticket.date) + "");
			if(TicketStatus.NO_TICKET.equals(ticket.status)) {
						convertView.setPriceText("无票");
            }else{
                // The price is stored in hundredths, so 1999 is shown as the currency sign
                // followed by "19.99".
                double price = (double)ticket.price/100d;
				convertView.setPriceText("\uFFE5" + dfMoney.format(price));}
		}
		// If no style is registered for the status, the colors are not touched and a recycled view
		// keeps its old colors.
		TicketStatusStyle statusStyle = m_statusStyle.get(ticket.status);
		if (statusStyle != null) {
			convertView.setDateViewBackgroundColor(statusStyle.clrBackground);
			if (isWeekend && m_clrWeekendTextDate != 0)
				convertView.setDateViewDateTextColor(m_clrWeekendTextDate);
			else
				convertView.setDateViewDateTextColor(statusStyle.clrTextDate);
			convertView.setDateViewPriceTextColor(statusStyle.clrTextPrice);

			// Each bind of a SELECTED ticket appends it and its view to the selection lists, so
			// clearRecord can later find them.
			if (ticket.status == TicketStatus.SELECTED) {
				convertView.setDateViewBackgroundColor(m_clrTouchedBg);
				convertView.setDateViewDateTextColor(m_clrTouchedText);
				convertView.setDateViewPriceTextColor(m_clrTouchedText);
				m_selectedList.add(m_lstTickets.get(position));
				m_selectedViewsList.add(convertView);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Holder holder = (Holder) v.getTag();
				Ticket t = m_lstTickets.get(holder.position);
				// Only NORMAL tickets react to clicks. EMPTY, NO_TICKET and already SELECTED cells
				// ignore them.
				if (t.status == TicketStatus.NORMAL) {
					clearRecord();
					t.status = TicketStatus.SELECTED;
					m_selectedList.add(t);
					m_selectedViewsList.add(v);
					DateView dateView = (DateView) v;
					dateView.setDateViewBackgroundColor(m_clrTouchedBg);
					dateView.setDateViewDateTextColor(m_clrTouchedText);
					dateView.setDateViewPriceTextColor(m_clrTouchedText);
				}
			}
		});
		return convertView;
	}

	/**
	 * Only the first recorded selection is restored to the NORMAL style and status, and then both
	 * lists are emptied. A NORMAL style has to be registered before a second selection is made, or
	 * style is null.
	 */
	public void clearRecord() {
		if (m_selectedList.size() == 0) return;
		Ticket oldT = m_selectedList.get(0);
		DateView oldV = (DateView) m_selectedViewsList.get(0);
		boolean isWeekend = false;
		if (oldT.date != null) {
			int dayOfWeek = EasyDateUtils.getDayOfWeek(oldT.date) - 1;
			isWeekend = dayOfWeek == 6 || dayOfWeek == 0;
		}
		TicketStatusStyle style = m_statusStyle.get(TicketStatus.NORMAL);
		oldV.setDateViewBackgroundColor(style.clrBackground);
		if (isWeekend && m_clrWeekendTextDate != 0)
			oldV.setDateViewDateTextColor(m_clrWeekendTextDate);
		else
			oldV.setDateViewDateTextColor(style.clrTextDate);
		oldV.setDateViewPriceTextColor(style.clrTextPrice);
		oldV.setDateViewBackgroundColor(style.clrBackground);
		oldT.status = TicketStatus.NORMAL;
		oldV.invalidate();
		m_selectedList.clear();
		m_selectedViewsList.clear();
	}

	/**
	 * Pads the week. The list must be mutable, and its first and last tickets need non-null dates.
	 */
	protected void initTickets() {

		if (m_lstTickets.size() > 0) {
			//头部添加空票
			{
				Ticket firstTicket = m_lstTickets.get(0);
				int dayOfWeek = EasyDateUtils.getDayOfWeek(firstTicket.date);
				// This arithmetic maps the day-of-week value to a column index. For example, 3
				// gives (3+5)%7 = 1, so with a Sunday start one EMPTY ticket is inserted at the
				// front.
				dayOfWeek = (dayOfWeek + 5) % 7;
				int diffNum = dayOfWeek - (m_startFromSunday ? 0 : 1);//头部要添加空票的数量
				for (int i = 0; i < diffNum; i++) {
					Ticket t = new Ticket();
					t.date = null;
					t.status = TicketStatus.EMPTY;
					m_lstTickets.add(0, t);
				}
			}
			//尾部添加空票
			{
				
				// 不足一行，以空票补齐补齐
				{
					Ticket lastTicket = m_lstTickets.get(m_lstTickets.size() - 1);
					int dayOfWeek = EasyDateUtils.getDayOfWeek(lastTicket.date);
					dayOfWeek = (dayOfWeek + 5) % 7;

					// Fills the last row. For example, 7 gives (7+5)%7 = 5, so with a Sunday start
					// 7-5-1 = 1 trailing EMPTY ticket is added. A negative count adds none.
					int diffNum = 7 - dayOfWeek - (m_startFromSunday ? 1 : 0);//尾部要添加空票的数量
					for (int i = 0; i < diffNum; i++) {
						Ticket t = new Ticket();
						t.date = null;
						t.status = TicketStatus.EMPTY;
						m_lstTickets.add(t);
					}
				}
			}
		}
	}

	/**
	 * The holder carries the row position from the bind to the click handler.
	 */
	private class Holder {
		 int position;
	}
}
