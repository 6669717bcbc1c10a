/*
 * Holds a filter name fixed at construction and a ServletContext set afterwards, and returns both
 * through the FilterConfig getters; the context is null until setServletContext is called.
 */
package com.telvetro.soa.esb.adaptor.util.http;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

public class FilterConfigImpl extends InitializableObject implements FilterConfig {
    private String filterName;
    private ServletContext servletContext;


    public FilterConfigImpl(String filterName) {
        super();
        this.filterName = filterName;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public String getFilterName() {
        return filterName;
    }


}
