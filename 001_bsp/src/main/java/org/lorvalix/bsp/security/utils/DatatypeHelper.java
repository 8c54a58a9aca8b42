/*
 * Tests whether a string is null or contains only whitespace.
 */
package org.lorvalix.bsp.security.utils;

/**
 * 数据类型辅助类
 */
public class DatatypeHelper {

	/**
	 * 判断字符串是否为空（null或去掉首尾空白后为空串）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
