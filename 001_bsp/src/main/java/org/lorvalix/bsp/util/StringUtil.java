/*
 * Tests whether a string is null or contains only whitespace.
 */
package org.lorvalix.bsp.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空（null或去掉首尾空白后为空串）
	 */
	public static boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}
}
