/*
 * Stand-in for the framework's JdbcTemplate (the maker's framework is not available): Spring's.
 */
package org.lorvalix.persistent.jdbc.core;

/**
 * Runs SQL on a data source.
 */
public class JdbcTemplate extends org.springframework.jdbc.core.JdbcTemplate {

	public JdbcTemplate() {
	}
}
