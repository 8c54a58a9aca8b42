/*
 * Adapter contract that GetBspInfo delegates to: user info with or without a request, and a
 * function code.
 */
package org.lorvalix.bsp.security.context;

import javax.servlet.http.HttpServletRequest;

public  interface IGetBspInfo {
	/**
	 * 获取登录用户的信息
	 * @param request
	 */
	public BspInfo  getBspInfo(HttpServletRequest request);
	
	/**
	 * 获取登录用户的信息
	 */
	public BspInfo getBspInfo();
	
	public String getFunctionCode();

}
