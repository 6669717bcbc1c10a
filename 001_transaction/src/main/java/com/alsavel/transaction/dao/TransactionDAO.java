/*
 * Declares the single lookup that turns search criteria into a transaction result, reporting
 * data-access failure as DAOException.
 */
package com.alsavel.transaction.dao;

import com.alsavel.transaction.to.TransactionCriteria;
import com.alsavel.transaction.to.TransactionSearchResult;
import com.alsavel.util.exception.DAOException;

public interface TransactionDAO {
	public TransactionSearchResult findTransactions(
			TransactionCriteria transactionCriteria) throws DAOException;
}
