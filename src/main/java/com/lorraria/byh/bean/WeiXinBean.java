/*
 * Holds a Message text, an int Result and one WeiXinEntity payload.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.WeiXinEntity;

public class WeiXinBean
{
	public String Message;
	public int    Result;
	public WeiXinEntity data;
}
