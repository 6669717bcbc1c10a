/*
 * Plain data holder for one transaction's number, date, amount and description, each set and read
 * back unchanged, with no checks or defaults.
 */
package com.alsavel.transaction.to;

import java.util.Date;

public class Transaction {

	private String number;
	/**
	 * The Date reference is stored and returned as given, so changing it outside also changes this
	 * transaction.
	 */
	private Date date;
	private double amount;
	private String description;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
