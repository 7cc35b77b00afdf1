/*
 * Holds a Message text, an int Result and a list of ImageEntity items.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.ImageEntity;

import java.util.List;

public class LunboImageBaseBean
{
	public String Message;
	public int    Result;
	public List<ImageEntity> data;
}
