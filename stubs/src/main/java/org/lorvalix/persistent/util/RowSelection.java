/*
 * Stand-in for the framework's RowSelection (the maker's framework is not available).
 */
package org.lorvalix.persistent.util;

/**
 * Selects the rows of a query from firstRow (0 based) on, at most maxRows of them.
 */
public class RowSelection {
	private int firstRow;
	private int maxRows;

	public RowSelection(int firstRow, int maxRows) {
		this.firstRow = firstRow;
		this.maxRows = maxRows;
	}

	public int getFirstRow() {
		return firstRow;
	}

	public int getMaxRows() {
		return maxRows;
	}
}
