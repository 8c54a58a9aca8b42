/*
 * Sends a redirect after adjusting the target address to fit the application's context path.
 */
package org.lorvalix.bsp.security.utils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 重定向工具类
 */
public final class RedirectUtils {

	/**
	 * 重定向到指定地址。应用内地址前加上应用上下文路径；
	 * useRelativeContext为true时应用内地址原样使用，完整地址去掉协议、主机和端口只留路径。
	 * 
	 * @param request
	 * @param response
	 * @param url 目标地址，完整地址或应用内地址
	 * @param useRelativeContext 是否使用相对地址
	 * @throws IOException
	 */
	public static void sendRedirect(HttpServletRequest request, HttpServletResponse response, String url,
			boolean useRelativeContext) throws IOException {
		String finalUrl = url;
		int index = url.indexOf("://");
		if (index < 0) {
			if (!useRelativeContext) {
				finalUrl = request.getContextPath() + url;
			}
		} else if (useRelativeContext) {
			int slash = url.indexOf('/', index + 3);
			finalUrl = slash < 0 ? "/" : url.substring(slash);
		}
		// encodeRedirectURL lets the container add the session ID when cookies are not in use.
		response.sendRedirect(response.encodeRedirectURL(finalUrl));
	}
}
