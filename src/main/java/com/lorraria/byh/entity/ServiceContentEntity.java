package com.lorraria.byh.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one service (dan, index/shijian, licheng, paotuifuwu). uid is the provider's id;
 * bt/bc are the daytime and yw/yc the night errand tariffs.
 */
public class ServiceContentEntity {
	/**
	 * Starts as "" so a missing provider id compares without a null check; the other Strings start
	 * null.
	 */
	private String uid = "";
	private String classname;
	private int sum;
	private String dw;
	private String address;
	private String content;
	private String tcontent;
	/**
	 * Starts empty, so a service without images yields an empty list.
	 */
	private List<ImageEntity> image = new ArrayList<ImageEntity>();
	private int bt;
	private int bc;
	private int yw;
	private int yc;

	public String getUid() {
		return uid;
	}

	public String getClassname() {
		return classname;
	}

	public int getSum() {
		return sum;
	}

	public String getDw() {
		return dw;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getTcontent() {
		return tcontent;
	}

	public List<ImageEntity> getImage() {
		return image;
	}

	public int getBt() {
		return bt;
	}

	public int getBc() {
		return bc;
	}

	public int getYw() {
		return yw;
	}

	public int getYc() {
		return yc;
	}
}
