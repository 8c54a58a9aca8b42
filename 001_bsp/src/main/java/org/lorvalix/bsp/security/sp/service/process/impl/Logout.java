/*
 * Default ILogout that does nothing when called, so logout flows run with no extra SP-side steps.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.bsp.security.sp.service.process.ILogout;

/**
 * ILogout的默认实现，不执行任何操作；
 * SP可以自己实现ILogout接口以加入登出时的逻辑
 */
public class Logout implements ILogout {

	public void logout(HttpServletRequest req, HttpServletResponse resp) {			
		
	}

}
