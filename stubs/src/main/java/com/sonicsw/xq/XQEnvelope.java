/*
 * Stand-in for the ESB container's envelope: a message and the addresses it goes to (the ESB container is not to be had).
 */
package com.sonicsw.xq;

import java.util.Arrays;
import java.util.Iterator;

public class XQEnvelope {
	private final XQMessage message;
	private final String[] addresses;

	public XQEnvelope(XQMessage message, String... addresses) {
		this.message = message;
		this.addresses = addresses;
	}

	public XQMessage getMessage() {
		return message;
	}

	public Iterator<String> getAddresses() {
		return Arrays.asList(addresses).iterator();
	}
}
