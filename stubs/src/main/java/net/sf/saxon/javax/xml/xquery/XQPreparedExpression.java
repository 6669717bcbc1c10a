/*
 * Stand-in for the early XQJ API's prepared expression (that pre-standard API is not to be had): it hands on to
 * Saxon-HE's s9api.
 */
package net.sf.saxon.javax.xml.xquery;

import java.io.StringReader;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XQueryEvaluator;
import net.sf.saxon.s9api.XQueryExecutable;
import net.sf.saxon.s9api.XdmAtomicValue;

public class XQPreparedExpression {
	private final Processor processor;
	private final XQueryEvaluator evaluator;
	private final Set<StructuredQName> declared;

	XQPreparedExpression(Processor processor, XQueryExecutable executable) {
		this.processor = processor;
		this.evaluator = executable.load();
		this.declared = executable.getUnderlyingCompiledQuery().getExecutable().getGlobalParameters().keySet();
	}

	/** As in XQJ, only an external variable that the query declares can be bound. */
	private net.sf.saxon.s9api.QName declared(QName name) throws XQException {
		net.sf.saxon.s9api.QName variable = new net.sf.saxon.s9api.QName(name);
		if (!declared.contains(variable.getStructuredQName()))
			throw new XQException("The query declares no external variable $" + name, null);
		return variable;
	}

	/** Binds the variable to the document parsed from xml; type is not used. */
	public void bindDocument(QName name, String xml, Object type) throws XQException {
		try {
			evaluator.setExternalVariable(declared(name),
					processor.newDocumentBuilder().build(new StreamSource(new StringReader(xml))));
		} catch (SaxonApiException e) {
			throw new XQException("Failed to parse the document for $" + name + ": " + e.getMessage(), e);
		}
	}

	/** Binds the variable to the value as a string; type is not used. */
	public void bindObject(QName name, Object value, Object type) throws XQException {
		evaluator.setExternalVariable(declared(name), new XdmAtomicValue(String.valueOf(value)));
	}

	public XQResultSequence executeQuery() throws XQException {
		try {
			return new XQResultSequence(evaluator.evaluate().iterator());
		} catch (SaxonApiException e) {
			throw new XQException("Failed to run the query: " + e.getMessage(), e);
		}
	}

	/** Drops the values bound to the variables. */
	public void close() throws XQException {
		evaluator.getUnderlyingQueryContext().clearParameters();
	}
}
