/*
 * Stand-in for the framework's BusinessException (the maker's framework is not available).
 */
package org.lorvalix.next.core;

/**
 * A business rule was broken; the message is shown to the user. It is a kind of SystemException:
 * the callers catch SystemException around calls that throw it (UserCmd.checkNewPassword,
 * OrganReceiverImpl.crtOrgan).
 */
public class BusinessException extends SystemException {
	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
