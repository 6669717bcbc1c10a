/*
 * Stand-in for the early XQJ API's connection (that pre-standard API is not to be had): it hands on to
 * Saxon-HE's s9api.
 */
package net.sf.saxon.javax.xml.xquery;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;

public class XQConnection {
	private final Processor processor;

	XQConnection(Processor processor) {
		this.processor = processor;
	}

	public XQPreparedExpression prepareExpression(String query) throws XQException {
		try {
			return new XQPreparedExpression(processor, processor.newXQueryCompiler().compile(query));
		} catch (SaxonApiException e) {
			throw new XQException("Failed to compile the query: " + e.getMessage(), e);
		}
	}

	/** Saxon's processor holds nothing open, so there is nothing to release. */
	public void close() throws XQException {
	}
}
