/*
 * Pairs a CustomDate with a count of seconds through plain accessors, and exposes the number of
 * seconds in a whole day as a constant.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.utils.CustomDate;

public class DateTimeBean
{

	private CustomDate cd;
	private long timeInSecond;

	public CustomDate getCd()
	{
		return cd;
	}

	public void setCd(CustomDate cd)
	{
		this.cd = cd;
	}

	/** 全天时间（以秒为单位）——86400秒 */
	public static final long ALL = 24 * 60 * 60;

	public long getTimeInSecond()
	{
		return timeInSecond;
	}

	public void setTimeInSecond(long timeInSecond)
	{
		this.timeInSecond = timeInSecond;
	}

}
