/*
 * Stand-in for the ESB container's service context: the incoming envelopes and the outgoing ones (the ESB container is not to be had).
 */
package com.sonicsw.xq;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class XQServiceContext extends XQContext {
	private final LinkedList<XQEnvelope> incoming = new LinkedList<XQEnvelope>();
	private final List<XQEnvelope> outgoing = new ArrayList<XQEnvelope>();

	public void addIncoming(XQEnvelope env) {
		incoming.add(env);
	}

	public boolean hasNextIncoming() {
		return !incoming.isEmpty();
	}

	public XQEnvelope getNextIncoming() {
		return incoming.poll();
	}

	public void addOutgoing(XQEnvelope env) {
		outgoing.add(env);
	}

	public List<XQEnvelope> getOutgoing() {
		return outgoing;
	}
}
