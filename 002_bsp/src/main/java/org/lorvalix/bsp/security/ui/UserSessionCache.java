/*
 * In-memory map from session ID to user ID. Every method is synchronized on the instance, so
 * concurrent callers always see one consistent map. Per-user queries scan every entry.
 */
package org.lorvalix.bsp.security.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用户会话登记表（内存），记录各登录会话属于哪个用户，用于控制会话数
 */
class UserSessionCache implements IUserSession {

	/** 会话标识 → 用户ID */
	private final Map<String, String> sessions = new HashMap<String, String>();

	/**
	 * Takes time proportional to the total number of sessions, not to the user's own count.
	 */
	public synchronized int getUserOnlineSessionCount(String userId) {
		int count = 0;
		for (String user : sessions.values()) {
			if (user.equals(userId)) {
				count++;
			}
		}
		return count;
	}

	public synchronized void addUserSession(String userId, String sessionId) {
		// Registering an existing session ID again reassigns it to the new user instead of adding
		// a second entry.
		sessions.put(sessionId, userId);
	}

	/**
	 * @return 该会话所属的用户ID
	 */
	public synchronized String deleteSession(String sessionId) {
		return sessions.remove(sessionId);
	}

	/**
	 * 删除用户的所有会话
	 * 
	 * @return 最后删除的会话标识，用户没有会话时为null
	 */
	public synchronized String deleteSessionByUserId(String userId) {
		String sessionId = null;
		// Entries are removed through the iterator, as HashMap requires during iteration. When a
		// user has several sessions, which ID is returned depends on HashMap iteration order.
		for (Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			if (entry.getValue().equals(userId)) {
				sessionId = entry.getKey();
				it.remove();
			}
		}
		return sessionId;
	}

	public synchronized String getUserIdBySessionId(String sessionId) {
		return sessions.get(sessionId);
	}

	public synchronized int getTotalSessionCount() {
		return sessions.size();
	}
}
