package org.lorvalix.bsp.security.idp.common.util;

import org.lorvalix.bsp.security.utils.SAMLUtil;

/**
 * HTTP-Redirect绑定的消息解码
 */
public class RedirectBindingUtil {

	/**
	 * Base64解码后解压（DEFLATE，无ZLIB头）
	 * 
	 * @param message
	 *            请求参数中的消息
	 * @return XML字符串
	 */
	public static String base64DeflateDecode(String message) {
		return SAMLUtil.decodeMessage(message);
	}
}
