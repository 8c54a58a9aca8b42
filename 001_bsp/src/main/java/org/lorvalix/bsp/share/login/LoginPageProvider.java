package org.lorvalix.bsp.share.login;

import javax.servlet.http.HttpServletRequest;

/**
 * Chooses which login page to show for a request and an application code.
 */
public interface LoginPageProvider {
	
	/**
	 * 获取登录页面
	 * @param request
	 * @param appCode
	 * @return
	 */
	String getLoginPage(HttpServletRequest request, String appCode);
}
