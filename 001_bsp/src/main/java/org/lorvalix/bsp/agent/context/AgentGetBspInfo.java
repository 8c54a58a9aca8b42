/*
 * Returns the logged-in user's BspInfo, taken from the HTTP session attribute UserLoginInfo or
 * from the current thread's ContextHolder. It throws a RuntimeException when none is present.
 */
package org.lorvalix.bsp.agent.context;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.agent.context.holder.ContextHolder;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.IGetBspInfo;

/**
 * 获取用户信息 
 */
public class AgentGetBspInfo implements IGetBspInfo {

	@Override
	public BspInfo getBspInfo(HttpServletRequest request) {
		// If the session attribute holds some other type, this cast throws ClassCastException
		// rather than the login message.
		BspInfo bspInfo = (BspInfo) request.getSession().getAttribute(
				"UserLoginInfo");
		if (bspInfo == null) {
			throw new RuntimeException("该用户没有登录或者会话超时，请登录后重新访问");
		}

		return bspInfo;
	}

	@Override
	public BspInfo getBspInfo() {
		BspInfo bspInfo = ContextHolder.getBspInfo();
		if (bspInfo != null && bspInfo instanceof BspInfo) {
			return bspInfo;
		}
		throw new RuntimeException("该用户没有登录或者会话超时，请登录后重新访问!");
	}

	@Override
	public String getFunctionCode() {
		// Always returns null.
		return null;
	}
}
