/*
 * Stand-in for the framework's TransactionCallback (the maker's framework is not available).
 */
package org.lorvalix.persistent.transaction.support;

import org.lorvalix.persistent.transaction.TransactionStatus;

/**
 * Work done in a transaction by TransactionTemplate.
 */
public interface TransactionCallback {

	Object doInTransaction(TransactionStatus status);
}
