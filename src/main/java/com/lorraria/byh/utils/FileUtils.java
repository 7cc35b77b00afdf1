/*
 * Saves a bitmap as a temporary JPEG file and returns the file's path.
 */
package com.lorraria.byh.utils;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

public class FileUtils {

	/** 把图片存成文件，返回文件路径（失败时为null） */
	public static String getBitmapPath(Bitmap bitmap) {
		try {
			// Created in the JVM's default temp directory with a unique name, so repeated calls
			// never overwrite each other.
			File file = File.createTempFile("upload", ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(CompressFormat.JPEG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any failure returns null, so callers must check for null before uploading the path.
			return null;
		}
	}
}
