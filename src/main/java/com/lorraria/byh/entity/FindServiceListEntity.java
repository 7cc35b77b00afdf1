/*
 * Carries one service row, all as Strings, and can be passed between activities through a Parcel.
 * writeToParcel and CREATOR move the ten fields in one fixed order.
 */
package com.lorraria.byh.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service of the App/index/fwlb list. Parcelable, so the list can go to MapActivity.
 */
public class FindServiceListEntity implements Parcelable {
	/**
	 * No setters exist; these fields are filled from outside or by CREATOR.
	 */
	private String id, type, url, classname, address, zhi, jl, jing, wei, sex;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getClassname() {
		return classname;
	}

	public String getAddress() {
		return address;
	}

	public String getZhi() {
		return zhi;
	}

	public String getJl() {
		return jl;
	}

	public String getJing() {
		return jing;
	}

	public String getWei() {
		return wei;
	}

	public String getSex() {
		return sex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel exactly. Adding or
		// reordering a field means changing both lists, or every following value lands in the
		// wrong field.
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(url);
		dest.writeString(classname);
		dest.writeString(address);
		dest.writeString(zhi);
		dest.writeString(jl);
		dest.writeString(jing);
		dest.writeString(wei);
		dest.writeString(sex);
	}

	public static final Parcelable.Creator<FindServiceListEntity> CREATOR = new Parcelable.Creator<FindServiceListEntity>() {
		@Override
		public FindServiceListEntity createFromParcel(Parcel source) {
			// Reads back through the no-argument constructor and direct field access, which the
			// nested class is allowed because it sits inside the same class. Null fields come back
			// as null, since writeString and readString support null.
			FindServiceListEntity e = new FindServiceListEntity();
			e.id = source.readString();
			e.type = source.readString();
			e.url = source.readString();
			e.classname = source.readString();
			e.address = source.readString();
			e.zhi = source.readString();
			e.jl = source.readString();
			e.jing = source.readString();
			e.wei = source.readString();
			e.sex = source.readString();
			return e;
		}

		@Override
		public FindServiceListEntity[] newArray(int size) {
			return new FindServiceListEntity[size];
		}
	};
}
