/*
 * Stand-in for the framework's RowMapper (the maker's framework is not available): Spring's.
 */
package org.lorvalix.persistent.jdbc.core;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.jdbc.support.JdbcUtils;

/**
 * Maps a row of a result set to an object.
 */
public interface RowMapper extends org.springframework.jdbc.core.RowMapper<Object> {

	/**
	 * Maps each row to a Map keyed by the upper-case column names (labels).
	 */
	RowMapper UPPER_COLUMNNAME = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			ResultSetMetaData md = rs.getMetaData();
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= md.getColumnCount(); i++)
				row.put(JdbcUtils.lookupColumnName(md, i).toUpperCase(), JdbcUtils.getResultSetValue(rs, i));
			return row;
		}
	};
}
