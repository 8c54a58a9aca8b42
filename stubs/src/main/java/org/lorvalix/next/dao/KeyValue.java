/*
 * Stand-in for the framework's KeyValue (the maker's framework is not available).
 */
package org.lorvalix.next.dao;

/**
 * The value of a composite key, in the order of the table's key fields.
 */
public class KeyValue {
	final Object[] values;

	public KeyValue(Object[] values) {
		this.values = values;
	}
}
