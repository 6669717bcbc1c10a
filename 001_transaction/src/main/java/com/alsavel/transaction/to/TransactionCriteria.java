package com.alsavel.transaction.to;

/**
 * Search criteria, filled by Struts from the request parameters.
 */
public class TransactionCriteria {

	/**
	 * The account whose transactions are searched; null until it is set.
	 */
	private String accountNumber;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
}
