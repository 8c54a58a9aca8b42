package org.lorvalix.bsp.security.session;

import javax.servlet.http.HttpSession;

public interface SPSessionHandler {
	/**
	 * put localsessionID to cache,key session_id value is THE Resource String.
	 * @param session
	 * @param proof
	 */
	public void putLocalSession(HttpSession session, String proof);
	/**
	 * clean by idp session, clean all sp bind with a idp
	 * @param sessionid
	 */
	public void cleanByLocalIDSession(String sessionid);
	/**
	 * sp session expire clean idp session
	 * @param sessionid
	 */
	public void cleanByIDPSession(String sessionid);
	/**
	 * local session destroyed  destroy all cache .Context: logout->destroy session
	 * @param sessionID
	 */
	public void cleanByLocalSession(String sessionID);
	/**
	 * get the session proof of a local session.
	 * @param localID
	 * @return
	 */
	public String getSessionProof(String localID);
}
