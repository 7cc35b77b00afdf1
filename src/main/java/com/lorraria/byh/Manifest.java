package com.lorraria.byh;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Permission name string, prefixed with the app package com.lorraria.byh.
		 */
		public static final String JPUSH_MESSAGE = "com.lorraria.byh.permission.JPUSH_MESSAGE";
	}
}
