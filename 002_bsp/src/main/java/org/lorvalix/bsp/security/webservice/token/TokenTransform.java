package org.lorvalix.bsp.security.webservice.token;

/**
 * 用于处理nametoken与samltoken的转换
 */
public interface TokenTransform {
	/**
	 * token的内容
	 */
	public String changeToken(String token);

}
