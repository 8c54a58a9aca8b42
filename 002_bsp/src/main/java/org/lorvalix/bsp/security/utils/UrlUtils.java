/*
 * Rebuilds request URLs from servlet request parts: the full form puts the scheme, host, an
 * optional port and the context path in front of the relative form. A separate check accepts as
 * redirect targets only paths that begin with exactly one slash.
 */
package org.lorvalix.bsp.security.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * URL工具类
 * 
 */
public final class UrlUtils {

	/**
	 * 构建完整的请求URL
	 */
	public static String buildFullRequestUrl(HttpServletRequest request) {

		return buildFullRequestUrl(request.getScheme(), request.getServerName(), request.getServerPort(),
				request.getContextPath(), request.getServletPath(), request.getRequestURI(), request.getPathInfo(),
				request.getQueryString());

	}

	/**
	 * 构建完整的请求URL
	 */
	public static String buildFullRequestUrl(String scheme, String serverName, int serverPort, String contextPath,
			String servletPath, String requestURI, String pathInfo, String queryString) {
		boolean includePort = true;

		if ("http".equals(scheme.toLowerCase()) && (serverPort == 80)) {
			includePort = false;
		}

		if ("https".equals(scheme.toLowerCase()) && (serverPort == 443)) {
			includePort = false;
		}

		String result = scheme + "://" + serverName + ((includePort) ? (":" + serverPort) : "") + contextPath
				+ buildRequestUrl(servletPath, requestURI, contextPath, pathInfo, queryString);
		return result;
	}

	/**
	 * 获取请求URL
	 */
	public static String buildRequestUrl(HttpServletRequest request) {

		return buildRequestUrl(request.getServletPath(), request.getRequestURI(), request.getContextPath(), request
				.getPathInfo(), request.getQueryString());
	}

	/**
	 * 获取请求URL
	 */
	public static String buildRequestUrl(String servletPath, String requestURI, String contextPath, String pathInfo,
			String queryString) {
		
		String url = servletPath;
		
		// Without a servlet path, the request URI minus its context-path prefix is used. For
		// example, /app/a/b with context /app gives /a/b.
		if (url == null) {
			url = requestURI.substring(contextPath.length());
		}
		
		// Path info and query string are appended only when they are non-null, and the query gets
		// a leading "?".
		url += ((pathInfo == null) ? "" : pathInfo) + ((queryString == null) ? "" : "?" + queryString);

		return url;
	}
	
	/**
	 * 检查URL是否合法
	 * 
	 * @param url 待检查的URL
	 * @return URL是否合法
	 */
	public static boolean isValidRedirectUrl(String url) {
		// Rejects "//" and "/\" prefixes, which browsers can read as the start of a host name, as
		// in //example.com.
		return url != null && url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\");
	}
}
