/*
 * Lays out a calendar month as a vertical stack of horizontal rows: one title row of seven weekday
 * labels, then rows of seven cells taken from a DateAdapter. setStartFromSunday and setTitleStyle
 * take effect only if called before setAdapter, because setAdapter builds the title row from the
 * current settings and then the cell rows. Title cells and date cells are sized from dimension
 * resources so that one-pixel gaps and borders line up in columns of equal width.
 */
package net.torverex.android.library.widget.datepickDialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torverex.android.library.R;

public class DateSelector extends LinearLayout
{
	//--------------------------------------------------------------
	//	Properties
	//--------------------------------------------------------------
	private final String[] WeekDays = {"周一","周二","周三","周四","周五","周六","周日"};
	
	private Context			m_ctx			= null;
	private DateAdapter		m_adapter		= null;
	private boolean			m_startFromSunday	= false;
	
	/**
	 * Title colours default to white and are replaced by setTitleStyle with colours resolved from
	 * resource ids.
	 */
	private int		m_clrNormalTitleText = 0xFFFFFFFF;
	private int		m_clrWeekendTitleText = 0xFFFFFFFF;
	private int		m_clrNormalTitleBg = 0xFFFFFFFF;
	private int		m_clrWeekendTitleBg = 0xFFFFFFFF;
	private int		m_clrBorder		= 0xFFFFFFFF;
	
	/**
	 * Pixel sizes, rounded from dimension resources in init.
	 */
	private int		m_columnWidth		= 0;
	private int		m_dateItemHeight	= 0;
	private int		m_dateTitleHeight	= 0;
	
	
	
	//--------------------------------------------------------------
	//	Methods
	//--------------------------------------------------------------
	public DateSelector(Context context)
	{
		super(context);
		init(context);
	}
	
	public DateSelector(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	protected void init(Context ctx)
	{
		m_ctx = ctx;
		setOrientation(LinearLayout.VERTICAL);
		m_columnWidth		= (int) Math.round(ctx.getResources().getDimension(R.dimen.date_item_width));
		m_dateItemHeight	= (int) Math.round(ctx.getResources().getDimension(R.dimen.date_item_height));
		m_dateTitleHeight	= (int) Math.round(ctx.getResources().getDimension(R.dimen.date_title_height));
	}
	
	public void setStartFromSunday(boolean startFromSunday)
	{
		m_startFromSunday = startFromSunday;
	}
	
	/**
	 * Each call appends another title row and another grid; existing rows are not removed.
	 */
	public void setAdapter(DateAdapter adapter)
	{
		addDateTitle();
		m_adapter = adapter;
		addDateView();
	}
	
	public DateAdapter getAdapter()
	{
		return m_adapter;
	}
	
	//--------------------------------------------------------------
	//	Title Config Methods
	//--------------------------------------------------------------
	public void setTitleStyle(int clrTitleTextNormal, 
			int clrTitleTextWeekend, 
			int clrTitleBgNormal,
			int clrTitleBgWeekend)
	{
		Resources res = m_ctx.getResources();
		m_clrNormalTitleText = res.getColor(clrTitleTextNormal);
		m_clrWeekendTitleText = res.getColor(clrTitleTextWeekend);
		m_clrNormalTitleBg = res.getColor(clrTitleBgNormal);
		m_clrWeekendTitleBg = res.getColor(clrTitleBgWeekend);
	}
	
	/**
	 * Only the colour is used here; it becomes this layout's background, which shows through the
	 * one-pixel margins around the title cells.
	 */
	public void setUnitBorder(int resBorderColor, int left, int top, int right, int bottom)
	{
		Resources res = m_ctx.getResources();
		m_clrBorder		= res.getColor(resBorderColor);
		setBackgroundColor(m_clrBorder);
	}
	
	protected void addDateTitle()
	{
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
		
		LayoutInflater	inflater	= (LayoutInflater)m_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView		tv			= null;
		
		for(int i = 0; i < WeekDays.length; i++)
		{
			tv = (TextView)inflater.inflate(R.layout.datepick_title_date, null);
			
			// With a Sunday start, the last label moves to the front and the rest shift right by
			// one, and the first and last columns get the weekend colours; otherwise the last two
			// columns do.
			if(m_startFromSunday)
			{
				if(i == 0)
				{
					tv.setText(WeekDays[WeekDays.length-1]);
				}else
				{
					tv.setText(WeekDays[i-1]);
				}
				
				
				if(i == 0 || i == WeekDays.length - 1)
				{
					tv.setBackgroundColor(m_clrWeekendTitleBg);
					tv.setTextColor(m_clrWeekendTitleText);
				}else
				{
					tv.setBackgroundColor(m_clrNormalTitleBg);
					tv.setTextColor(m_clrNormalTitleText);
				}
			}else
			{
				tv.setText(WeekDays[i]);
				
				if(i == WeekDays.length - 2 || i == WeekDays.length - 1)
				{
					tv.setBackgroundColor(m_clrWeekendTitleBg);
					tv.setTextColor(m_clrWeekendTitleText);
				}else
				{
					tv.setBackgroundColor(m_clrNormalTitleBg);
					tv.setTextColor(m_clrNormalTitleText);
				}
			}
			
			row.addView(tv);
			
			// The params are read only after row.addView, which gives the view LinearLayout params
			// to cast.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tv.getLayoutParams();
			// Width plus margins adds back to one column: with m_columnWidth 40, inner columns
			// take 1 + 39 = 40 and the last takes 1 + 38 + 1 = 40; the height is likewise
			// m_dateTitleHeight - 2 plus two one-pixel margins.
			lp.height = m_dateTitleHeight - 2;
			
			if(i < WeekDays.length-1)
			{
				lp.width	= m_columnWidth - 1;
				lp.setMargins(1, 1, 0, 1);
			}else
			{
				lp.width	= m_columnWidth - 2;
				lp.setMargins(1, 1, 1, 1);
			}
			
			tv.setLayoutParams(lp);
		}
	}
	
	protected void addDateView()
	{
		long lTime1 = System.currentTimeMillis();
		Log.d("date_view", "table start : " + lTime1);
		
		if(m_adapter != null)
		{
			LinearLayout	row = null;
			DateView		v	= null;
			
			for(int i = 0; i < m_adapter.getCount(); i++)
			{
				// A new row starts at every seventh adapter position, so positions 0-6 fill the
				// first row and 7-13 the second; a count not divisible by seven leaves the last
				// row short.
				if(i % WeekDays.length == 0)
				{
					row = new LinearLayout(getContext());
					row.setOrientation(LinearLayout.HORIZONTAL);
					addView(row);
					
					ViewGroup.LayoutParams lp = row.getLayoutParams();
					lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					lp.height = m_dateItemHeight;
					row.setLayoutParams(lp);
				}
				
				v = m_adapter.getView(i, null, null);
				row.addView(v);
				
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.width = m_columnWidth;
				lp.height = m_dateItemHeight;
				// Every cell draws a left and a bottom border, and the column at index 6 also
				// draws a right one, so neighbouring cells share a single line.
				if(i % WeekDays.length == 6)
				{
					v.setBorder(1, 0, 1, 1);
				}else
				{
					v.setBorder(1, 0, 0, 1);
				}
				v.setLayoutParams(lp);
			}
			
			if(row != null)
				row.setBackgroundColor(Color.RED);
		}
		
		long lTime2 = System.currentTimeMillis();
		Log.d("date_view", "table end : " + lTime2 + " , used time : " + (lTime2 - lTime1));
	}
}
