package org.lorvalix.bsp.security.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64编码、解码辅助类
 */
public class Base64 {
	/**
	 * 编码选项：输出不换行
	 */
	private static final int DONT_BREAK_LINES = 8;

	/**
	 * 每行最多字符数
	 */
	private static final int MAX_LINE_LENGTH = 76;

	/**
	 * 编码，输出每76个字符换行
	 * 
	 * @param source
	 *            待编码的字节
	 * @return Base64字符串
	 */
	public static String encodeBytes(byte[] source) {
		return encodeBytes(source, 0);
	}

	/**
	 * 编码
	 * 
	 * @param source
	 *            待编码的字节
	 * @param options
	 *            编码选项，8为输出不换行
	 * @return Base64字符串
	 */
	public static String encodeBytes(byte[] source, int options) {
		if ((options & DONT_BREAK_LINES) != 0) {
			return java.util.Base64.getEncoder().encodeToString(source);
		}
		byte[] encoded = java.util.Base64.getMimeEncoder(MAX_LINE_LENGTH, new byte[] { '\n' }).encode(source);
		return new String(encoded, StandardCharsets.US_ASCII);
	}

	/**
	 * 解码，忽略其中的换行等空白字符
	 * 
	 * @param s
	 *            Base64字符串
	 * @return 解码后的字节
	 */
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
