package com.telvetro.soa.esb.service.util.exception;

/**
 * An exception thrown when an XML file cannot be mapped to or from its Java objects.
 *
 */
public class XMLException extends Exception {
	private static final long serialVersionUID = 1L;

	public XMLException(String msg) {
		super(msg);
	}

	/**
	 * The cause keeps the underlying parse or mapping error.
	 */
	public XMLException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
