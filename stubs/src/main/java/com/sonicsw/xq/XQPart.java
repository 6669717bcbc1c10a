/*
 * Stand-in for the ESB container's message part: a content id, a content type and the content (the ESB container is not to be had).
 */
package com.sonicsw.xq;

public class XQPart {
	private String contentId;
	private String contentType;
	private Object content;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content, String contentType) {
		this.content = content;
		this.contentType = contentType;
	}
}
