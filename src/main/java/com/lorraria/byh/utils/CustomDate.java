/*
 * Represents one calendar day with a 1-based month. Two days are equal when their "year-month-day"
 * texts match, which lets them serve as map keys and be found in lists. It can also travel through
 * a Parcel as three ints.
 */
package com.lorraria.byh.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日历中的一天，month为1-12
 */
public class CustomDate implements Parcelable {

	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** 如 2016-3-5 */
	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}

	@Override
	public boolean equals(Object o) {
		// Comparing the toString texts is enough because the fields are not zero-padded. Example:
		// (2016, 3, 5) and (2016, 3, 5) both give "2016-3-5".
		return o instanceof CustomDate && o.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		// Built from the same text as equals, so equal days hash alike; CustomDateUtils depends on
		// this for its LinkedHashMap keys.
		return toString().hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
	}

	public static final Parcelable.Creator<CustomDate> CREATOR = new Parcelable.Creator<CustomDate>() {
		@Override
		public CustomDate createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the three reads fill year, month and day
			// in the same order writeToParcel wrote them.
			return new CustomDate(in.readInt(), in.readInt(), in.readInt());
		}

		@Override
		public CustomDate[] newArray(int size) {
			return new CustomDate[size];
		}
	};
}
