package com.telvetro.soa.esb.adaptor.util.http;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Named attributes, as a servlet context or request holds them. Setting a null value removes the
 * attribute.
 */
public class AttributeCollection extends InitializableObject {
    /**
     * Starts empty; a null value is never stored, since setAttribute removes the name instead.
     */
    private Map attributes = new HashMap();

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    /**
     * Enumerates the live key set; changing attributes while enumerating can throw
     * ConcurrentModificationException.
     */
    public Enumeration getAttributeNames() {
        return Collections.enumeration(attributes.keySet());
    }
}
