/*
 * Before the rest of the chain runs, finds the platform user for the request. A token parameter is
 * decoded on every request. The session's SP_LOGIN_USER is read only while no BspInfo is stored.
 * When the provider knows the user, one object holding four copied fields is stored under both
 * session keys.
 */
package org.lorvalix.bsp.example;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.lorvalix.bsp.service.ProviderFactory;
import org.lorvalix.bsp.service.SecurityProvider;
import org.lorvalix.bsp.share.permit.bean.UserInfo;

/**
 * 业务应用得知平台用户：请求参数token由平台安全服务解析（SecurityProvider.decodeToken），
 * 或单点登录后会话中的SP_LOGIN_USER；得知后把当前用户放入本应用会话，
 * BspInfo供BspAuthorizationFilter，UserLoginInfo供AgentSessionIntegrationFilter。
 */
public class UserContextFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		// getSession(false) so that a request without a session gets one only when a user is
		// found.
		HttpSession session = request.getSession(false);
		String userId = null;
		String token = request.getParameter("token");
		// A token wins over the session. The session path is skipped once BspInfo is set, so the
		// session user is looked up once per session.
		if (token != null) {
			userId = SecurityProvider.decodeToken(token);
		} else if (session != null && session.getAttribute("BspInfo") == null) {
			userId = (String) session.getAttribute("SP_LOGIN_USER");
		}
		if (userId != null) {
			UserInfo userInfo = ProviderFactory.getSecurityProvider().getUserInfo(userId);
			if (userInfo != null) {
				ExampleBspInfo user = new ExampleBspInfo();
				user.setUserId(userInfo.getUserId());
				user.setUserName(userInfo.getUserName());
				user.setEmployeeOrganId(userInfo.getEmployeeOrganId());
				user.setEmployeeStruId(userInfo.getEmployeeStruId());
				// The session is created only now, when there is a user to store.
				session = request.getSession(true);
				session.setAttribute("BspInfo", user);
				session.setAttribute("UserLoginInfo", user);
			}
		}
		// The chain runs whether or not a user was found.
		filterChain.doFilter(servletRequest, servletResponse);
	}

	public void destroy() {
	}
}
