/*
 * SPException subtype for an assertion that lacks its IssueInstant.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 断言缺少签发时间(IssueInstant)异常
 */
@SuppressWarnings("serial")
public class NoIssueInstantException extends SPException {

	public NoIssueInstantException(String message) {
		super(message);
	}

}
