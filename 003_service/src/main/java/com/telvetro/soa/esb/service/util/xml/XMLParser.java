package com.telvetro.soa.esb.service.util.xml;

import com.telvetro.soa.esb.service.util.exception.XMLException;

/**
 * Interface describing generic XML to Java object mapping functionality.
 *
 */
public interface XMLParser {
	
	/**
	 * Parses an XML file with a java object representation.
	 * 
	 * @param URL the location of the XML file to map
	 * @param configFileName - the configuration file used for mapping
	 * @return an instanse of the java object that has been mapped from the XML file
	 * @throws XMLException
	 */
	public Object parse(String URL, String configFileName) throws XMLException;

}
