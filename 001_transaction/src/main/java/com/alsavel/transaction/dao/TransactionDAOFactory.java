/*
 * Hands out one lazily created TransactionDAO, and the only implementation it ever creates is
 * TransactionDAOTestImpl.
 */
package com.alsavel.transaction.dao;

import com.alsavel.transaction.dao.test.TransactionDAOTestImpl;

public class TransactionDAOFactory {

	private static TransactionDAO dao;

	public static TransactionDAO getDAO() {
		if (dao == null) {
			dao = new TransactionDAOTestImpl();
		}
		return dao;
	}
}
