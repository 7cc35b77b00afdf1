/*
 * Holds a Message text, an int Result and one BankCardInfo payload.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.BankCardInfo;

public class BankCard
{
	public String   Message;
	public int      Result;
	public BankCardInfo data;
}
