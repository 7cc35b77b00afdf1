package com.lorraria.byh.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the category tree as the publish flow reads it (App/index/feileiquan); type is
 * the pricing model of a second-level class.
 */
public class CityService {
	/**
	 * type is an int, so a node without a type reads 0.
	 */
	private int id;
	private String classname;
	private int type;
	/**
	 * Starts empty rather than null, so leaves need no null check unless a parser writes null.
	 */
	private List<CityService> child = new ArrayList<CityService>();

	public int getId() {
		return id;
	}

	public String getClassname() {
		return classname;
	}

	public int getType() {
		return type;
	}

	public List<CityService> getChild() {
		return child;
	}
}
