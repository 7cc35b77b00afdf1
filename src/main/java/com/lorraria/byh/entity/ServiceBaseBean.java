/*
 * Holds a Message text, an int Result and a list of ServiceBean items.
 */
package com.lorraria.byh.entity;

import java.util.List;

public class ServiceBaseBean
{
	public String Message;
	public int    Result;
	public List<ServiceBean> data;
}
