/*
 * Stand-in for the framework's DataSourceTransactionManager (the maker's framework is not
 * available): Spring's.
 */
package org.lorvalix.persistent.jdbc.datasource;

/**
 * Transaction manager of one data source.
 */
public class DataSourceTransactionManager extends org.springframework.jdbc.datasource.DataSourceTransactionManager {
	private static final long serialVersionUID = 1L;

	public DataSourceTransactionManager() {
	}
}
