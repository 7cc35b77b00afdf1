/*
 * Holds a Message text, an int Result and a list of Xiaoxi items.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.Xiaoxi;

import java.util.List;

public class Message
{
	public String Message;
	public int    Result;
	public List<Xiaoxi> data;
}
