/*
 * Holds a Message text, an int Result and one LoactionEntity payload.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.LoactionEntity;

public class LoactionBean
{
	public String Message;
	public int    Result;
	public LoactionEntity data;
}
