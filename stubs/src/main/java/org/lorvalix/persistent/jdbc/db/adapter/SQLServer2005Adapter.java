/*
 * Stand-in for the framework's SQLServer2005Adapter (the maker's framework is not available).
 */
package org.lorvalix.persistent.jdbc.db.adapter;

/**
 * The SQL Server 2005 (and later) dialect.
 */
public class SQLServer2005Adapter extends SQLServerAdapter {
}
