/*
 * Serves canned search results instead of real data: an account number starting with "999" raises
 * a DAOException, and any other yields the same three transactions stamped with the current time.
 */
package com.alsavel.transaction.dao.test;

import com.alsavel.transaction.dao.TransactionDAO;
import com.alsavel.transaction.to.Transaction;
import com.alsavel.transaction.to.TransactionCriteria;
import com.alsavel.transaction.to.TransactionSearchResult;
import com.alsavel.util.exception.DAOException;

import java.util.Calendar;

public class TransactionDAOTestImpl implements TransactionDAO {

	public TransactionSearchResult findTransactions(
			TransactionCriteria transactionCriteria) throws DAOException {
		// A null account number makes this call throw NullPointerException rather than
		// DAOException.
		if (transactionCriteria.getAccountNumber().startsWith("999"))
			throw new DAOException("System Down");
		// Transactions are added in the order 1097, 1098, 1099; each date comes from its own
		// Calendar, so the three may differ by milliseconds.
		TransactionSearchResult result = new TransactionSearchResult();
		Transaction t1 = new Transaction();
		t1.setNumber("1097");
		t1.setDate(Calendar.getInstance().getTime());
		t1.setAmount(45.77);
		t1.setDescription("INTEREST FROM 10/22/2007 THROUGH 11/22/2007");
		result.addTransaction(t1);
		Transaction t2 = new Transaction();
		t2.setNumber("1098");
		t2.setDate(Calendar.getInstance().getTime());
		t2.setAmount(1225.79);
		t2.setDescription("AUTOMATED DEBIT ONLINE BROKER ACH IN");
		result.addTransaction(t2);
		Transaction t3 = new Transaction();
		t3.setNumber("1099");
		t3.setDate(Calendar.getInstance().getTime());
		t3.setAmount(321.25);
		t3.setDescription("AUTOMATED DEBIT CREDIT CARD E-PAYMENT");
		result.addTransaction(t3);
		return result;
	}
}
