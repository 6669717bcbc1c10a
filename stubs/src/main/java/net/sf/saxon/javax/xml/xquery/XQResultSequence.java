/*
 * Stand-in for the early XQJ API's result sequence (that pre-standard API is not to be had): it hands on to
 * Saxon-HE's s9api.
 */
package net.sf.saxon.javax.xml.xquery;

import java.util.Iterator;

import net.sf.saxon.s9api.XdmItem;

public class XQResultSequence {
	private final Iterator<XdmItem> items;
	private XdmItem current;

	XQResultSequence(Iterator<XdmItem> items) {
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
}
