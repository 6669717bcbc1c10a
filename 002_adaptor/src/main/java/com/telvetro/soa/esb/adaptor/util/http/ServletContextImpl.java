/*
 * Gives a minimal ServletContext whose attributes come from AttributeCollection and whose only
 * working methods load resources and log. getResourceAsStream maps a context path onto the class
 * loader, log writes to standard output, and getContext and getServerInfo return null. Every other
 * method declared here throws NotImplementedException.
 */
package com.telvetro.soa.esb.adaptor.util.http;

import com.telvetro.soa.esb.adaptor.util.exception.NotImplementedException;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * Simple implementation of the ServletContext interface.
 * 
 */
public class ServletContextImpl extends AttributeCollection implements ServletContext {

    @Override
    public ServletContext getContext(String uriPath) {
        // Returns null rather than throwing, so a caller asking for another context gets no
        // context instead of an exception.
        return null;
    }

    @Override
    public int getMajorVersion() {
        throw new NotImplementedException();
    }

    @Override
    public String getMimeType(String file) {
        throw new NotImplementedException();
    }

    @Override
    public int getMinorVersion() {
        throw new NotImplementedException();
    }

    @Override
    public RequestDispatcher getNamedDispatcher(String name) {
        throw new NotImplementedException();
    }

    @Override
    public String getRealPath(String path) {
        throw new NotImplementedException();
    }

    @Override
    public RequestDispatcher getRequestDispatcher(String path) {
        throw new NotImplementedException();
    }

    @Override
    public URL getResource(String name) throws MalformedURLException {
        throw new NotImplementedException();
    }
    
    public InputStream getResourceAsStream(String resource) {
        // Class loader names carry no leading slash, so one is dropped: "/config/a.xml" becomes
        // "config/a.xml", while "//a.xml" becomes "/a.xml". A null name skips this step.
        if(resource != null && resource.startsWith("/")) {
            resource = resource.substring(1);
        }
        // Looks the resource up through the loader of this class, so anything on its classpath can
        // be found.
        return this.getClass().getClassLoader().getResourceAsStream(resource);
    }

    @Override
    public Set getResourcePaths(String path) {
        throw new NotImplementedException();
    }

    @Override
    public String getServerInfo() {
        return null;
    }

    @Override
    public Servlet getServlet(String name) throws ServletException {
        throw new NotImplementedException();
    }

    @Override
    public String getServletContextName() {
        throw new NotImplementedException();
    }

    @Override
    public Enumeration getServletNames() {
        throw new NotImplementedException();
    }

    @Override
    public Enumeration getServlets() {
        throw new NotImplementedException();
    }

    @Override
    public void log(String message) {
        // Prints the message after a "log " prefix, so log("started") prints "log started".
        System.out.println ("log "+message);
    }

    @Override
    public void log(Exception e, String message) {
        // The exception appears through its toString only, so no stack trace is printed.
        System.out.println ("log "+e+" "+message);
    }

    @Override
    public void log(String message, Throwable t) {
        // The throwable comes after the message and appears through its toString only, without a
        // stack trace.
        System.out.println ("log "+message+" "+t);
    }

}
