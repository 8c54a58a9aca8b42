/*
 * Stand-in for the framework's DataAccessException (the maker's framework is not available):
 * Spring's data access exception.
 */
package org.lorvalix.persistent.dao;

/**
 * Unchecked error of the data access layer.
 */
public abstract class DataAccessException extends org.springframework.dao.DataAccessException {
	private static final long serialVersionUID = 1L;

	public DataAccessException(String msg) {
		super(msg);
	}
}
