/*
 * Holds a Message text, an int Result and a list of CityListEntity items.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.CityListEntity;

import java.util.List;

public class CityBean
{
	public String Message;
	public int    Result;
	public List<CityListEntity> data;
}
