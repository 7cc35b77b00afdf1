package com.lorraria.byh.entity;

/**
 * One carousel image; url is the picture's address.
 */
public class ImageEntity {
	/**
	 * ImagePagerAdapter hands this straight to ImageLoader without adding a scheme.
	 */
	private String url;

	public String getUrl() {
		return url;
	}
}
