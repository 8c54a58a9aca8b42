package org.lorvalix.bsp.security;

/**
 * 安全常量信息
 * 
 *
 */
public class SecurityConstants {
	/**
	 * 应用代码
	 */
	public static String APP_CODE;
	/**
	 * 默认获取的请求参数键，以分号分隔
	 */
	public static String FILTER_PERMIT_KEY = "method;checkPermit";
}
