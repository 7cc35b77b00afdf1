/*
 * Holds a Message text, an int Result and a list of TimeEntity items.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.TimeEntity;

import java.util.List;

public class TimeBean
{
	public String Message;
	public int    Result;
	public List<TimeEntity> data;
}
