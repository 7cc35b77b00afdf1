/*
 * Holds a Message text, an int Result and a list of BangZhuInfo items.
 */
package com.lorraria.byh.bean;

import java.util.List;

public class BangZhuBean
{
	public String Message;
	public int    Result;
	public List<BangZhuInfo> data;
}
