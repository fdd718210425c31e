/*
 * Formats and compares timestamps. The formatters and a single Calendar are static and shared, and
 * they take the default locale and time zone when the class loads. getHourString reads the system
 * 12/24-hour setting through App.mContext. The isSame* checks nest: hour calls day, and day calls
 * year. Each check reads its own fields before the next call resets the shared calendar.
 * getAnalysisEclipseTime sorts elapsed time since a start instant into fixed labels.
 */
package com.minovex.themelibrary.util;

import android.provider.Settings;
import android.text.TextUtils;

import com.minovex.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	private static SimpleDateFormat sHourFormat24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private static SimpleDateFormat sHourFormat12 = new SimpleDateFormat("hh:mm", Locale.getDefault());
	private static SimpleDateFormat sYearFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	private static SimpleDateFormat sDayFormat = new SimpleDateFormat("M/dd", Locale.getDefault());
	/**
	 * Shared by getWeekString and the isSame* methods. Each call sets it with setTimeInMillis
	 * before reading, so no earlier value carries over.
	 */
	private static Calendar calendar = Calendar.getInstance();

	public static String getHourString(long time) {

		String strTimeFormat = Settings.System.getString(App.mContext.getContentResolver(),

		Settings.System.TIME_12_24);

		// Only the value "12" selects the 12-hour pattern, which has no AM/PM marker. Null, "24"
		// or any other value falls back to HH:mm.
		if ("12".equals(strTimeFormat)) {
			try {
				return sHourFormat12.format(time);
			} catch (Exception e) {
			}
		}
		return sHourFormat24.format(time);
	}

	/**
	 * get the hour by parse date text yyyy-MM-dd HH:mm
	 * 
	 * @param text
	 * @return
	 */
	public static String getTextToHoursSting(String text) {
		String s = "";
		try {
			// Input must match yyyy-MM-dd HH:mm and only the HH:mm part is returned. An unparsable
			// string yields "".
			s = sHourFormat24.format(sYearFormat.parse(text));
		} catch (ParseException e) {
		}
		return s;
	}

	public static String getWeekString(long time) {
		calendar.setTimeInMillis(time);
		// Short weekday name in the default locale, for example "Mon" in English.
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
	}

	public static boolean isSameHour(long time, long time2) {
		calendar.setTimeInMillis(time);
		int hour1 = calendar.get(Calendar.HOUR_OF_DAY);

		calendar.setTimeInMillis(time2);
		int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
		// Both hours are captured before isSameDay runs, because that call overwrites the shared
		// calendar.
		return isSameDay(time, time2) && hour1 == hour2;
	}

	public static boolean isSameDay(long time, long time2) {
		calendar.setTimeInMillis(time);
		int day1 = calendar.get(Calendar.DAY_OF_YEAR);

		calendar.setTimeInMillis(time2);

		int day2 = calendar.get(Calendar.DAY_OF_YEAR);
		// DAY_OF_YEAR alone would match the same day in different years, so the year check is
		// required.
		return isSameYear(time, time2) && day1 == day2;
	}

	public static boolean isSameYear(long time, long time2) {
		calendar.setTimeInMillis(time);
		int year1 = calendar.get(Calendar.YEAR);

		calendar.setTimeInMillis(time2);
		int year2 = calendar.get(Calendar.YEAR);
		return year1 == year2;
	}

	public static String getDayString(long time) {

		return sDayFormat.format(time);
	}

	/**
	 * 
	 * @param date
	 * @param dateformat
	 *            null will use default format 24
	 * @return
	 */
	public static String getFormatHourDate(long date, String dateformat) {
		Date now = new Date(date);
		SimpleDateFormat dateFormat;
		// A null or empty pattern reuses the shared 24-hour formatter. Any other pattern builds a
		// new formatter, and an invalid pattern throws from the SimpleDateFormat constructor.
		if (TextUtils.isEmpty(dateformat)) {
			dateFormat = sHourFormat24;
		} else {
			dateFormat = new SimpleDateFormat(dateformat, Locale.getDefault());
		}
		return dateFormat.format(now);
	}

	/**
	 * @param date
	 * @return HH:mm
	 */
	public static String getFormatHourDate(long date) {

		return getFormatHourDate(date, null);
	}

	/**
	 * 分析耗时时间
	 * 
	 * @param startTime
	 * @return "<1s",">10min" 等一系列字符串
	 */
	public static String getAnalysisEclipseTime(long startTime) {
		String str;
		// A startTime in the future gives a negative value, which falls into "<1s".
		long showTime = System.currentTimeMillis() - startTime;

		if (showTime < 1000) {
			str = "<1s";

		} else if (showTime <= 3000) {
			str = "1-3s";
		} else if (showTime <= 5000) {
			str = "3-5s";
		} else if (showTime <= 10000) {
			str = "5-10s";
		} else if (showTime <= 15000) {
			str = "10-15s";
		} else if (showTime <= 20000) {
			str = "15-20s";
		} else if (showTime <= 30000) {
			str = "20-30s";
		} else if (showTime <= 60000) {
			str = "30s-1min";
		} else if (showTime <= 120000) {
			str = "1-2min";
		} else if (showTime <= 300000) {
			str = "2-5min";
		} else if (showTime <= 600000) {
			str = "5-10min";
		} else {
			// Anything over 600000 ms (10 minutes).
			str = ">10min";

		}
		return str;
	}
}
