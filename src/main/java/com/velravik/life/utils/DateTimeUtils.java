/*
 * Static helpers that format millisecond timestamps as strings and parse strings back, each taking
 * a SimpleDateFormat pattern and an optional time zone name. getDivideDate labels a timestamp as
 * today, yesterday or a yyyy-MM-dd date. Overloads without a zone fill in one derived from the
 * device default.
 */
package com.velravik.life.utils;

import android.content.Context;

import com.velravik.life.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
	public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_DATE = "yyyy-MM-dd";

	public static final String FORMAT_TIME = "HH:mm:ss";

	public static final String FORMAT_DATE_INT = "yyyyMMdd";
	

	public static String getDateTime(long datetime,String format){

		// The zone passed on is the default zone's short English display name rather than its ID,
		// and TimeZone.getTimeZone resolves it.
		return getDateTime(datetime,format,TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH));
		}

	public static String getDateTime(long datetime,String format,String timezone){

		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
		return dateFormat.format(new Date(datetime));
	}
	
	public static long convertStringTimeToLong(String time,String format){
		return convertStringTimeToLong(time,format,TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH));
	}
	
	/**
	 * Returns 0 when the string does not match the pattern, because ParseException is caught and
	 * only printed. Callers cannot tell this from a real epoch-zero time.
	 */
	public static long convertStringTimeToLong(String time,String format,String timezone)
	{
		long result = 0;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
			Date date = dateFormat.parse(time);
			result = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		return result;
	}
	
	public static String getDivideDate(Context context,long datetime){
		// This overload passes the id of the default zone.
		return getDivideDate(context,datetime,TimeZone.getDefault().getID());
	}
	
	public static String getDivideDate(Context context,long datetime,String timezone){
		String result;
		final SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_INT);
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		// Formatting as yyyyMMdd and parsing to an int turns each calendar day in the given zone
		// into one eight-digit number, so equal numbers mean the same day.
		int dateDate =Integer.parseInt(sdf.format(new Date(datetime))) ;
		int currentDate = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));
		// the previous calendar day, so month and year boundaries are handled
		Calendar yesterdayCal = Calendar.getInstance(TimeZone.getTimeZone(timezone));
		yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
		int yesterdayDate = Integer.parseInt(sdf.format(yesterdayCal.getTime()));
		// Today is checked before yesterday. Anything else, including future days, falls through
		// to the dated form.
		if(dateDate == currentDate){
			result = context.getString(R.string.today);
		} else if(dateDate == yesterdayDate){
			result = context.getString(R.string.yesterday);
		} else {
			SimpleDateFormat sdf2 = new SimpleDateFormat(FORMAT_DATE);
			sdf2.setTimeZone(TimeZone.getTimeZone(timezone));
			result = sdf2.format(new Date(datetime));
		}
		return result;
	}
}
