/*
 * Stand-in for the early XQJ API's data source interface (that pre-standard API is not to be had): it hands on to
 * Saxon-HE's s9api.
 */
package net.sf.saxon.javax.xml.xquery;

public interface XQDataSource {

	XQConnection getConnection() throws XQException;
}
