package com.lorraria.byh.entity;

/**
 * One message (App/Service/news); time in Unix seconds, laizi the sender.
 */
public class Xiaoxi {
	/**
	 * Parse and multiply by 1000 before building a Date from this.
	 */
	private String time;
	private String title;
	private String laizi;

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getLaizi() {
		return laizi;
	}
}
