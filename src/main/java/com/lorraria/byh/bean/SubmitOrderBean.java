/*
 * Holds a Message text, an int Result and one SubmitOrderEntity payload.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.SubmitOrderEntity;

public class SubmitOrderBean
{
	public String Message;
	public int    Result;
	public SubmitOrderEntity data;
}
