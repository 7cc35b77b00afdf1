// Stand-in for the AMap location SDK: the error state of a fix (code 0 = success).
package com.amap.api.location;

public class AMapLocException {
	public int getErrorCode() {
		return 0;
	}

	public String getErrorMessage() {
		return "success";
	}
}
