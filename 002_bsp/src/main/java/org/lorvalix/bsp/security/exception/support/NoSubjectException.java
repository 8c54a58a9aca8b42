/*
 * SPException subtype for an assertion that has no Subject.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 断言缺少主体(Subject)异常
 */
@SuppressWarnings("serial")
public class NoSubjectException extends SPException {

	public NoSubjectException(String message) {
		super(message);
	}

}
