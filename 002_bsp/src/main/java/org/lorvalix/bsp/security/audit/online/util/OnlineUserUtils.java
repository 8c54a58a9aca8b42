/*
 * Static helpers that record and query online sessions through the IOnline service. The service is
 * looked up once when the class is initialised and shared by every method. createOnline builds a
 * record from the login user, the current time and the client address, and replaces any existing
 * record for the same session. The other methods pass lookups, counts and deletions straight to
 * the service.
 */
package org.lorvalix.bsp.security.audit.online.util;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.security.audit.online.data.Online;
import org.lorvalix.bsp.security.audit.online.domain.IOnline;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.sca.ScaComponentFactory;

public class OnlineUserUtils {
	
	/**
	 * Resolved during class initialisation, so a failed lookup surfaces when the class is first
	 * used.
	 */
	private static IOnline onlineDomain=(IOnline) ScaComponentFactory.getService(IOnline.class, "pubOnline/pubOnline");

	public static boolean isOnline(String sessionId) {
		return onlineDomain.isOnline(sessionId);
	}

	public static Online getOnline(String sessionId) {
		return onlineDomain.get(sessionId);
	}

	public static void createOnline(String sessionId, HttpServletRequest request, LoginUserInfo loginUser) {
		// Removes any earlier record first, so re-creating a session replaces its row rather than
		// adding a second one.
		if (OnlineUserUtils.isOnline(sessionId)) {
			onlineDomain.deleteOnlineUser(sessionId);
		}
		Online online = new Online();
		online.setSessionId(sessionId);
		online.setUserId(loginUser.getUserId());
		online.setUserName(loginUser.getUserName());
		online.setCorporationId(loginUser.getCorporationId());
		online.setLoginTime(DateUtil.getCurrentDateTime());
		// Tries x-forwarded-for, then Proxy-Client-IP, then WL-Proxy-Client-IP, then the socket
		// address. A header is passed over when it is null, empty or "unknown" in any case. The
		// value found is stored as it arrives, even if it lists several addresses.
		String ipAddress = request.getHeader("x-forwarded-for");
		if (ipAddress == null || ipAddress.length() == 0|| "unknown".equalsIgnoreCase(ipAddress)) {
			ipAddress = request.getHeader("Proxy-Client-IP");
		}
		if (ipAddress == null || ipAddress.length() == 0|| "unknown".equalsIgnoreCase(ipAddress)) {
			ipAddress = request.getHeader("WL-Proxy-Client-IP");
		}
		if (ipAddress == null || ipAddress.length() == 0|| "unknown".equalsIgnoreCase(ipAddress)) {
			ipAddress = request.getRemoteAddr();
		}
		online.setRemoteAddr(ipAddress);
		onlineDomain.insertOnline(online);
	}

	/**
	 * 返回用户会话数
	 * 
	 * @param userId
	 * @return
	 */
	public static int getOnlineNumberByUserId(String userId) {
		return onlineDomain.getOnlineSessionNumber(userId);
	}

	/**
	 * 根据sessionId删除记录，这种方法主要用于注销用户
	 * 
	 * @param sessionId
	 */
	public static void dropOnlineBySessionId(String sessionId) {
		// Null or empty ids return without calling the service.
		if(sessionId == null || "".equals(sessionId)){
			return;
		}
		onlineDomain.deleteOnlineUser(sessionId);
	}

	/**
	 * 根据用户Id删除所有的在线信息
	 * 
	 * @param userId
	 */
	public static void dropOnlineByUserId(String userId) {
		onlineDomain.dropOnlineByUserId(userId);
	}

	/**
	 * 获取所有的在线人数
	 * 
	 * @return
	 */
	public static int getOnlineNumber() {
		return onlineDomain.getSessionNumber();
	}

	/**
	 * 获取远程登录地址
	 * @param sessionId
	 * @return
	 */
	public static String getRemoteAddr(String sessionId){
		String remoteAddr = null;
		// Returns null when the session has no record.
		Online online = onlineDomain.get(sessionId);
		if(online != null){
			remoteAddr = online.getRemoteAddr();
		}
		return remoteAddr;
	}
}
