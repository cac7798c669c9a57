package service.jujutec.jucanbao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the screens show and send them. Months are 0-based, as in Calendar and DatePicker, and
 * out-of-range values roll over (month 12 is January of the next year).
 */
public class MyDateUtil {

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" shortened to "MM-dd HH:mm"; other text is returned unchanged.
	 */
	public static String getFormatTime(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	public static String getQueryPayCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss").format(new Date());
	}

	public static String getStartDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getStartDate(int year, int month, int day) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date(year, month, day));
	}

	public static String getStartNextDate(int year, int month, int day) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(date(year, month, day));
	}

	private static Date date(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTime();
	}
}
