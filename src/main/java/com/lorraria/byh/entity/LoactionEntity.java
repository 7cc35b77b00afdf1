package com.lorraria.byh.entity;

/**
 * A seller's live location (App/Sszz/sszzcontent): longitude jing, latitude wei.
 */
public class LoactionEntity {
	/**
	 * Kept as Strings; parse both before building a coordinate.
	 */
	private String jing;
	private String wei;

	public String getJing() {
		return jing;
	}

	public String getWei() {
		return wei;
	}
}
