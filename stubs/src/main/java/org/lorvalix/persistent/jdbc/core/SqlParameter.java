/*
 * Stand-in for the framework's SqlParameter (the maker's framework is not available): Spring's.
 */
package org.lorvalix.persistent.jdbc.core;

/**
 * A statement parameter of a java.sql.Types type.
 */
public class SqlParameter extends org.springframework.jdbc.core.SqlParameter {

	public SqlParameter(int sqlType) {
		super(sqlType);
	}
}
