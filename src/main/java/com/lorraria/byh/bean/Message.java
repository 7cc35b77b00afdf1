package com.lorraria.byh.bean;

import com.lorraria.byh.entity.Xiaoxi;

import java.util.List;

public class Message
{
	/**
	 * A field may share its class's name; Java keeps the two namespaces apart.
	 */
	public String Message;
	public int    Result;
	public List<Xiaoxi> data;
}
