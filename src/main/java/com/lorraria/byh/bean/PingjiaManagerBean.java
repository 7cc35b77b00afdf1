/*
 * Carries Message and Result with two separate PingJiaEntity lists, each left null until assigned.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.PingJiaEntity;

import java.util.List;

public class PingjiaManagerBean
{
	public String Message;
	public int    Result;
	public List<PingJiaEntity> my; //我的评价
	public List<PingJiaEntity> order; //订单评价
}
