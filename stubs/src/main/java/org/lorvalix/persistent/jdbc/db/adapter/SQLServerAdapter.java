/*
 * Stand-in for the framework's SQLServerAdapter (the maker's framework is not available).
 */
package org.lorvalix.persistent.jdbc.db.adapter;

/**
 * The SQL Server before 2005 dialect.
 */
public class SQLServerAdapter implements DBAdapter {
}
