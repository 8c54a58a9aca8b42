/*
 * Stand-in for the framework's SystemException (the maker's framework is not available).
 */
package org.lorvalix.next.core;

/**
 * A system error; it may carry a short title besides its message.
 */
public class SystemException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String title;

	public SystemException(String message) {
		super(message);
	}

	public SystemException(Throwable cause) {
		super(cause);
	}

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public SystemException(String title, String message) {
		super(message);
		this.title = title;
	}

	/**
	 * @return the short title given with the message, or null
	 */
	public String getTitle() {
		return title;
	}
}
