/*
 * Formats and parses dates with SimpleDateFormat, using the Chinese locale and the default time
 * zone.
 */
package com.miravan.smartpen.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// 日期工具：日期格式均为 yyyy-MM-dd，带时间时为 yyyy-MM-dd HH:mm:ss
public class DateUtils {

	public String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
	}

	// date 之前第 n 天的日期
	public String getAssignDate(String date, int n) throws ParseException {
		// Throws ParseException for text that does not match yyyy-MM-dd; an n of 1 gives the
		// previous day, and a negative n counts forward.
		Calendar cal = StringToCalendar(date, false);
		cal.add(Calendar.DATE, -n);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());
	}

	public Calendar StringToCalendar(String date, boolean withTime) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		// Parsing is lenient by default, so an out-of-range month such as 13 rolls over into the
		// next year.
		cal.setTime(format.parse(date));
		return cal;
	}
}
