/*
 * Stand-in for the ESB container's service parameters: named string values (the ESB container is not to be had).
 */
package com.sonicsw.xq;

import java.util.HashMap;
import java.util.Map;

public class XQParameters {
	private final Map<String, String> values = new HashMap<String, String>();

	public void setParameter(String name, String value) {
		values.put(name, value);
	}

	/** type says how the value is read; this stand-in holds string values only. */
	public String getParameter(String name, int type) {
		return values.get(name);
	}
}
