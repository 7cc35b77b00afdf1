package com.lorraria.byh.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the category tree (App/index/feileiquan); child holds the next level.
 */
public class FenLeiEntity {
	private int id;
	private String classname;
	/**
	 * Starts empty rather than null, so a node without children iterates nothing.
	 */
	private List<FenLeiEntity> child = new ArrayList<FenLeiEntity>();

	public int getId() {
		return id;
	}

	public String getClassname() {
		return classname;
	}

	public List<FenLeiEntity> getChild() {
		return child;
	}
}
