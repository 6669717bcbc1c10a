/*
 * Stand-in for the ESB container's message exception (the ESB container is not to be had).
 */
package com.sonicsw.xq;

public class XQMessageException extends Exception {
	private static final long serialVersionUID = 1L;

	public XQMessageException(String msg) {
		super(msg);
	}
}
