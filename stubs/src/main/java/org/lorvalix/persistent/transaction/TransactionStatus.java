/*
 * Stand-in for the framework's TransactionStatus (the maker's framework is not available).
 */
package org.lorvalix.persistent.transaction;

/**
 * The transaction a callback runs in.
 */
public interface TransactionStatus {
}
