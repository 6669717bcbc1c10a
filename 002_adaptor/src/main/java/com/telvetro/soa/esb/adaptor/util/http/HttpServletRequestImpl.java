package com.telvetro.soa.esb.adaptor.util.http;

import com.telvetro.soa.esb.adaptor.util.exception.NotImplementedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.security.Principal;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Simple impl of the HttpServletRequest interface.  In general the
 * methods are either not implemented (throw NotImplementedException), or
 * return a simple null value.
 *
 */
public class HttpServletRequestImpl extends HttpServletMessage implements HttpServletRequest {

    /**
     * Request fields are plain values filled in by setters. The fields without setters keep their
     * defaults: null, or 0 for the port.
     */
    private String protocol;
    private String serverName;
    private int serverPort;
    private String method;
    private String contextPath;
    private String servletPath;
    private StringBuffer requestUrl;
    
    /**
     * Every request starts with a dispatcher whose forward and include do nothing.
     */
    private RequestDispatcher requestDispatcher = new RequestDispatcherImpl();

    public String getAuthType() {
        throw new NotImplementedException();
    }

    public String getMethod() {
        return method;
    }

    public String getContextPath() {
        return contextPath;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPathInfo() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getPathTranslated() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getQueryString() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getRemoteUser() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    /**
     * Returns null rather than throwing, unlike most other unsupported methods, so callers that
     * only read the URI keep working.
     */
    public String getRequestURI() {
        //TODO: fix me.
        return null;
    }

    public String getRequestedSessionId() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getServletPath() {
        return servletPath;
    }

    public HttpSession getSession() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    /**
     * Always returns null, whatever the flag, while the no-argument getSession() throws.
     */
    public HttpSession getSession(boolean createNewIfDoesNotExist) {
        //TODO: fix me.
        return null;
    }

    public Principal getUserPrincipal() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public boolean isRequestedSessionIdFromCookie() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public boolean isRequestedSessionIdFromURL() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public boolean isRequestedSessionIdFromUrl() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public boolean isRequestedSessionIdValid() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public boolean isUserInRole(String role) {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public ServletInputStream getInputStream() throws IOException {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getProtocol() {
        return protocol;
    }

    public BufferedReader getReader() throws IOException {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getRealPath(String path) {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getRemoteAddr() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getRemoteHost() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    /**
     * The path is ignored. Every path gets the same dispatcher, either the default or the one set
     * below.
     */
    public RequestDispatcher getRequestDispatcher(String path) {
        return requestDispatcher;
    }

    public void setRequestDispatcher(RequestDispatcher requestDispatcher) {
        this.requestDispatcher = requestDispatcher;
    }

    public String getScheme() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getServerName() {
        return serverName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public boolean isSecure() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public void setServletPath(String servletPath) {
        this.servletPath = servletPath;
    }

    /**
     * Returns the stored buffer itself, so a caller that appends to it changes what later calls
     * return. Null until setRequestURL is called.
     */
    public StringBuffer getRequestURL() {
        return requestUrl;
    }

    /**
     * Copies the string into a new buffer, so later changes to the returned buffer do not touch
     * the caller's string.
     */
    public void setRequestURL(String requestUrl) {
        this.requestUrl = new StringBuffer(requestUrl);
    }

}
