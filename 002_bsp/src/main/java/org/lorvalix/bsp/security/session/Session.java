package org.lorvalix.bsp.security.session;

/**
 * 会话
 */
public interface Session {

	/**
	 * 获取会话标识
	 * 
	 * @return 会话标识
	 */
	public String getSessionID();
}
