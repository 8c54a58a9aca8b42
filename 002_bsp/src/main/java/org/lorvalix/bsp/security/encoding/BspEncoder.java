package org.lorvalix.bsp.security.encoding;

/**
 * 用户密码加密机
 */
public interface BspEncoder {

	/**
	 * 加密密码
	 * 
	 * @param rawPass 明文密码
	 * @return 加密后的密码
	 */
	public String encodePassword(String rawPass);

	/**
	 * 校验密码
	 * 
	 * @param encPass 加密后的密码
	 * @param rawPass 明文密码
	 * @return 明文密码加密后与encPass一致时为true
	 */
	public boolean isPasswordValid(String encPass, String rawPass);
}
