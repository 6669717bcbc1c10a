package com.telvetro.soa.esb.service.util.xml.castor;

import com.telvetro.soa.esb.service.util.exception.XMLException;
import com.telvetro.soa.esb.service.util.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * An implementation of XMLParser interface using Castor XML technology.
 * 
 * @see org.exolab.castor.xml.Unmarshaller
 *
 */
public class XMLParserCastorImpl implements XMLParser {

	/** This parser's instance of org.exolab.castor.mapping.Mapping */
	private Mapping mapping;
	
	/**
	 * Initializes this object by loading a mapping file.
	 * 
	 * @param configFileName the file containing the XML -> Java object mapping
	 * configuration
	 * @throws XMLException
	 */
	private void init(String configFileName) throws XMLException {
		try {
			// Each parser has its own mapping, replaced on every call.
			mapping = new Mapping();
			// The config name is resolved against the classpath, not the file system; a missing
			// resource yields null, not an exception.
			InputStream is = XMLParserCastorImpl.class.getClassLoader().getResourceAsStream(configFileName);
			if (is == null) {
				throw new XMLException("Resource " + configFileName + " not found in classpath");
			}
			try {
				mapping.loadMapping(new InputSource(is));
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new XMLException("Failed to create mapping from file " + configFileName, e);
		} catch (MappingException e) {
			e.printStackTrace();
			throw new XMLException("Failed to create mapping from file " + configFileName, e);
		}
	}

	/**
	 * Parses an XML file with a java object representation.
	 * 
	 * @param url the location of the XML file to map
	 * @param configFileName - the configuration file used for mapping
	 * @return an instanse of the java object that has been mapped from the XML file
	 * @throws XMLException
	 */
	public Object parse(String url, String configFileName) throws XMLException {
		try {
			// The mapping is reloaded on every parse, even when the config file name has not
			// changed.
			init(configFileName);
			Unmarshaller unmarshaller = new Unmarshaller();
			unmarshaller.setMapping(mapping);
			// The location must be a full URL with a scheme, for example "file:/conf/service.xml";
			// a bare path throws MalformedURLException, which is caught as an IOException.
			URL u = new URL(url);
			InputStream in = u.openStream();
			try {
				return unmarshaller.unmarshal(new InputSource(in));
			} finally {
				in.close();
			}
		} catch (MarshalException e) {
			e.printStackTrace();
			throw new XMLException("Failed t unmarshal a java object", e);
		} catch (MappingException e) {
			e.printStackTrace();
			throw new XMLException("A mapping error detected while unmarshalling a java object", e);
		} catch (ValidationException e) {
			e.printStackTrace();
			throw new XMLException("A validation error detected while unmarshalling a java object", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new XMLException("An IO error detected while unmarshalling a java object", e);
		}
	}

}
