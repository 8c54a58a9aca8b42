/*
 * Path helpers: one removes the context path from a request URI, the other cuts the scheme, host,
 * port and query out of a URL string.
 */
package org.lorvalix.bsp.security.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * HTTP地址工具类
 */
public final class HttpHelper {

	/**
	 * 获取请求地址中应用上下文路径之后的部分
	 */
	public static String getRequestUriWithoutContext(HttpServletRequest request) {
		// Assumes the URI starts with the context path. For example, /app/a.jsp with context /app
		// gives /a.jsp, and with the root context "" the whole URI is kept.
		return request.getRequestURI().substring(request.getContextPath().length());
	}

	/**
	 * 获取完整地址的路径部分，如http://host:8080/app/page.jsp?a=1为/app/page.jsp
	 */
	public static String getRequestUri(String url) {
		String uri = url;
		int index = uri.indexOf("://");
		if (index >= 0) {
			int slash = uri.indexOf('/', index + 3);
			uri = slash >= 0 ? uri.substring(slash) : "/";
		}
		// Only the query is cut off; a '#' fragment before any '?' stays in the path.
		int query = uri.indexOf('?');
		return query >= 0 ? uri.substring(0, query) : uri;
	}
}
