/*
 * SPException subtype for a Subject that has no NameID.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 断言主体缺少NameID异常
 */
@SuppressWarnings("serial")
public class NoSubjectNameIDException extends SPException {

	public NoSubjectNameIDException(String message) {
		super(message);
	}

}
