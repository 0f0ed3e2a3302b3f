/*
 * Turns date strings and Date values into display text for the app's Chinese UI. The labels
 * include hours or minutes ago, yesterday, today, tomorrow and weekdays, along with year-month-day
 * text and HH:mm opening times. Every day-based method parses with the shared dayFormat, which
 * reads only the leading yyyy-MM-dd and ignores any time after it, so parsed dates fall at
 * midnight. Day gaps come from dividing epoch milliseconds by MS_IN_A_DAY and comparing the bucket
 * of today's midnight with the bucket of the parsed date.
 */
package com.torvomex.itravel.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormater{
	 
	private static final String[] CHS_WEEKNAME = {"日","一","二","三","四","五","六"};
	/**
	 * 86,400,000 milliseconds; the operands are all int, and the product still fits in int range.
	 */
	private static final long MS_IN_A_DAY = 1000*60*60*24;
	private static final String YEAR_PRE = "年";
	private static final String MON_PRE = "月";
	private static final String DAY_PRE = "日";
	private static final String WEEK_PRE = "周";
	 
    protected static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected static DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected static DateFormat openFormat = new SimpleDateFormat("HH:mm");
    
    /**
     * 获取更新时间
     */
    public static String parseUpdateTime(String time) {
    	// Blank input and unparseable input both give the empty string; a parse failure is
    	// printed, not rethrown.
    	String strBackTime = "";
		if (StringHelper.isBlank(time)) {
			return strBackTime;
		}
		
		java.util.Date uptime = null;
		try {
			uptime = dayFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return strBackTime;
		}
		// Date counts years from 1900 and months from zero, hence the +1900 and +1.
		@SuppressWarnings("deprecation")
		int year = uptime.getYear() + 1900;
		@SuppressWarnings("deprecation")
		int month = uptime.getMonth() + 1;
		@SuppressWarnings("deprecation")
		int day = uptime.getDate();
		strBackTime = year + YEAR_PRE + month + MON_PRE + day + DAY_PRE;
		
    	return strBackTime;
    }
 
    @SuppressWarnings("deprecation")
	public static String formatHowLong(java.util.Date date) {
        
    	Long timestamp = date.getTime();
     
        String howlong ;
        Date now = new Date();
        
        Long nowTime = now.getTime();
        
        Long day = 24*60*60*1000l;
        Long hour = 60*60*1000l;
        Long min = 60*1000l;
        Long sec = 1*1000l;
        
        // The difference in milliseconds is checked from the largest unit down, and integer
        // division truncates. So 90 minutes (5,400,000 ms) gives 0 days but 1 hour and yields
        // 1小时前, while anything a full day or more back is shown as a full timestamp. A future date
        // makes every quotient zero or negative, so it gets the just-now text.
        if ((nowTime - timestamp) / day > 0){
            
        	howlong = format.format(date); 
        }
        else if ((nowTime - timestamp) / hour > 0){
        	
        	howlong = (nowTime-timestamp)/hour + "小时前";
        }
        else if ((nowTime - timestamp) / min > 0){
        	howlong = (nowTime-timestamp)/min + "分钟前";
        }
        else if ((nowTime - timestamp) / sec > 0){
        	howlong = (nowTime-timestamp)/sec + "秒前";
        }
        else{
        	
        	howlong = "刚刚";
        }
        return howlong;
    }

	public static String formatDateAssort(String timeStr) {
		
		String strDate = timeStr;
		
		if (StringHelper.isBlank(timeStr)) {
			return "";
		}
		
		java.util.Date date = null;
		try {
			
			date = dayFormat.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return timeStr;
		}
		@SuppressWarnings("deprecation")
		Date now = new java.util.Date();
		// Hours, minutes and seconds are cleared to move now to the start of today; milliseconds
		// keep their current value.
		now.setHours(0);
		now.setMinutes(0);
		now.setSeconds(0);
		long t = now.getTime();
		long t1 = date.getTime();
		t = t/MS_IN_A_DAY;
		t1 = t1/MS_IN_A_DAY;
		
		// i is the parsed date's day bucket minus today's: 0 is today, -1 yesterday, below -1
		// older, and for positive i the input comes back unchanged. substring(11,16) and
		// substring(5,10) take the HH:mm and MM-dd parts of a yyyy-MM-dd HH:mm:ss string, so the
		// today case needs at least 16 characters.
		int i = (int) (t1-t);
		if(i==0){
			strDate = timeStr.substring(11, 16);
		}else if(i == -1){
			strDate = "昨天";
		}else if(i < -1){
			strDate = timeStr.substring(5, 10);
		}
		
		return strDate;
	}
	
	public static int formatDateGapTime(String timeStr) {
		
		java.util.Date date = null;
		int idayGap = 0;
		
		if (StringHelper.isBlank(timeStr)) {
			return idayGap;
		}
		
		try {
			
			date = dayFormat.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return idayGap;
		}
		@SuppressWarnings("deprecation")
		Date now = new java.util.Date();
		now.setHours(0);
		now.setMinutes(0);
		now.setSeconds(0);
		long t = now.getTime();
		long t1 = date.getTime();
		t = t/MS_IN_A_DAY;
		t1 = t1/MS_IN_A_DAY;
		
		// This is the reverse of formatDateAssort: it counts days from the date to today. A date
		// two days back gives 2, a future date gives a negative number, and blank or unparseable
		// input gives 0.
		idayGap = (int) (t-t1);
		
		return idayGap;
	}

	public static String formatDay(String str){
		
		java.util.Date date=null;
		
		if (StringHelper.isBlank(str)) {
			return "";
		}
		
		try {
			
			date = dayFormat.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return str;
		}
		@SuppressWarnings("deprecation")
		Date now = new java.util.Date();
		now.setHours(0);
		now.setMinutes(0);
		now.setSeconds(0);
		long t = now.getTime();
		long t1 = date.getTime();
		t = t/MS_IN_A_DAY;
		t1 = t1/MS_IN_A_DAY;
		
		// 0 gives today plus the weekday, and 1 and 2 give fixed next-day labels. Any other value
		// below 5, negatives included, gives the bare weekday, and 5 or more leaves the input as
		// it is. Blank input gives an empty string; unparseable input comes back unchanged.
		int i = (int) (t1-t);
		
		if(i==0){
			@SuppressWarnings("deprecation")
			int w = date.getDay();
			str = "今天（"+formatDay2Week(w)+"）";
		}
		else if(i == 1){
			str = "明天";
		}else if(i == 2){
			str = "后天";
		}else if(i < 5){
			@SuppressWarnings("deprecation")
			int day = date.getDay();
			str = formatDay2Week(day);
		}
		
		return str;
	}
	
	public static String formatDay2Week(int day){
		// day is a Date.getDay value, 0 for Sunday through 6; anything outside 0 to 6 throws
		// ArrayIndexOutOfBoundsException.
		return "周"+CHS_WEEKNAME[day];
	}
	
	/*
	 * 默认输出格式：yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDate(java.util.Date d) {
		return format.format(d);
	}
	
	/*
	 * 输出开放时间
	 */
	public static String formatOpenTime(java.util.Date d) {
		return openFormat.format(d);
	}
	
	/*
	 * 输出开放时间
	 */
	public static String formatOpenTime(String str) {
		// Null or blank input is returned as is. Otherwise a full yyyy-MM-dd HH:mm:ss string is
		// cut down to HH:mm, and a string that doesn't parse is returned unchanged.
		if (str == null || str.trim().length() == 0)
			return str;
		java.util.Date date;
		try {
			date = format.parse(str);
			str = openFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}
}
