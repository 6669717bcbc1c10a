/*
 * Stand-in for the early XQJ API's result sequence (that pre-standard API is not to be had): it hands on to
 * Saxon-HE's s9api.
 */
package net.sf.saxon.javax.xml.xquery;

import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmSequenceIterator;

public class XQResultSequence {
	private final XdmSequenceIterator<XdmItem> items;
	private XdmItem current;

	XQResultSequence(XdmSequenceIterator<XdmItem> items) {
		this.items = items;
	}

	/** Moves to the next item; false when there is none. */
	public boolean next() {
		current = items.hasNext() ? items.next() : null;
		return current != null;
	}

	public XQItem getItem() {
		return new XQItem(current);
	}

	/** Tells Saxon that no more items are wanted. */
	public void close() throws XQException {
		items.close();
	}
}
