/*
 * Stand-in for the framework's SqlUpdate (the maker's framework is not available): Spring's.
 */
package org.lorvalix.persistent.jdbc.object;

import javax.sql.DataSource;

/**
 * A compiled insert, update or delete statement.
 */
public class SqlUpdate extends org.springframework.jdbc.object.SqlUpdate {

	public SqlUpdate(DataSource ds, String sql) {
		super(ds, sql);
	}
}
