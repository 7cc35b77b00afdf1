/*
 * Holds the logged-in user's profile as plain read-write properties, with no checks and no
 * behaviour of its own. Each getter returns exactly what the matching setter last stored. The int
 * fields uid, ztfw and csid start at 0 because Java defaults them to 0.
 */
package com.lorraria.byh;

/**
 * The logged-in user (UserBaseBean.data of App/index/login and usercontent); uid 0 means
 * nobody is logged in. The String fields start as "" so callers can compare them directly.
 */
public class UserBean {
	/**
	 * 0 until setUid is called, which is the "nobody logged in" value, so a freshly built instance
	 * counts as logged out.
	 */
	private int uid;
	/**
	 * The "" defaults hold only until a setter runs: the setters accept null as given, and a later
	 * comparison on that field would then throw a NullPointerException.
	 */
	private String nickname = "";
	private String renzheng = "";
	private String face = "";
	private String username = "";
	private String sex = "";
	private String identity = "";
	private String yqm = "";
	private String dcrz = "";
	private String djrz = "";
	private String mobile = "";
	private String address = "";
	private int ztfw;
	private String jing = "";
	private String wei = "";
	private int csid;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRenzheng() {
		return renzheng;
	}

	public void setRenzheng(String renzheng) {
		this.renzheng = renzheng;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getYqm() {
		return yqm;
	}

	public void setYqm(String yqm) {
		this.yqm = yqm;
	}

	public String getDcrz() {
		return dcrz;
	}

	public void setDcrz(String dcrz) {
		this.dcrz = dcrz;
	}

	public String getDjrz() {
		return djrz;
	}

	public void setDjrz(String djrz) {
		this.djrz = djrz;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getZtfw() {
		return ztfw;
	}

	public void setZtfw(int ztfw) {
		this.ztfw = ztfw;
	}

	public String getJing() {
		return jing;
	}

	public void setJing(String jing) {
		this.jing = jing;
	}

	public String getWei() {
		return wei;
	}

	public void setWei(String wei) {
		this.wei = wei;
	}

	public int getCsid() {
		return csid;
	}

	public void setCsid(int csid) {
		this.csid = csid;
	}
}
