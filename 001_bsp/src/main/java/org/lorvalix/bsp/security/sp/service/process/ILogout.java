package org.lorvalix.bsp.security.sp.service.process;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * sp进行登出操作的接口，有用户自己实现
 */
public interface ILogout {

	/**
	 * 
	 * <p>Title: logout</p>
	 * <p>Description: 回掉函数</p>
	 * @param req
	 * @param resp
	 */
	public void logout(HttpServletRequest req, HttpServletResponse resp);

}
