package org.lorvalix.bsp.share.util;

/**
 * 系统主要数据常量定义类
 */
public class Constants {
	/**
	 * 令牌发放者请求地址
	 */
	public static String TOKEN_CONSUMER_SERVICE = "tokenConsumerService";
	/**
	 * 中继状态
	 */
	public static String RELAY_STATE = "relayState";
	/**
	 * 用户ID
	 */
	public static String USER_ID = "userId";
	/**
	 * 过期时间
	 */
	public static String EXPIRATION_TIME = "expirationTime";
	/**
	 * 签名值
	 */
	public static String SIGNATURE_VALUE = "signatureValue";
	/**
	 * 数字摘要算法
	 */
	public static String DIGEST_METHOD = "md5";
	/**
	 * 密文算法
	 */
	public static String CIPHER_METHOD = "RSA";
}
