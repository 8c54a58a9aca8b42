/*
 * Stand-in for the framework's DB2Adapter (the maker's framework is not available).
 */
package org.lorvalix.persistent.jdbc.db.adapter;

/**
 * The DB2 dialect.
 */
public class DB2Adapter implements DBAdapter {
}
