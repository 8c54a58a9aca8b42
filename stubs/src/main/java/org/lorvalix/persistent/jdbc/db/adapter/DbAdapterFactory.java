/*
 * Stand-in for the framework's DbAdapterFactory (the maker's framework is not available).
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Tells the dialect of the database behind a data source from its product name and version.
 */
public class DbAdapterFactory {
	private static final DbAdapterFactory instance = new DbAdapterFactory();

	private final Map<DataSource, DBAdapter> adapters = new HashMap<DataSource, DBAdapter>();

	public static DbAdapterFactory getInstance() {
		return instance;
	}

	/**
	 * @return the adapter of Oracle, DB2 or SQL Server (2005 and later, or older), or null for any
	 *         other database, whose callers then take their generic SQL
	 */
	public synchronized DBAdapter getDBAdapter(DataSource dataSource) {
		if (adapters.containsKey(dataSource))
			return adapters.get(dataSource);
		Connection con = DataSourceUtils.getConnection(dataSource);
		DBAdapter adapter = null;
		try {
			DatabaseMetaData md = con.getMetaData();
			String product = md.getDatabaseProductName();
			if (product.startsWith("Oracle"))
				adapter = new OracleAdapter();
			else if (product.startsWith("DB2"))
				adapter = new DB2Adapter();
			else if (product.startsWith("Microsoft SQL Server"))
				adapter = md.getDatabaseMajorVersion() >= 9 ? new SQLServer2005Adapter() : new SQLServerAdapter();
		} catch (SQLException e) {
			throw new IllegalStateException("cannot read the database product", e);
		} finally {
			DataSourceUtils.releaseConnection(con, dataSource);
		}
		adapters.put(dataSource, adapter);
		return adapter;
	}
}
