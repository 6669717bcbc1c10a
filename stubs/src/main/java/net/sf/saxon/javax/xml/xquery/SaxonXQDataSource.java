/*
 * Stand-in for the early XQJ API's data source implementation, the one XQueryServiceBeans.xml names (that pre-standard API is not to be had): it hands on to
 * Saxon-HE's s9api.
 */
package net.sf.saxon.javax.xml.xquery;

import net.sf.saxon.s9api.Processor;

public class SaxonXQDataSource implements XQDataSource {

	public XQConnection getConnection() throws XQException {
		return new XQConnection(new Processor(false));
	}
}
