/*
 * Stand-in for the early XQJ API's XQException (that pre-standard API is not to be had): it hands on to
 * Saxon-HE's s9api.
 */
package net.sf.saxon.javax.xml.xquery;

public class XQException extends Exception {
	private static final long serialVersionUID = 1L;

	public XQException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
