/*
 * Serializable session attribute that carries a single id string. When the servlet container
 * reactivates the HTTP session that holds it, the attribute registers that session with the
 * handler from SPSessionHandlerFactory under the id it carries. Passivation needs no work.
 */
package org.lorvalix.bsp.security.sp.session;

import java.io.Serializable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.session.SPSessionHandlerFactory;

public class IDPSessionId implements Serializable,HttpSessionActivationListener {
	
	private static final Log log = LogFactory.getLog(IDPSessionId.class);
	
	private static final long serialVersionUID = 1L;

	/**
	 * The only instance field, so it is the only state written when the session is serialized.
	 */
	private String sessionId;
	
	public IDPSessionId(String sessionId){
		setSessionId(sessionId);
	}
	
	/**
	 * Runs after the container restores a passivated session, so the handler again maps this id to
	 * the live restored session object.
	 */
	public void sessionDidActivate(HttpSessionEvent event) {
		HttpSession session = event.getSession();
		if (log.isDebugEnabled()) {
			log.debug(">>Session Activiate, IDPSessionId[" + getSessionId()
					+ "] attribute be fired, SPSessionId: [" + session.getId()
					+ "]");
		}
		SPSessionHandler sessionHandler = SPSessionHandlerFactory
				.getSpSessionHandler();
		sessionHandler.putLocalSession(session, sessionId);
	}

	/**
	 * Nothing is released here; the id string is simply serialized with the session.
	 */
	public void sessionWillPassivate(HttpSessionEvent event) {
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
	}
