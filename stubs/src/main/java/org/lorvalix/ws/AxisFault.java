/*
 * Stand-in for the web-service engine's AxisFault (the maker's framework is not available).
 */
package org.lorvalix.ws;

import java.rmi.RemoteException;

/**
 * A failure in the web-service engine: a handler that refuses a message, or a call that fails.
 */
public class AxisFault extends RemoteException {
	private static final long serialVersionUID = 1L;

	public AxisFault(String message) {
		super(message);
	}

	public AxisFault(String message, Throwable cause) {
		super(message, cause);
	}
}
