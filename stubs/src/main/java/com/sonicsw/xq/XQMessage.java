/*
 * Stand-in for the ESB container's message: string headers and an ordered list of parts (the ESB container is not to be had).
 */
package com.sonicsw.xq;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XQMessage {
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final List<XQPart> parts = new ArrayList<XQPart>();

	public String getStringHeader(String name) throws XQMessageException {
		return headers.get(name);
	}

	public void setStringHeader(String name, String value) throws XQMessageException {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public int getPartCount() {
		return parts.size();
	}

	public XQPart getPart(int index) throws XQMessageException {
		if (index < 0 || index >= parts.size())
			throw new XQMessageException("No part at index " + index);
		return parts.get(index);
	}

	/** Finds a part by its content id. */
	public XQPart getPart(String contentId) throws XQMessageException {
		for (XQPart part : parts)
			if (contentId.equals(part.getContentId()))
				return part;
		throw new XQMessageException("No part with content id " + contentId);
	}

	public XQPart createPart() {
		return new XQPart();
	}

	public XQPart createPart(Object content, String contentType) {
		XQPart part = new XQPart();
		part.setContent(content, contentType);
		return part;
	}

	public void addPart(XQPart part) {
		parts.add(part);
	}

	public void replacePart(XQPart part, int index) throws XQMessageException {
		getPart(index);
		parts.set(index, part);
	}
}
