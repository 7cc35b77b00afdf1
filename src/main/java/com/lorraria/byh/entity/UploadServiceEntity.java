package com.lorraria.byh.entity;

public class UploadServiceEntity
{
	public String Message;
	public int    Result;
	/**
	 * The payload is typed as CityService, resolved from this package because there is no import.
	 */
	public CityService data;
}
