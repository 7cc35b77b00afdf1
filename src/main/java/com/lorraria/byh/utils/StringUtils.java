/*
 * Small checks and conversions for form input, Unix-second timestamps, hours of the day and
 * distances.
 */
package com.lorraria.byh.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtils {

	/** 日期时间的格式，与DateTimePickDialogUtil写入的一致 */
	public static final String FORMAT = "yyyy-MM-dd HH:mm";

	/** 手机号：1开头的11位数字 */
	public static boolean isMobileNO(String mobile) {
		// matches requires the whole string to fit: 13800000011 passes, while 12345 or a 12-digit
		// number fails.
		return mobile.matches("1\\d{10}");
	}

	/** 密码不少于6位 */
	public static boolean isPwd(String pwd) {
		return pwd.length() >= 6;
	}

	/** 秒转成日期时间 */
	public static String strToTime(String time) {
		// The input is in seconds, so it is multiplied by 1000; surrounding spaces are trimmed,
		// and non-numeric text throws NumberFormatException.
		return new SimpleDateFormat(FORMAT).format(new Date(Long.parseLong(time.trim()) * 1000));
	}

	/** 日期时间（yyyy-MM-dd HH:mm）转成秒 */
	public static long getStringToDate(String time) {
		try {
			return new SimpleDateFormat(FORMAT).parse(time).getTime() / 1000;
		} catch (Exception e) {
			// Text that can't be parsed gives 0 instead of throwing.
			return 0;
		}
	}

	/** 日期时间（如2016-3-5 09:30）转成秒 */
	public static long getStrToDate(String time) {
		return getStringToDate(time);
	}

	/** 秒对应的小时（0-23） */
	public static int getHHfromStr(String time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(time) * 1000);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/** 距离（米）显示为 m 或 km */
	public static String getDs(String jl) {
		double d = Double.parseDouble(jl);
		if (d < 1000) {
			return (int) d + "m";
		}
		// Under 1000 the fraction is cut off, so 999.9 gives 999m; 1234 gives 1.2km, rounded to
		// one decimal.
		return String.format("%.1fkm", d / 1000);
	}
}
