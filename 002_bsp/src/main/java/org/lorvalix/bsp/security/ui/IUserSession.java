/*
 * Registry of session ids used by the login filter: per-user and total counts, adding, deleting by
 * session or by user, and finding a session's user.
 */
package org.lorvalix.bsp.security.ui;

public abstract interface IUserSession
{
	public abstract int getUserOnlineSessionCount(String userId);

	public abstract void addUserSession(String userId, String sessionId);

	public abstract String deleteSession(String sessionId);

	public abstract String deleteSessionByUserId(String userId);

	public abstract String getUserIdBySessionId(String sessionId);

	public abstract int getTotalSessionCount();
}
