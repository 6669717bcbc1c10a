/*
 * Checked exception for XML handling failures, with a message and an optional cause.
 */
package com.alsavel.util.exception;

public class XMLException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLException(String message) {
		super(message);
	}

	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
