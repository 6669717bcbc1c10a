/*
 * Stand-in for the ESB container's log: it writes to standard output (the ESB container is not to be had).
 */
package com.sonicsw.xq;

public class XQLog {

	public void logInformation(String msg) {
		System.out.println(msg);
	}
}
