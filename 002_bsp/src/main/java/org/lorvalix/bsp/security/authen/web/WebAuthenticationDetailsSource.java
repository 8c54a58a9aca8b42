/*
 * Turns a login request into a WebAuthenticationDetails object.
 */
package org.lorvalix.bsp.security.authen.web;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.security.ui.AuthenticationDetailsSource;

/**
 * 由登录请求创建认证细节
 */
public class WebAuthenticationDetailsSource implements AuthenticationDetailsSource {

	/**
	 * The context must be an HttpServletRequest, or the cast fails.
	 */
	public Object buildDetails(Object context) {
		return new WebAuthenticationDetails((HttpServletRequest) context);
	}
}
