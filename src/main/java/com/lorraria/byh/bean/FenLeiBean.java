/*
 * Holds a Message text, an int Result and one FenLeiEntity payload.
 */
package com.lorraria.byh.bean;

import com.lorraria.byh.entity.FenLeiEntity;

public class FenLeiBean
{
	public String Message;
	public int    Result;
	public FenLeiEntity data;
}
