/*
 * Holds a Message text and an int Result, with its payload in jy rather than in data.
 */
package com.lorraria.byh.bean;

public class JianyiBean
{
	public String Message;
	public int    Result;
	public Jianyi jy;
}
