/*
 * Stand-in for the framework's OracleAdapter (the maker's framework is not available).
 */
package org.lorvalix.persistent.jdbc.db.adapter;

/**
 * The Oracle dialect.
 */
public class OracleAdapter implements DBAdapter {
}
