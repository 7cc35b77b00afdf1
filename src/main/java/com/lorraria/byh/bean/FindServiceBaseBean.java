/*
 * Holds a Message text, an int Result and a list of FindServiceListEntity items.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.FindServiceListEntity;

import java.util.List;

public class FindServiceBaseBean
{
	public String Message;
	public int    Result;
	public List<FindServiceListEntity>  data;
}
