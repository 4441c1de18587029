/*
 * Date arithmetic on "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" strings. Each call builds its own
 * SimpleDateFormat with an English locale and the default time zone. Strings are parsed to Date,
 * then compared by milliseconds or shifted with Calendar, and formatted back to text. Parse
 * failures become IllegalArgumentException, except in daysBetweenDateTimes, which logs a warning
 * and returns 1.
 */
package com.mimetra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DateUtil {

	/**
	 * @return the current time, format: yyyy-MM-dd HH:mm:ss
	 */
	public static String currentDateTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);
		return sdf.format(date);
	}
	
	/**
	 * change "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"
	 * 
	 * @param date to label day
	 * @return
	 */
	public static String toDayString(String date) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		
		try {
			// Parsing and then reformatting keeps only the day part, so a value ending in 23:59:59
			// maps to its own date. Input without a time part fails to parse and throws.
			Date dt = sdf1.parse(date);
			return sdf2.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}		
	}

	/**
	 * Calculate the day difference between two dates
	 */
	public static int daysBetweenDateTimes(String date1, String date2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		long dayCount = 0;
		try {
			Date date_1 = myFormatter.parse(date1);
			Date date_2 = myFormatter.parse(date2);

			// The division below truncates toward zero. Two times 47 hours apart give 1, and 47
			// hours backwards gives -1.
			long diff = date_2.getTime() - date_1.getTime();
			dayCount =  diff / (1000 * 60 * 60 * 24);
		} catch (ParseException e) {
			ALog.logWarn("DateUtil", "calculateDayDifference error : "  + e.getLocalizedMessage());
			// Unparseable input counts as one day apart instead of throwing.
			return 1;
		}
		
		return (int)dayCount;
	}
	/**
	 * Calculate the day difference between two dates
	 */
	public static int daysBetweenDates(String date1, String date2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		int dayCount = 0;
		try {
			Date date_1 = myFormatter.parse(date1);
			Date date_2 = myFormatter.parse(date2);

			long diff = date_2.getTime() - date_1.getTime();
			// Rounded: a day of a daylight-saving change is 23 or 25 hours long.
			dayCount = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		
		return dayCount;
	}	
	/**
	 * Calculate the minutes difference between two dates
	 */
	public static int minutesBetween(String date1, String date2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		int minutes = 0;
		try {
			Date date_1 = myFormatter.parse(date1);
			Date date_2 = myFormatter.parse(date2);

			long diff = date_2.getTime() - date_1.getTime();
			// Truncates, so 119 seconds apart gives 1 minute. When date1 is later than date2 the
			// count is negative.
			minutes = (int) (diff / (1000 * 60));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		
		return minutes;
	}

	/** picks a random timestamp between two times
	 * @param beginTime, endTime format: yyyy-MM-dd HH:mm:ss
	 * @return timestamp in milliseconds
	 */
	public static  long randomTimeBetween(String beginTime, String endTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		
		long b = 0;
		int val = 0;
		try {
			Date d1 = sdf.parse(beginTime);
			Date d2 = sdf.parse(endTime);

			b = d1.getTime();
			// This is the range in milliseconds, and nextInt needs it positive, so endTime must be
			// after beginTime. Two times 12 hours apart give 43,200,000, so the result lies from
			// beginTime up to 1 ms before endTime.
			int valRange = (int) (d2.getTime() - b);
			Random r = new Random();
			val = r.nextInt(valRange);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		
		return b + val;
	}
	/**
	 * Formats epoch milliseconds in the default time zone and drops the milliseconds. A
	 * randomTimeBetween result therefore comes back only to the second.
	 */
	public static String formatTimestamp(long ts){
		java.text.DateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		Date date = new Date(ts);
		return dateFormat.format(date);
	}

	public static  String addDays(String dt, boolean hasTime, int step){
		String format = "yyyy-MM-dd HH:mm:ss";
		// With hasTime false, the date-only pattern is used for both parsing and output. A full
		// date-time input then parses just its leading date and loses its time.
		if (!hasTime) {
			format = "yyyy-MM-dd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
		Calendar c = Calendar.getInstance();
		try {
			Date d1 = sdf.parse(dt);
			c.setTime(d1);	
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}
		
		// Calendar.add carries across month and year ends and accepts negative steps, and the time
		// of day is kept.
		c.add(Calendar.DAY_OF_MONTH, step);
		return sdf.format(c.getTime());
	}
	public static  String addMinutes(String dt, int step){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		Calendar c = Calendar.getInstance();
		try {
			Date d1 = sdf.parse(dt);
			c.setTime(d1);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}
		
		// Minutes roll over into hours and days, so 23:59:00 plus 2 gives 00:01:00 on the next
		// date.
		c.add(Calendar.MINUTE, step);
		return sdf.format(c.getTime());
	}
}
