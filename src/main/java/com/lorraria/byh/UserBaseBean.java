/*
 * Response holder pairing a result code and message with a UserBean.
 */
package com.lorraria.byh;

public class UserBaseBean {
	
	public int Result;
	public String Message;
	public UserBean data;
}
