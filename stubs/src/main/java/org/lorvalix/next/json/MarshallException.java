/*
 * Stand-in for the framework's MarshallException (the maker's framework is not available).
 */
package org.lorvalix.next.json;

/**
 * An object could not be turned into JSON. Unchecked, as lists are marshalled where no
 * exception is declared.
 */
public class MarshallException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MarshallException(String message) {
		super(message);
	}

	public MarshallException(String message, Throwable cause) {
		super(message, cause);
	}
}
