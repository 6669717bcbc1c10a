package com.telvetro.soa.esb.service.util.exception;

/**
 * An exception thrown when there is an error in the input that is not normally caused by the system error.
 * For example an invalid input parameter. 
 *
 */
public class ValidationException extends Exception {
	/**
	 * Kept at 1 so the serialized form stays compatible while the class has no fields of its own.
	 */
	private static final long serialVersionUID = 1L;

	public ValidationException(String msg) {
		super(msg);
	}
}
