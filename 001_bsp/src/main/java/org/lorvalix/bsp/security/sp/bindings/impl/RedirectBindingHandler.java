package org.lorvalix.bsp.security.sp.bindings.impl;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.bsp.security.saml.model.SAMLRequest;
import org.lorvalix.bsp.security.sp.bindings.BindingHandler;

/**
 * HTTP-Redirect绑定：把压缩编码后的SAML请求和RelayState拼到IdP地址上，重定向浏览器。
 */
public class RedirectBindingHandler implements BindingHandler {

	/**
	 * @see org.lorvalix.bsp.security.sp.bindings.BindingHandler#handle(HttpServletRequest,
	 *      HttpServletResponse, SAMLRequest)
	 */
	public void handle(HttpServletRequest request, HttpServletResponse response, SAMLRequest samlRequest)
			throws IOException {
		// 不签名
		response.sendRedirect(samlRequest.getRedirectURL(null));
	}
}
