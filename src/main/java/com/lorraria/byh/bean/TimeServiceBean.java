/*
 * Holds a Message text, an int Result and a list of TimeServiceEntity items.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.TimeServiceEntity;

import java.util.List;

public class TimeServiceBean
{
	public String Message;
	public int    Result;
	public List<TimeServiceEntity> data;
}
