package org.lorvalix.bsp.security.saml.profile;

import javax.servlet.ServletRequest;

/**
 * 按请求选取协议处理器
 */
public interface ProfileHandlerManager {

	/**
	 * 获取处理该请求的协议处理器
	 * 
	 * @param request
	 *            请求
	 * @return 协议处理器，没有对应的处理器时为null
	 */
	public ProfileHandler getProfileHandler(ServletRequest request);
}
