/*
 * Removes a destroyed session from the user-session cache and the online-user list, keyed by the
 * session's BSPSessionId attribute rather than the container's own session id; when that attribute
 * was never set, null is passed to both.
 */
package org.lorvalix.bsp.security.ui;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.lorvalix.bsp.security.audit.online.util.OnlineUserUtils;

/**
 * 会话结束（注销或超时）时，从用户会话登记表和在线用户中删除该会话
 */
public class UserSessionListener implements HttpSessionListener {

	public void sessionCreated(HttpSessionEvent event) {
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		String sessionId = (String) event.getSession().getAttribute("BSPSessionId");
		UserSessionCacheFactory.getUserSessionCache().deleteSession(sessionId);
		OnlineUserUtils.dropOnlineBySessionId(sessionId);
	}
}
