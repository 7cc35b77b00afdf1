package com.king.photo.util;

import java.util.ArrayList;

/**
 * The images chosen for a service (local file paths) and how many of them are already uploaded.
 * ShangchuanfuwuActivity clears both when it is left or has published the service.
 */
public class Bimp {
	public static ArrayList<String> tempSelectBitmap = new ArrayList<String>();
	/**
	 * Index of the next path in tempSelectBitmap to upload; entries before it are already
	 * uploaded.
	 */
	public static int max = 0;
}
