/*
 * Stand-in for the framework's BatchUpdateData (the maker's framework is not available).
 */
package org.lorvalix.persistent.jdbc.core;

/**
 * The rows of a batch update: each row holds the values of the statement's parameters, in order.
 */
public abstract class BatchUpdateData {

	public abstract int getRowNum();

	public abstract Object[] getRow(int i);
}
