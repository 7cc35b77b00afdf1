/*
 * Stores five String values through plain getter and setter pairs that neither check nor convert
 * anything.
 */
package com.lorraria.byh.entity;

public class BankCardInfo
{
	/**
	 * All five fields start as null and are kept as text, so any caller that needs numbers must
	 * parse them itself.
	 */
	private String ze;
	private String kte;
	private String dte;
	private String yte;
	private String yhk;

	public String getZe()
	{
		return ze;
	}

	public void setZe(String ze)
	{
		this.ze = ze;
	}

	public String getKte()
	{
		return kte;
	}

	public void setKte(String kte)
	{
		this.kte = kte;
	}

	public String getDte()
	{
		return dte;
	}

	public void setDte(String dte)
	{
		this.dte = dte;
	}

	public String getYte()
	{
		return yte;
	}

	public void setYte(String yte)
	{
		this.yte = yte;
	}

	public String getYhk()
	{
		return yhk;
	}

	public void setYhk(String yhk)
	{
		this.yhk = yhk;
	}

}
