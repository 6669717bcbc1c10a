/*
 * Turns ESB messages into calls on a servlet-style doGet/doPost pair and writes the servlet's
 * output back into the message. The base class's service loop calls processPart for each part, but
 * only part 0 is handled: its bytes become a body for doPost, and the part is replaced by the
 * response. A message with no parts goes to processPartless, which calls doGet and adds the
 * response as a new part. Both paths build the request from message headers and parse query
 * parameters out of the URL.
 */
package com.telvetro.soa.esb.adaptor.util.customj;

import com.telvetro.soa.esb.adaptor.util.http.HttpServletRequestImpl;
import com.telvetro.soa.esb.adaptor.util.http.HttpServletResponseImpl;
import com.sonicsw.xq.XQContext;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageException;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xq.XQServiceException;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class HttpXQServlet extends AbstractXQService {

	private static final String REQUEST_URL_JMS_PROPERTY = "X-HTTP-ReceiveURL";
	private static final String HTTP_REQUEST_METHOD_JMS_PROPERTY = "X-HTTP-RequestMethod";
	private static final String CONTENT_TYPE_JMS_PROPERTY = "Content-Type";
	protected static final String QUERY_STRING_SEPARATOR = "?";
	private static final String HTTP_PARAMETER_SEPARATOR = "&";
	private static final String EQUAL = "=";

	/**
	 * Tokenizer delimiters: each of the characters "?", "&" and "=" splits the URL and is returned
	 * as its own token.
	 */
	private static final String URL_DELIMITERS = QUERY_STRING_SEPARATOR + HTTP_PARAMETER_SEPARATOR + EQUAL;

	/**
	 * @param name
	 */
	public HttpXQServlet(String name) {
		super(name);
	}

	protected abstract void doGet(HttpServletRequest request, HttpServletResponse response);
	protected abstract void doPost(HttpServletRequest request, HttpServletResponse response);

	protected void processMessage(XQServiceContext ctx, XQEnvelope env) throws XQServiceException, XQMessageException {
		// nothing to do
	}

	protected void processPart(XQContext ctx, XQEnvelope env, XQMessage msg, XQPart part, int partIndex) throws XQServiceException, XQMessageException {
		if (partIndex == 0) {
			// Decoded with the platform default charset; the part content must be a byte array or
			// the cast fails.
			String httpPostBody = new String((byte[]) part.getContent());
			HttpServletRequestImpl request = createHttpServletRequest(msg, httpPostBody);
			HttpServletResponseImpl response = new HttpServletResponseImpl();
			doPost(request, response);
			// Swaps the request body for the servlet output and its content type, so the envelope
			// carries the reply onward.
			part.setContent(response.getOutput(), response.getContentType());
			msg.replacePart(part, partIndex);
		}
	}

	/**
	 * Handle parts less message.
	 * 
	 *  
	 */
	protected void processPartless(XQContext ctx, XQEnvelope env, XQMessage msg) throws XQServiceException, XQMessageException {
		HttpServletRequestImpl request = createHttpServletRequest(msg, null);
		HttpServletResponseImpl response = new HttpServletResponseImpl();
		doGet(request, response);
		XQPart part = msg.createPart(response.getOutput(), response.getContentType());
		msg.addPart(part);
	}

	private HttpServletRequestImpl createHttpServletRequest(XQMessage msg, String httpPostBody) throws XQMessageException {
		HttpServletRequestImpl request = new HttpServletRequestImpl();
		request.setRequestURL(msg.getStringHeader(REQUEST_URL_JMS_PROPERTY));
		// A non-blank body is appended as a query string, so a form-encoded POST body is parsed
		// together with the URL's parameters. If the URL already had a query, the second "?" is
		// skipped by the parser below.
		if (httpPostBody != null && httpPostBody.trim().length() > 0) {
			request.getRequestURL().append(QUERY_STRING_SEPARATOR);
			request.getRequestURL().append(httpPostBody);
		}

		request.setMethod(msg.getStringHeader(HTTP_REQUEST_METHOD_JMS_PROPERTY));
		request.setContentType(msg.getStringHeader(CONTENT_TYPE_JMS_PROPERTY));

		StringTokenizer st = new StringTokenizer(request.getRequestURL().toString(), URL_DELIMITERS, true);
		Map parameterMap = new HashMap();
		String previous = null;
		while (st.hasMoreTokens()) {
			String current = st.nextToken();
			// Separators only mark boundaries; a parameter name is whichever non-delimiter token
			// last preceded "=".
			if (QUERY_STRING_SEPARATOR.equals(current) || HTTP_PARAMETER_SEPARATOR.equals(current)) {
				continue;
			}

			if (EQUAL.equals(current)) {
				String parameterName = URLDecoder.decode(previous);
				// An empty value, at the very end of the URL or before the next "&", is "".
				String next = st.hasMoreTokens() ? st.nextToken() : HTTP_PARAMETER_SEPARATOR;
				String parameterValue = HTTP_PARAMETER_SEPARATOR.equals(next) ? "" : URLDecoder.decode(next);
				System.out.println(parameterName + " == " + parameterValue);
				// A repeated name keeps its last value, and a name without "=" is never stored.
				parameterMap.put(parameterName, parameterValue);

			} else {
				previous = current;
			}
		}
		request.setParameterMap(parameterMap);
		return request;
	}

}
