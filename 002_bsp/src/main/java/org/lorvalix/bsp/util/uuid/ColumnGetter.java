/*
 * Reads one column value from the first row whose key column equals a given string, using a SQL
 * statement built by concatenation. Every call first resolves the data source named "dataSource"
 * from the default factory and binds it to the shared static JdbcTemplate. A data source set
 * through setDataSource is therefore replaced on the next lookup, while a template set through
 * setJdbcTemplate is kept and rebound.
 */
package org.lorvalix.bsp.util.uuid;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.core.RowMapper;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

/**
 * 通过主键获取表中指定字段的工具
 *
 */
public class ColumnGetter {
	private static DataSource dataSource;
	private static JdbcTemplate jdbcTemplate = new JdbcTemplate();
	
	public static String getColumnByKey(String table, String keyColum, String retColum, String uuid){
		initConnect();
		// Builds select RET from TABLE where KEY = 'value'; table and column names are inserted
		// exactly as passed. For example, table T, key ID, column NAME and value a'b give select
		// NAME from T where ID = 'a''b'.
		StringBuffer sql = new StringBuffer();
		sql.append("select ");
		sql.append(retColum);
		sql.append(" from ");
		sql.append(table);
		sql.append(" where ");
		sql.append(keyColum);
		sql.append(" = ");
		sql.append("'");
		// 转义单引号，防止SQL注入
		sql.append(uuid == null ? null : uuid.replace("'", "''"));
		sql.append("'");
		// The UPPER_COLUMNNAME mapper keys each row map by upper-case column name, so the lookup
		// below upper-cases retColum; for example, "name" is read as "NAME".
		List res = getJdbcTemplate().query(sql.toString(), RowMapper.UPPER_COLUMNNAME);
		// Only the first matching row is used, and no match returns null.
		if(res.size()>0){
			return (String)((Map)res.get(0)).get(retColum.toUpperCase());
		}
		return null;
	}
	
	
	protected static void initConnect() {
		dataSource = DataSourceFactory.defaultFactory
                .getDataSource("dataSource");
		jdbcTemplate.setDataSource(getDataSource());
		jdbcTemplate.afterPropertiesSet();
	}
	/**
	 * @return the jdbcTemplate
	 */
	public static JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	/**
	 * @param jdbcTemplate
	 *            the jdbcTemplate to set
	 */
	public static void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		ColumnGetter.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * @return the dataSource
	 */
	public static DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * @param dataSource
	 *            the dataSource to set
	 */
	public static void setDataSource(DataSource dataSource) {
		ColumnGetter.dataSource = dataSource;
	}

}
