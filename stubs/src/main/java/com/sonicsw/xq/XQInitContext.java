/*
 * Stand-in for the ESB container's initial context: the log and the parameters a service starts with (the ESB container is not to be had).
 */
package com.sonicsw.xq;

public class XQInitContext {
	private final XQLog log;
	private final XQParameters parameters;

	public XQInitContext(XQLog log, XQParameters parameters) {
		this.log = log;
		this.parameters = parameters;
	}

	public XQLog getLog() {
		return log;
	}

	public XQParameters getParameters() {
		return parameters;
	}
}
