/*
 * Response holder pairing a result code and message with service content.
 */
package com.lorraria.byh;

import com.lorraria.byh.entity.ServiceContentEntity;

public class ServiceContentBean {

	public int Result;
	public String Message;
	public ServiceContentEntity data;
}
