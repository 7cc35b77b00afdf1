/*
 * Holds one income or expense row, with the amount jine as an int and the other values as Strings.
 */
package com.lorraria.byh.entity;

/**
 * One income or expense row.
 */
public class Shouzhi {
	private String mingcheng;
	private String time;
	private String name;
	private int jine;

	public String getMingcheng() {
		return mingcheng;
	}

	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public int getJine() {
		return jine;
	}
}
