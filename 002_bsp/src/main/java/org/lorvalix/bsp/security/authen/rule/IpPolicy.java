/*
 * Finds a client's IP address and checks it against a user's allowed-address policy. getClientIP
 * reads proxy headers in a fixed order and falls back to the socket address. decisionAccessByIp
 * matches an address against a list of exact addresses and prefix patterns ending in "*".
 */
package org.lorvalix.bsp.security.authen.rule;

import javax.servlet.http.HttpServletRequest;

/**
 * IP地址策略：获取客户端地址，判断用户能否在该地址登录
 */
public class IpPolicy {

	/**
	 * 获取客户端IP，经过代理时取代理转发的地址
	 * 
	 * @param request
	 * @return 客户端IP
	 */
	public static String getClientIP(HttpServletRequest request) {
		// Headers are tried in order x-forwarded-for, Proxy-Client-IP, then WL-Proxy-Client-IP. A
		// missing, empty or "unknown" value moves on to the next header.
		String ip = request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			// This is reached only when none of the three headers gives a usable value.
			return request.getRemoteAddr();
		}
		// 多级代理时第一个地址为客户端地址
		return ip.split(",")[0].trim();
	}

	/**
	 * 判断地址是否在用户允许登录的IP或网段内
	 * 
	 * @param remoteAddress 客户端地址
	 * @param ipPolicyValue 允许的IP或网段，以","或";"分隔，网段以*结尾，如192.168.1.*
	 * @return 允许时为true
	 */
	public static boolean decisionAccessByIp(String remoteAddress, String ipPolicyValue) {
		String[] items = ipPolicyValue.split("[,;]");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			if (item.length() == 0) {
				continue;
			}
			if (item.endsWith("*")) {
				if (remoteAddress.startsWith(item.substring(0, item.length() - 1))) {
					return true;
				}
			} else if (remoteAddress.equals(item)) {
				return true;
			}
		}
		return false;
	}
}
