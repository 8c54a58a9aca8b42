/*
 * Servlet session listener that passes a session's id to the configured SPSessionHandler when the
 * container destroys that session, so the handler can drop its records for it; session creation is
 * ignored.
 */
package org.lorvalix.bsp.security.session;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Sp session的listener,监听session的变化.
 */
public class SPSessionListener implements HttpSessionListener {
	public SPSessionListener() {
		// Field initializers run before the constructor body, so the null initializer below does
		// not undo this assignment.
		sessionHandler = SPSessionHandlerFactory.getSpSessionHandler();
	}

	private SPSessionHandler sessionHandler = null;

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionCreated(HttpSessionEvent sessionEvent) {
		
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		HttpSession session = sessionEvent.getSession();
		if (session != null) {
			sessionHandler.cleanByLocalIDSession(session.getId());
		}
	}
}
