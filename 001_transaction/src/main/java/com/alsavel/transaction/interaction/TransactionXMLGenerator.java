/*
 * Marshals a TransactionSearchResult to an XML string with Castor, using a mapping read from the
 * classpath resource TransactionMapping.xml. generate calls init on its first use, or again after
 * a failed load, then builds a fresh Marshaller over a StringWriter on every call. Each Castor or
 * IO failure is logged and rethrown as XMLException with the cause attached.
 */
package com.alsavel.transaction.interaction;

import com.alsavel.transaction.to.TransactionSearchResult;
import com.alsavel.util.exception.XMLException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class TransactionXMLGenerator {

	private static final String MAPPING_FILE_NAME = "TransactionMapping.xml";
	private static volatile Mapping mapping;
	/**
	 * Written after mapping in init, so a thread that reads true through this volatile field also
	 * sees the loaded mapping.
	 */
	private static volatile boolean initialized;

	/**
	 * Loads the mapping once; initialized stays false on any failure, so the next generate call
	 * retries loading. The static mapping is replaced only by one that has loaded.
	 */
	public static void init() throws XMLException {
		try {
			Mapping loaded = new Mapping();
			InputStream inputStream = TransactionXMLGenerator.class
					.getClassLoader().getResourceAsStream(MAPPING_FILE_NAME);
			if (inputStream == null) {
				throw new XMLException("Resource " + MAPPING_FILE_NAME
						+ " not found in classpath");
			}
			try {
				loaded.loadMapping(new InputSource(inputStream));
			} finally {
				// Closed in finally so the stream is released even when loadMapping throws.
				inputStream.close();
			}
			mapping = loaded;
			initialized = true;
		} catch (IOException e) {
			e.printStackTrace();
			throw new XMLException("Failed to create mapping from file "+MAPPING_FILE_NAME, e);
		} catch (MappingException e) {
			e.printStackTrace();
			throw new XMLException("Failed to create mapping from file "+MAPPING_FILE_NAME, e);
		}
	}

	public static String generate(TransactionSearchResult result)
			throws XMLException {
		try {
			// Two threads can both see false here and each load a mapping; the later assignment to
			// mapping is the one kept.
			if (!initialized) {
				init();
			}
			StringWriter stringWriter = new StringWriter();
			// A new Marshaller is made each time because it writes to this call's own
			// StringWriter.
			Marshaller marshaller = new Marshaller(stringWriter);
			marshaller.setMapping(mapping);
			marshaller.marshal(result);
			return stringWriter.toString();
		} catch (MarshalException e) {
			e.printStackTrace();
			throw new XMLException(
					"Failed to marshal a TransactionSearchResult", e);
		} catch (MappingException e) {
			e.printStackTrace();
			throw new XMLException(
					"A mapping error detected while marshalling a TransactionSearchResult",
					e);
		} catch (ValidationException e) {
			e.printStackTrace();
			throw new XMLException(
					"A validation error detected while marshalling a TransactionSearchResult",
					e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new XMLException(
					"An IO error detected while marshalling a TransactionSearchResult",
					e);
		}
	}
}
