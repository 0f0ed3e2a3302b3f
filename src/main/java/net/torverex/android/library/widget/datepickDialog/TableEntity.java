/*
 * Holds one month's tickets: a year, a month number, and a list of DateAdapter.Ticket entries that
 * addTicket appends to.
 */
package net.torverex.android.library.widget.datepickDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个月的票：年、月（1-12）和当月有票的日期
 */
public class TableEntity {
	private int year;
	private int month;
	/**
	 * Starts empty, so addTicket works without a setter call; after setTicketsList, addTicket
	 * appends to the list that was passed in.
	 */
	private List<DateAdapter.Ticket> ticketsList = new ArrayList<DateAdapter.Ticket>();

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public List<DateAdapter.Ticket> getTicketsList() {
		return ticketsList;
	}

	public void setTicketsList(List<DateAdapter.Ticket> ticketsList) {
		this.ticketsList = ticketsList;
	}

	public void addTicket(DateAdapter.Ticket ticket) {
		ticketsList.add(ticket);
	}
}
