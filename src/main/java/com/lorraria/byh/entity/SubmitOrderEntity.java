/*
 * Holds one order's detail as read-only Strings, including the order number, start and end times,
 * type, image, class name, price and aggregate. All values stay in the form they were received in,
 * so any caller that needs a number or time has to parse it.
 */
package com.lorraria.byh.entity;

/**
 * Detail of one order (App/index/dingcontent).
 */
public class SubmitOrderEntity {
	private String id;
	private String orderbh;
	private String starttime;
	private String endtime;
	private String hourtime;
	private String houryear;
	private String type;
	private String image;
	private String classname;
	private String price;
	private String aggregate;

	public String getId() {
		return id;
	}

	public String getOrderbh() {
		return orderbh;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getHourtime() {
		return hourtime;
	}

	public String getHouryear() {
		return houryear;
	}

	public String getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getClassname() {
		return classname;
	}

	public String getPrice() {
		return price;
	}

	public String getAggregate() {
		return aggregate;
	}
}
