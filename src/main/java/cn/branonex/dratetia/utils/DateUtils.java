/*
 * Converts between Unix timestamps and display strings, builds relative "time ago" labels, rounds
 * durations and computes ages from birthdays. Formatting and parsing share one SimpleDateFormat,
 * and it keeps whatever pattern the last call set, so each method applies its own pattern right
 * before using it.
 */
package cn.branonex.dratetia.utils;

import android.text.TextUtils;
import android.text.format.Time;

import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{

	private static SimpleDateFormat formatter;

	static
	{
		// 时间主字符串
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	}

	/**
	 * 将时间戳（秒）转换成指定格式的时间，时间戳为空时使用 System.currentTimeMillis()
	 */
	public static String formatTimestamp(Long timestamp, String pattern)
	{
		// Seconds become milliseconds, e.g. 1 becomes 1000; the current time is already in
		// milliseconds and is used as is.
		Long mTimestamp = timestamp == null ? System.currentTimeMillis() : timestamp * 1000;

		if (pattern == null)
		{
			formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
		}
		else
		{
			formatter.applyPattern(pattern);
		}

		String timeStr = formatter.format(new Date(mTimestamp));

		return timeStr;
	}

	/**
	 * 将符合指定格式时间字符串转换成时间戳
	 */
	public static long parseDateToMillis(String dateTime, String pattern)
	{
		// Returns milliseconds, not seconds. Empty input and a parse failure both give 0, and a
		// null pattern means a date-only pattern, not the full default.
		if(TextUtils.isEmpty(dateTime)) return 0;
		long millis = 0;
		if (pattern == null)
		{
			formatter.applyPattern("yyyy-MM-dd");
		}
		else
		{
			formatter.applyPattern(pattern);
		}
		try
		{
			Date date = formatter.parse(dateTime);
			millis = date.getTime();
		}
		catch (ParseException e)
		{

		}
		return millis;
	}

	/**
	 * ts is in milliseconds; true when its local calendar date equals the date one day before now.
	 */
	public static boolean isYesterday(long ts)
	{
		Time time = new Time();
		time.set(ts);
		int thenYear = time.year;
		int thenMonth = time.month;
		int thenMonthDay = time.monthDay;

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.add(Calendar.DAY_OF_MONTH, -1);

		return (thenYear == c.get(Calendar.YEAR) && thenMonth == c.get(Calendar.MONTH) && thenMonthDay == c
				.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 是否与昨天在同一年
	 */
	public static boolean isInLastYear(long ts)
	{
		Time time = new Time();
		time.set(ts);
		int thenYear = time.year;

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Compares against yesterday's year, so on the first day of a year, timestamps from the
		// previous year still match.
		c.add(Calendar.DAY_OF_YEAR, -1);

		return thenYear == c.get(Calendar.YEAR);
	}

	/**
	 * 将时间戳转换成几秒前，几分钟前，几小时前，昨天 12:30，07-08 12:30，2016-06-27这样格式的友好时间格式
	 */
	public static String friendlyTime(Long timestamp)
	{
		if (timestamp == null)
		{
			return "";
		}

		Long nowTime = System.currentTimeMillis() / 1000;
		Long delaTime = nowTime - timestamp;

		// Ranges are checked in order, so anything under 86400 seconds shows hours even when it
		// fell on yesterday's date. 150 seconds gives 2分钟前 by integer division, and future times
		// show as one second.
		if (delaTime < 0)
		{
			return "1秒前";
		}
		else if (delaTime == 0)
		{
			return "1秒前";
		}
		else if (delaTime < 60)
		{
			return delaTime + "秒前";
		}
		else if (delaTime < 3600)
		{
			return (delaTime / 60) + "分钟前";
		}
		else if (delaTime < 86400)
		{
			return ((delaTime / 60) / 60) + "小时前";
		}
		else
		{
			// The calendar checks take milliseconds, hence the scaling.
			if (isYesterday(timestamp * 1000))
			{
				// (昨天 12:30)
				return "昨天 " + formatTimestamp(timestamp, "HH:mm");
			}
			else if (isInLastYear(timestamp * 1000))
			{
				// (07-08 12:30)
				return formatTimestamp(timestamp, "MM-dd HH:mm");
			}
			else
			{
				// (2016-06-27)
				return formatTimestamp(timestamp, "yyyy-MM-dd");
			}
		}
	}

	public static String formatTimeString(String timeString, String pattern)
	{
		try
		{
			// The string is read as seconds. An empty pattern falls back to the full default, and
			// non-numeric text gives "".
			return formatTimestamp(Long.parseLong(timeString), TextUtils.isEmpty(pattern) ? null : pattern);
		}
		catch (Exception e)
		{
		}
		return "";
	}

	/**
	 * Each unit rounds up: 61 gives 2分钟 and 3601 gives 2小时.
	 */
	public static String formatDuration(int seconds)
	{
		if (seconds < 60)
		{
			return seconds + "秒";
		}
		else if (seconds < 3600)
		{
			return (int) Math.ceil(seconds / 60f) + "分钟";
		}
		else if (seconds < 86400)
		{
			return (int) Math.ceil((seconds / 60f) / 60f) + "小时";
		}
		else
		{
			return (int) Math.ceil(((seconds / 60f) / 60f) / 24f) + "天";
		}
	}

	public static int parseAge(String birthday)
	{
		if (TextUtils.isEmpty(birthday))
		{
			return 0;
		}
		long time = TextFormatUtils.parseTimestamp(birthday);
		if (time == 0)
		{
			return 0;
		}
		return calculateAge(time);
	}

	public static int calculateAge(long timestamp)
	{
		Calendar bir = Calendar.getInstance();
		Date date = new Date();
		date.setTime(timestamp * 1000);
		bir.setTime(date);
		Calendar now = Calendar.getInstance();
		// timestamp is in seconds. The year gap drops by one while this year's birthday is still
		// ahead, e.g. born month 8 day 15 and today month 8 day 10. A birth year after the current
		// one gives 0.
		int age = now.get(Calendar.YEAR) - bir.get(Calendar.YEAR);
		if (age < 0)
		{
			return 0;
		}
		int month = now.get(Calendar.MONTH) - bir.get(Calendar.MONTH);
		if (month < 0)
		{
			return age - 1;
		}
		else if (month == 0)
		{
			// 如果 月数相等
			// 则判断日期
			int day = now.get(Calendar.DATE) - bir.get(Calendar.DATE);
			if (day < 0)
			{
				// 日数未到
				return age - 1;
			}
			else
			{
				return age;
			}
		}
		return age;
	}
}
