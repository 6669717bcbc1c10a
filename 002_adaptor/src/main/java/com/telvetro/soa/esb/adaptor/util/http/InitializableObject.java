package com.telvetro.soa.esb.adaptor.util.http;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * Holds the init parameters of a filter config or servlet context. Until a map is set there are
 * none: the names come back as an empty Enumeration, never null.
 */
public class InitializableObject {
    /**
     * Null until set; both getters check for it.
     */
    private Map initParameterMap;

    public void setInitParameterMap(Map initParameterMap) {
        this.initParameterMap = initParameterMap;
    }

    public String getInitParameter(String name) {
        // Values are cast to String, so a non-String value throws ClassCastException.
        return initParameterMap == null ? null : (String) initParameterMap.get(name);
    }

    public Enumeration getInitParameterNames() {
        if (initParameterMap == null) {
            return Collections.enumeration(Collections.EMPTY_LIST);
        }
        // Enumerates the live key set of the map that was set.
        return Collections.enumeration(initParameterMap.keySet());
    }
}
