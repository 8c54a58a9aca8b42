/*
 * Singleton registry of live IdP sessions, keyed by session id. createSession generates a random
 * id and secret and registers the session. getSession looks it up, and destroySession removes it.
 */
package org.lorvalix.bsp.security.idp.session.impl;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.idp.session.IdpSession;

/**
 * IdP会话管理，按会话标识保存当前的IdP会话
 */
public class SessionManagerImpl {

	private static final Log log = LogFactory.getLog(SessionManagerImpl.class);

	/**
	 * The private constructor makes this the only instance, shared by all callers.
	 */
	private static final SessionManagerImpl instance = new SessionManagerImpl();

	private final SecureRandom random = new SecureRandom();

	/**
	 * A concurrent map lets sessions be created, read and removed from many request threads at
	 * once.
	 */
	private final Map<String, IdpSession> sessions = new ConcurrentHashMap<String, IdpSession>();

	private SessionManagerImpl() {
	}

	public static SessionManagerImpl getInstance() {
		return instance;
	}

	/**
	 * 创建新的IdP会话：标识为32个随机字节的十六进制串，密钥为16个随机字节
	 * 
	 * @return 新会话
	 */
	public IdpSession createSession() {
		byte[] id = new byte[32];
		random.nextBytes(id);
		StringBuilder sessionID = new StringBuilder();
		for (byte b : id) {
			// The 32 random bytes become a 64-character lowercase hex id.
			sessionID.append(String.format("%02x", b & 0xff));
		}
		byte[] secret = new byte[16];
		random.nextBytes(secret);
		IdpSession session = new IdpSession(sessionID.toString(), secret);
		// The session is registered before it is returned, so getSession can find it at once.
		sessions.put(session.getSessionID(), session);
		if (log.isDebugEnabled())
			log.debug("created IdP session " + session.getSessionID());
		return session;
	}

	/**
	 * 按标识取当前的IdP会话
	 * 
	 * @param sessionID
	 *            会话标识，可为null
	 * @return 会话，没有时为null
	 */
	public IdpSession getSession(String sessionID) {
		// The null guard is needed because ConcurrentHashMap.get throws on a null key.
		return sessionID == null ? null : sessions.get(sessionID);
	}

	/**
	 * 销毁IdP会话
	 * 
	 * @param sessionID
	 *            会话标识
	 */
	public void destroySession(String sessionID) {
		// sessionID must not be null, because remove on this map throws for a null key. An unknown
		// id is simply ignored.
		if (sessions.remove(sessionID) != null && log.isDebugEnabled())
			log.debug("destroyed IdP session " + sessionID);
	}
}
