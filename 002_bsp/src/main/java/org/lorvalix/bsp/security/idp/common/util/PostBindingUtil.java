package org.lorvalix.bsp.security.idp.common.util;

import org.lorvalix.bsp.security.utils.Base64;

/**
 * HTTP-POST绑定的消息解码
 */
public class PostBindingUtil {

	/**
	 * Base64解码
	 * 
	 * @param message
	 *            请求参数中的消息
	 * @return 解码后的字节
	 */
	public static byte[] base64Decode(String message) {
		return Base64.decode(message);
	}
}
