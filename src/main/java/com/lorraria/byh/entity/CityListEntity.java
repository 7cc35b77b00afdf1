package com.lorraria.byh.entity;

/**
 * One city of App/index/shi; classname is the city name.
 */
public class CityListEntity {
	/**
	 * CityAdapter shows classname; id is never read there.
	 */
	private int id;
	private String classname;

	public int getId() {
		return id;
	}

	public String getClassname() {
		return classname;
	}
}
