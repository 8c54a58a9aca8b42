/*
 * Links identity-provider session ids to local servlet sessions using two maps that the
 * synchronized methods keep in step: one maps the IdP session id to the local HttpSession, the
 * other maps the local session id back to the IdP session id. putLocalSession records a pair. The
 * clean methods find the pair from either side, invalidate the local session and drop the entries.
 * getSessionProof reports which IdP session a local session id belongs to.
 */
package org.lorvalix.bsp.security.sp.session.impl;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.session.SPSessionHandler;

public class DefaultSessionHandler implements SPSessionHandler {

	private static final Log log = LogFactory
			.getLog(DefaultSessionHandler.class);

	/**
	 * Keyed by IdP session id; a second put with the same id replaces the stored local session.
	 */
	private Map<String, HttpSession> idpSessionIdtoLocalSessionMap = new HashMap<String, HttpSession>();

	/**
	 * Reverse index from local session id to IdP session id; its values are what getSessionProof
	 * returns.
	 */
	private Map<String, String> sessionProofs = new HashMap<String, String>();

	/**
	 * A null local session changes neither map.
	 */
	public synchronized void putLocalSession(HttpSession localSession, String IdpSessionId) {
		if (localSession != null) {
			String localsessionId = localSession.getId();
			idpSessionIdtoLocalSessionMap.put(IdpSessionId, localSession);
			sessionProofs.put(localsessionId, IdpSessionId);
		}
	}

	public synchronized void cleanByIDPSession(String idpsessionId) {
		HttpSession localSession = idpSessionIdtoLocalSessionMap
				.get(idpsessionId);
		if (localSession != null) {
			// The id is read before invalidation so the reverse entry can still be removed
			// afterwards.
			String localSessionId = localSession.getId();
			localSession.invalidate();
			sessionProofs.remove(localSessionId);
			if (log.isDebugEnabled()) {
				log.debug(">>Invalidate SP Session [" + localSessionId + "]");
			}
		}
		// Runs even when no session was found, so an unknown IdP id leaves both maps as they were.
		idpSessionIdtoLocalSessionMap.remove(idpsessionId);
	}

	public synchronized void cleanByLocalSession(String localSessionId) {
		// An unknown local id gives a null IdP id, and HashMap treats null as an ordinary key, so
		// the lookups below find nothing.
		String idpSessionId = sessionProofs.get(localSessionId);
		HttpSession localSession = idpSessionIdtoLocalSessionMap
				.get(idpSessionId);
		if (localSession != null) {
			localSession.invalidate();
		}
		sessionProofs.remove(localSessionId);
		idpSessionIdtoLocalSessionMap.remove(idpSessionId);

	}

	public synchronized void cleanByLocalIDSession(String localSessionId) {
		String idpsessionId = sessionProofs.get(localSessionId);
		HttpSession localSession = idpSessionIdtoLocalSessionMap
				.get(idpsessionId);
		if (localSession != null) {
			// The forward entry is removed only when a local session was found, whereas
			// cleanByLocalSession always removes it.
			idpSessionIdtoLocalSessionMap.remove(idpsessionId);
			localSession.invalidate();
		} 
		sessionProofs.remove(localSessionId);
		
	}
	
	public synchronized String getSessionProof(String sessionId) {
		return sessionProofs.get(sessionId);
	}
}
