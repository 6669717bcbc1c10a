/*
 * Collects the transactions found by a search: addTransaction appends in call order, and
 * setTransactions swaps in the caller's own list.
 */
package com.alsavel.transaction.to;

import java.util.ArrayList;
import java.util.List;

public class TransactionSearchResult {

	private List<Transaction> transactions = new ArrayList<Transaction>();

	public void addTransaction(Transaction transaction) {
		transactions.add(transaction);
	}

	public List<Transaction> getTransactions() {
		return transactions;
	}

	public void setTransactions(List<Transaction> transactions) {
		this.transactions = transactions;
	}
}
