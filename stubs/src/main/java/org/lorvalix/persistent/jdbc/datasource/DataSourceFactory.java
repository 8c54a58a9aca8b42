/*
 * Stand-in for the framework's DataSourceFactory (the maker's framework is not available).
 */
package org.lorvalix.persistent.jdbc.datasource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Gives the data sources named in the settings file datasource.properties on the class path
 * (keys &lt;name&gt;.url, &lt;name&gt;.user, &lt;name&gt;.password): one connection pool per name.
 */
public class DataSourceFactory {
	public static DataSourceFactory defaultFactory = new DataSourceFactory();

	private Properties settings;
	private final Map<String, DataSource> dataSources = new HashMap<String, DataSource>();

	public synchronized DataSource getDataSource(String name) {
		DataSource ds = dataSources.get(name);
		if (ds == null) {
			String url = settings().getProperty(name + ".url");
			if (url == null)
				throw new IllegalArgumentException("no data source " + name + " in datasource.properties");
			ds = JdbcConnectionPool.create(url, settings().getProperty(name + ".user", ""),
					settings().getProperty(name + ".password", ""));
			dataSources.put(name, ds);
		}
		return ds;
	}

	private Properties settings() {
		if (settings == null) {
			Properties p = new Properties();
			InputStream in = DataSourceFactory.class.getClassLoader().getResourceAsStream("datasource.properties");
			if (in == null)
				throw new IllegalStateException("datasource.properties is not on the class path");
			try {
				p.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("cannot read datasource.properties", e);
			}
			settings = p;
		}
		return settings;
	}
}
