package org.lorvalix.bsp.security.saml.profile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SAML协议（profile）处理器，处理一个请求路径上的协议请求
 */
public interface ProfileHandler {

	/**
	 * 处理请求并写出响应
	 * 
	 * @param request
	 *            请求
	 * @param response
	 *            响应
	 */
	public void processRequest(HttpServletRequest request, HttpServletResponse response);
}
