package org.lorvalix.bsp.security.audit.online;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;

/**
 * Contract for tracking online users; each entry is keyed by the HTTP session id passed to
 * createOnline, and can be removed by session or by user.
 */
public interface IOnlineUserUtils {
	/**
	 * 创建在线用户.
	 *
	 * @param id			唯一标识，传HTTP SESSION ID
	 * @param userId		用户唯一标识
	 * @param request		HttpServletRequest
	 * @param bspInfo		登录用户信息
	 */
	public void createOnline(String id, String userId, HttpServletRequest request, LoginUserInfo bspInfo);

	/**
	 * 删除在线用户.
	 *
	 * @param sessionId		会话id
	 */
	public void dropOnlineBySessionId(String sessionId);
	
	/**
	 * 删除在线用户.
	 * 
	 * @param userId		用户唯一标识
	 */
	public void dropOnlineByUserId(String userId);
}
