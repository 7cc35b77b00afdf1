/*
 * Opens the app-private preferences file named userinfo; every call returns that same file.
 */
package com.lorraria.byh.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharepreUtil {

	/** 用户信息 */
	public static SharedPreferences getInstant(Context context) {
		return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}
}
