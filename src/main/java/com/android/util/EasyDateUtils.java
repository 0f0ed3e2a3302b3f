/*
 * Static helpers for dates: formatting and parsing with SimpleDateFormat, comparing two dates by
 * calendar day, weekday names, and reading, shifting or setting single Calendar fields. Each field
 * helper loads the date into a fresh Calendar in the default time zone, reads or changes one field
 * and returns a new Date, leaving the passed Date as it was. The month helpers build on these by
 * setting and shifting fields.
 */
package com.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EasyDateUtils {
    /**
     * Pattern used by compareDate; year, month and day are zero-padded, so comparing the strings
     * orders them like the days themselves.
     */
    private static final String format = "yyyyMMdd";
    /**
     * Weekday names in three lengths, each array indexed Sunday first.
     */
    private static final String[] long_days = { "星期日", "星期一", "星期二","星期三", "星期四", "星期五", "星期六" };
    private static final String[] short_days = { "周日", "周一", "周二","周三", "周四", "周五", "周六" };
    private static final String[] mini_days = { "日", "一", "二","三", "四", "五", "六" };

	/**
	 * Returns null for a null date; a new formatter is built on every call.
	 */
	public static String formatDate(Date d,String format) {
		String sDate = null;
		if (null != d) {
			SimpleDateFormat sdFormat = new SimpleDateFormat(format);
			sDate = sdFormat.format(d);
		}
		return sDate;
	}

	/**
	 * Returns null for a null or empty string, and also when parsing fails after the stack trace
	 * is printed.
	 */
	public static Date parseDateString(String sDate,String format) {
		Date d = null;
		if (!TextUtils.isEmpty(sDate)) {
			SimpleDateFormat sdFormat = new SimpleDateFormat(format);
			try {
				d = sdFormat.parse(sDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return d;
	}
	
	/**
	 * Compares only the calendar day, since formatting as yyyyMMdd drops the time: the 5th and the
	 * 12th of one month give a negative result, and two times on the same day give 0.
	 */
	public static int compareDate(Date d1,Date d2){
		String sd1 = formatDate(d1,format);
		String sd2 = formatDate(d2,format);
		return sd1.compareTo(sd2);
	}
	// getDay() returns 0 for Sunday, matching the arrays' order
	public static String getLongDay(Date d){
		return d!=null?long_days[d.getDay()]:null;
	}
	public static String getShortDay(Date d){
		return d!=null?short_days[d.getDay()]:null;
	}
	public static String getMiniDay(Date d){
		return d!=null?mini_days[d.getDay()]:null;
	}

    /**
     * Calendar.add carries into larger fields, so adding 1 day to the last day of a month lands on
     * the first of the next.
     */
    private static Date addDate(Date d,int field, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(field, n);
        return c.getTime();
    }

    public static Date addDay(Date d,int n) {
        return addDate(d,Calendar.DAY_OF_YEAR, n);
    }

    public static Date addMonth(Date d,int n) {
        return addDate(d,Calendar.MONTH, n);
    }

    public static Date addYear(Date d,int n) {
        return addDate(d,Calendar.YEAR, n);
    }

    /**
     * Calendar.set is lenient by default, so out-of-range values roll over instead of failing.
     */
    private static Date setDate(Date d,int field, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(field, n);
        return c.getTime();
    }

    public static Date setDay(Date d,int n) {
        return setDate(d,Calendar.DAY_OF_YEAR, n);
    }

    /**
     * The month is zero-based as in Calendar, 0 for January.
     */
    public static Date setMonth(Date d,int n) {
        return setDate(d,Calendar.MONTH, n);
    }

    public static Date setDayOfMonth(Date d,int n) {
        return setDate(d,Calendar.DAY_OF_MONTH, n);
    }

    public static Date setDayOfWeek(Date d,int n) {
        return setDate(d,Calendar.DAY_OF_WEEK, n);
    }

    public static Date setYear(Date d,int n) {
        return setDate(d,Calendar.YEAR, n);
    }
    
    /**
     * Month values come back zero-based, and day of week runs from 1 for Sunday to 7, unlike
     * getDay() above.
     */
    private static int getDate(Date d,int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(field);
    }

    public static int getMonth(Date d) {
        return getDate(d,Calendar.MONTH);
    }

    public static int getDayOfMonth(Date d) {
       return getDate(d,Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfWeek(Date d) {
    	return getDate(d,Calendar.DAY_OF_WEEK);
    }

    public static int getYear(Date d) {
    	return getDate(d,Calendar.YEAR);
    }
    
	public static int getDayOfYear(Date d){
		return getDate(d,Calendar.DAY_OF_YEAR);
	}
    
    public static Date getFirstDayOfMonth(Date d){
    	// addDay with 0 yields a new Date of the same moment, and setting day 1 keeps the time of
    	// day.
    	return setDayOfMonth(addDay(d, 0), 1);
    }
    /**
     * For the 31st of January, adding a month clamps to the end of February, day 1 makes the 1st
     * of February, and one day back gives the 31st of January.
     */
    public static Date getLastDayOfMonth(Date d){
    	Date d1 = addMonth(d,1);
    	return addDay(setDayOfMonth(d1, 1), -1);
    }
    /**
     * getActualMaximum gives the real length of the date's month, 28 to 31, leap years included.
     */
    public static int getDaysOfMonth(Date d) {
    	Calendar c = Calendar.getInstance();
        c.setTime(d);
    	return c.getActualMaximum(Calendar.DATE);
    }
    /**
     * A day past the month's end rolls over into the next month under the lenient Calendar.
     */
    public static Date getDateOfMonth(Date d,int day){
    	Calendar c = Calendar.getInstance();
    	c.setTime(d);
    	c.set(Calendar.DAY_OF_MONTH,day);
        return c.getTime();
    }
}
