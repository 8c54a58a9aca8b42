/*
 * Stand-in for the framework's UnmarshallException (the maker's framework is not available).
 */
package org.lorvalix.next.json;

/**
 * JSON could not be turned into an object.
 */
public class UnmarshallException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnmarshallException(String message) {
		super(message);
	}

	public UnmarshallException(String message, Throwable cause) {
		super(message, cause);
	}
}
