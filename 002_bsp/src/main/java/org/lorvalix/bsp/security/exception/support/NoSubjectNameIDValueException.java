/*
 * SPException subtype for a NameID that has no value.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 断言主体的NameID缺少值异常
 */
@SuppressWarnings("serial")
public class NoSubjectNameIDValueException extends SPException {

	public NoSubjectNameIDValueException(String message) {
		super(message);
	}

}
