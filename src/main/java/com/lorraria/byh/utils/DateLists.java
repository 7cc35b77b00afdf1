package com.lorraria.byh.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按天分好的不服务日期
 */
public class DateLists {

	/** 全天不服务 */
	public List<CustomDate> dosDates = new ArrayList<CustomDate>();
	/** 部分时间不服务 */
	public List<CustomDate> halfDates = new ArrayList<CustomDate>();
	/** 无时间 */
	public List<CustomDate> ntDates = new ArrayList<CustomDate>();
}
