/*
 * Wraps one HTTP request as the object that access decisions are made on.
 */
package org.lorvalix.bsp.security.author.intercept.web;

import javax.servlet.http.HttpServletRequest;

/**
 * 受保护的安全对象：一次web请求
 */
public class FilterInvocation {

	private HttpServletRequest request;

	public FilterInvocation(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletRequest getHttpRequest() {
		return request;
	}

	/**
	 * 请求的完整地址（不含查询串），如http://host:8080/bsp/command/ajax/...
	 */
	public String getRequestUrl() {
		// getRequestURL gives the scheme, host, port and path, but not the query string.
		return request.getRequestURL().toString();
	}
}
