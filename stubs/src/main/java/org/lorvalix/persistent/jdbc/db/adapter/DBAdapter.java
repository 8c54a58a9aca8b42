/*
 * Stand-in for the framework's DBAdapter (the maker's framework is not available).
 */
package org.lorvalix.persistent.jdbc.db.adapter;

/**
 * The dialect of a database product.
 */
public interface DBAdapter {
}
