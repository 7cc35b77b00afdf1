/*
 * Holds Message and Result with an untyped Object payload, which readers must cast before use.
 */
package com.lorraria.byh.bean;

public class BaseBean
{
	public String Message;
	public int    Result;
	public Object data;
}
