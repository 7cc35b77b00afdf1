/*
 * Holds the six WeChat APP-pay parameters exactly as received, as Strings. They have no setters,
 * and each one is null until it is filled from outside.
 */
package com.lorraria.byh.entity;

/**
 * WeChat APP-pay parameters returned by App/wxzf/index.
 */
public class WeiXinEntity {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
