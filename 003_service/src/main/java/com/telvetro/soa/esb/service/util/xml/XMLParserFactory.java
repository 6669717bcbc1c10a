package com.telvetro.soa.esb.service.util.xml;

import com.telvetro.soa.esb.service.util.xml.castor.XMLParserCastorImpl;

/**
 * A factory for retrieving an XMLParser.
 * It is a simple static factory allowing all other parts of the system
 * to get hold of the particular implementation of XMLParser. It separates API from the actual implementation
 * 
 *
 */
public class XMLParserFactory {
	
	/**
	 * Gets a parser implementation.
	 * 
	 * @return an instance of XMLParser interface
	 */
	public static XMLParser getParser () {
		// A new parser is created on every call, so callers get no shared instance from here.
		return new XMLParserCastorImpl();
	}

}
