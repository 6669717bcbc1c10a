/*
 * Stand-in for the ESB container's service exception (the ESB container is not to be had).
 */
package com.sonicsw.xq;

public class XQServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public XQServiceException(String msg) {
		super(msg);
	}

	public XQServiceException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public XQServiceException(Throwable cause) {
		super(cause);
	}
}
