package com.lorraria.byh.entity;

/**
 * One review: the reviewer's name, the text and the time in Unix seconds.
 */
public class PingJiaEntity {
	private String username;
	private String content;
	/**
	 * PingJiaAdapter shows a date only when this is all digits.
	 */
	private String time;

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
