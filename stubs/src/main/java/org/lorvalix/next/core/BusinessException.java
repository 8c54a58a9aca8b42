/*
 * Stand-in for the framework's BusinessException (the maker's framework is not available).
 */
package org.lorvalix.next.core;

/**
 * A business rule was broken; the message is shown to the user.
 */
public class BusinessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
