/*
 * Holds one second-level category: its id and its name.
 */
package com.lorraria.byh.entity;

/**
 * A second-level category.
 */
public class ErjiService {
	private int id;
	private String classname;

	public int getId() {
		return id;
	}

	public String getClassname() {
		return classname;
	}
}
