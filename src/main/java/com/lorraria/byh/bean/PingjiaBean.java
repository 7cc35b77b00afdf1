/*
 * Carries Message and Result plus a String count, the ints jdl and ycj, and PingJiaEntity items.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.PingJiaEntity;

import java.util.List;

public class PingjiaBean
{
	public String Message;
	public int    Result;
	public String  count;
	public int    jdl;
	public int    ycj;
	public List<PingJiaEntity> data;
}
