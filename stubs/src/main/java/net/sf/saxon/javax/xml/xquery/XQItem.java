/*
 * Stand-in for the early XQJ API's item (that pre-standard API is not to be had): it hands on to
 * Saxon-HE's s9api.
 */
package net.sf.saxon.javax.xml.xquery;

import net.sf.saxon.s9api.XdmItem;

public class XQItem {
	private final XdmItem item;

	XQItem(XdmItem item) {
		this.item = item;
	}

	/** A node comes back serialized, an atomic value as its string value; properties are not used. */
	public String getItemAsString(Object properties) {
		return item.isAtomicValue() ? item.getStringValue() : item.toString();
	}
}
