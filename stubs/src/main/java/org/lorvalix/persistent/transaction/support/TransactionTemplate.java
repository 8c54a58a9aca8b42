/*
 * Stand-in for the framework's TransactionTemplate (the maker's framework is not available):
 * Spring's, taking the framework's callback.
 */
package org.lorvalix.persistent.transaction.support;

import org.lorvalix.persistent.transaction.TransactionStatus;

/**
 * Runs a callback in a transaction: commits when it returns, rolls back when it throws a runtime
 * exception or an error.
 */
public class TransactionTemplate extends org.springframework.transaction.support.TransactionTemplate {
	private static final long serialVersionUID = 1L;

	public TransactionTemplate() {
	}

	public Object execute(final TransactionCallback action) {
		return super.execute(status -> action.doInTransaction(new TransactionStatus() {
		}));
	}
}
