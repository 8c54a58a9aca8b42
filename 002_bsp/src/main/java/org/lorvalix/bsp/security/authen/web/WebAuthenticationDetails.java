/*
 * Holds the client's socket address and the verification code kept in the HTTP session for a login
 * request. The values are captured from the request when doPopulateAdditionalInformation runs.
 */
package org.lorvalix.bsp.security.authen.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.lorvalix.bsp.security.ui.AuthenticationDetails;
import org.lorvalix.bsp.security.web.servlet.RandomCodeServlet;

/**
 * 登录请求的认证细节：客户端地址和会话中发给该用户的验证码
 */
public class WebAuthenticationDetails extends AuthenticationDetails {

	private static final long serialVersionUID = 1L;

	private String remoteAddress;

	private String randomCode;

	public WebAuthenticationDetails(HttpServletRequest request) {
		super(request);
	}

	/**
	 * The context must be an HttpServletRequest, or the cast throws ClassCastException.
	 */
	protected void doPopulateAdditionalInformation(Object context) {
		HttpServletRequest request = (HttpServletRequest) context;
		this.remoteAddress = request.getRemoteAddr();
		// getSession(false) does not create a session. With no session, randomCode stays null.
		HttpSession session = request.getSession(false);
		if (session != null) {
			this.randomCode = (String) session.getAttribute(RandomCodeServlet.RANDOM_CODE_KEY);
		}
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public String getRandomCode() {
		return randomCode;
	}
}
