/*
 * Turns an ErrorCollection into an XML string with Castor, using a mapping read from the classpath
 * resource ErrorCollectionMapping.xml. The mapping sits in a static field shared by all callers.
 * init() loads it and then sets the initialized flag, and generate() calls init() itself while the
 * flag is false, so callers need not call it first. Checked failures from loading or marshalling
 * are printed and rethrown as XMLException with the cause attached.
 */
package com.telvetro.soa.esb.adaptor.util.exception;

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

public class ErrorCollectionXMLGenerator {
    private static final String MAPPING_FILE_NAME = "ErrorCollectionMapping.xml";
    
    /**
     * Shared by every generate() call; stays null until an init() call has loaded a mapping
     * completely.
     */
    private static volatile Mapping mapping;
    
    /**
     * Written only after mapping is assigned, so a generate() that reads true also finds the
     * mapping set.
     */
    private static volatile boolean initialized = false;

    public static void init() throws XMLException {
        try {
            // A fresh Mapping replaces the static one only once it has loaded, so a concurrent
            // generate() never marshals with an empty one.
            Mapping loaded = new Mapping();
            InputStream inputStream = ErrorCollectionXMLGenerator.class.getClassLoader().getResourceAsStream(MAPPING_FILE_NAME);
            
            // A missing resource fails here, leaving mapping and initialized unchanged, so a later
            // generate() tries again.
            if (inputStream == null) {
                throw new XMLException("Resource " + MAPPING_FILE_NAME + " not found in classpath");
            }
            
            try {
                loaded.loadMapping(new InputSource(inputStream));
            } finally {
                // Closed in finally so the stream is released even when loadMapping throws.
                inputStream.close();
            }
            mapping = loaded;
            initialized = true;
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new XMLException("Failed to create mapping from file " + MAPPING_FILE_NAME, e);
        }
        catch (MappingException e) {
            e.printStackTrace();
            throw new XMLException("Failed to create mapping from file " + MAPPING_FILE_NAME, e);
        }
    }

    public static String generate(ErrorCollection errorCollection) throws XMLException {
        try {
            // The first call, or any call after a failed init(), loads the mapping before
            // marshalling.
            if(!initialized){
                init();
            }
        
            // Each call gets its own writer and Marshaller; only the mapping is shared between
            // calls.
            StringWriter stringWriter = new StringWriter();
            Marshaller marshaller = new Marshaller(stringWriter);
            
            marshaller.setMapping(mapping);
            marshaller.marshal(errorCollection);
            return stringWriter.toString();
        }
        catch (MarshalException e) {
            e.printStackTrace();
            throw new XMLException("Failed to marshal an ErrorCollection", e);
        }
        catch (MappingException e) {
            e.printStackTrace();
            throw new XMLException("A mapping error detected while marshalling an ErrorCollection", e);
        }
        catch (ValidationException e) {
            e.printStackTrace();
            throw new XMLException("A validation error detected while marshalling an ErrorCollection", e);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new XMLException("An IO error detected while marshalling an ErrorCollection", e);
        }
    } 
}
