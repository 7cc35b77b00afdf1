/*
 * Holds a Message text, an int Result and a plain String payload.
 */
package com.lorraria.byh.entity;

public class ImageUploadEntity
{
	public String Message;
	public int Result;
	public String data;
}
