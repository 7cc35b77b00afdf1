package com.lorraria.byh.entity;

/**
 * One range of a provider's time without service (App/Shijian/index), as written by
 * App/Shijian/TimeSetting: starttime and endtime in Unix seconds.
 */
public class TimeEntity {
	/**
	 * CustomDateUtils parses both with Long.parseLong, so a non-numeric value throws there.
	 */
	private String starttime;
	private String endtime;

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}
}
