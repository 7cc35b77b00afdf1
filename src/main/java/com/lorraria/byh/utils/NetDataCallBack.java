package com.lorraria.byh.utils;

import org.apache.http.client.CookieStore;

/**
 * 网络请求回调
 */
public interface NetDataCallBack {

	/** 成功：返回的数据（上传文件时为文件地址），需要时带上cookie */
	void onNetSuccess(String result, CookieStore cookieStore);

	/** 网络连接失败 */
	void onNetFailure();

	/** 服务器返回错误信息 */
	void onNetError(String errMsg);
}
