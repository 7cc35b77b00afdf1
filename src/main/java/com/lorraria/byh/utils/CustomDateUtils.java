/*
 * Works on a provider's no-service ranges given as Unix-second Strings. getDatesState splits each
 * range at local midnights and adds up the covered seconds for each CustomDate, then sorts days
 * into fully and partly blocked lists against DateTimeBean.ALL. isConflict tests a proposed range
 * against the same raw ranges, and isContian and removeItem work on CustomDate lists through
 * CustomDate.equals. Any non-numeric start or end makes Long.parseLong throw
 * NumberFormatException.
 */
package com.lorraria.byh.utils;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lorraria.byh.bean.DateTimeBean;
import com.lorraria.byh.entity.TimeEntity;

public class CustomDateUtils {

	/**
	 * 把不服务的时间段按天分开：整天都不服务的是dosDates，部分时间不服务的是halfDates
	 */
	public static DateLists getDatesState(List<TimeEntity> list) {
		// A LinkedHashMap keeps days in first-seen order and merges seconds from different ranges
		// that touch the same day.
		Map<CustomDate, DateTimeBean> days = new LinkedHashMap<CustomDate, DateTimeBean>();
		for (TimeEntity entity : list) {
			long start = Long.parseLong(entity.getStarttime());
			long end = Long.parseLong(entity.getEndtime());
			Calendar c = Calendar.getInstance();
			// Sets the cursor to local midnight of the range's start day, using the device's
			// default time zone.
			c.setTimeInMillis(start * 1000);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// Example: a range from 22:00 on day 1 to 02:00 on day 2 adds 7200 s to day 1
			// (midnight minus 22:00) and 7200 s to day 2 (02:00 minus midnight), then stops at day
			// 3's midnight.
			while (c.getTimeInMillis() / 1000 < end) {
				CustomDate cd = new CustomDate(c.get(Calendar.YEAR),
						c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
				long dayStart = c.getTimeInMillis() / 1000;
				c.add(Calendar.DAY_OF_MONTH, 1);
				// Clipping to both the range and the day keeps each day's share inside that day. A
				// range with start equal to end gives 0 seconds and is dropped below.
				long seconds = Math.min(end, c.getTimeInMillis() / 1000)
						- Math.max(start, dayStart);
				DateTimeBean bean = days.get(cd);
				if (bean == null) {
					bean = new DateTimeBean();
					bean.setCd(cd);
					days.put(cd, bean);
				}
				bean.setTimeInSecond(bean.getTimeInSecond() + seconds);
			}
		}
		DateLists lists = new DateLists();
		for (DateTimeBean bean : days.values()) {
			// Days with 0 seconds are placed in neither list.
			if (bean.getTimeInSecond() >= DateTimeBean.ALL) {
				lists.dosDates.add(bean.getCd());
			} else if (bean.getTimeInSecond() > 0) {
				lists.halfDates.add(bean.getCd());
			}
		}
		return lists;
	}

	/** list中是否有同一天 */
	public static boolean isContian(List<CustomDate> list, CustomDate date) {
		return list.contains(date);
	}

	/** 删除list中的同一天 */
	public static void removeItem(List<CustomDate> list, CustomDate date) {
		// Removes every equal entry, not only the first one as List.remove would.
		list.removeAll(Collections.singleton(date));
	}

	/** [start,end]（秒）与某个不服务时间段重叠时为true */
	public static boolean isConflict(List<TimeEntity> list, long start, long end) {
		for (TimeEntity entity : list) {
			// Checks for an open overlap, so touching ends do not conflict. Example: a range
			// ending at 1000 and a request starting at 1000 gives 1000 < 1000, which is false.
			if (start < Long.parseLong(entity.getEndtime())
					&& end > Long.parseLong(entity.getStarttime())) {
				return true;
			}
		}
		return false;
	}
}
