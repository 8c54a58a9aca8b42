/*
 * SPException subtype for a logout request that lacks a SessionIndex.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 注销请求缺少会话索引(SessionIndex)异常
 */
@SuppressWarnings("serial")
public class NoSessionIndexException extends SPException {

	public NoSessionIndexException(String message) {
		super(message);
	}

}
