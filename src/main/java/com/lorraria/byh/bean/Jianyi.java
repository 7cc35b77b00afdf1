/*
 * Stores eight String values, each read and written through a plain getter and setter pair with no
 * checks or conversion.
 */
package com.lorraria.byh.bean;

public class Jianyi
{
	/**
	 * Every field stays null until its setter runs, and each getter returns the stored reference
	 * as is, so callers must handle null.
	 */
	private String djjy;
	private String cj;
	private String qb;
	private String cg;
	private String bt;
	private String bc;
	private String yw;
	private String yc;

	public String getDjjy()
	{
		return djjy;
	}

	public void setDjjy(String djjy)
	{
		this.djjy = djjy;
	}

	public String getCj()
	{
		return cj;
	}

	public void setCj(String cj)
	{
		this.cj = cj;
	}

	public String getQb()
	{
		return qb;
	}

	public void setQb(String qb)
	{
		this.qb = qb;
	}

	public String getCg()
	{
		return cg;
	}

	public void setCg(String cg)
	{
		this.cg = cg;
	}

	public String getBt()
	{
		return bt;
	}

	public void setBt(String bt)
	{
		this.bt = bt;
	}

	public String getBc()
	{
		return bc;
	}

	public void setBc(String bc)
	{
		this.bc = bc;
	}

	public String getYw()
	{
		return yw;
	}

	public void setYw(String yw)
	{
		this.yw = yw;
	}

	public String getYc()
	{
		return yc;
	}

	public void setYc(String yc)
	{
		this.yc = yc;
	}
}
