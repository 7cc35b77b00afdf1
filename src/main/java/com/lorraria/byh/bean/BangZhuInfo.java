package com.lorraria.byh.bean;

/**
 * One help entry: the question (name) and its answer (content).
 */
public class BangZhuInfo {
	/**
	 * Without setters, both fields read null unless filled by reflection.
	 */
	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
