package com.lorraria.byh.utils;

/**
 * 全局变量
 */
public class Constants {

	/** 当前城市ID，默认北京 */
	public static int cityId = 1;
	/** 一级分类ID */
	public static String yijiId = "";
	/** 二级分类ID，0表示没有 */
	public static int erjiId;
	/** 分类名 */
	public static String className;
	/** 正在支付的订单ID */
	public static String orderId;
	/** 评价管理 */
	public static final String URL_PINGJIAGUANLI = "http://www.service-host.example/index.php/App/index/pingjiaguanli";
}
