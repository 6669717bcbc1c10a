package com.telvetro.soa.esb.adaptor.util.http;

import com.telvetro.soa.esb.adaptor.util.exception.NotImplementedException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;

/** Base of the simple request and response: content type, character encoding, the parameters,
 * and the rest of the servlet request interface. In general the methods are either not
 * implemented (throw NotImplementedException), or return a simple null value.
 *
 */
public class HttpServletMessage extends AttributeCollection {

    private String contentType;
    private String characterEncoding;
    /**
     * Starts empty. getParameter casts each value to String, so a String[] value would throw
     * ClassCastException.
     */
    private Map parameterMap = new HashMap();

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }

    public void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    /**
     * Each value is a single String, as HttpXQServlet parses them from the URL.
     */
    public void setParameterMap(Map parameterMap) {
        this.parameterMap = parameterMap;
    }

    public Map getParameterMap() {
        return parameterMap;
    }

    public String getParameter(String name) {
        return (String) parameterMap.get(name);
    }

    public Enumeration getParameterNames() {
        return Collections.enumeration(parameterMap.keySet());
    }

    /**
     * At most one value, since the map holds single Strings; for a=1&a=3 only "3" is kept.
     */
    public String[] getParameterValues(String name) {
        String value = getParameter(name);
        return value == null ? null : new String[] { value };
    }

    /**
     * -1 is the servlet value for an unknown length.
     */
    public int getContentLength() {
        return -1;
    }

    /**
     * The JVM default, since no Accept-Language header is kept.
     */
    public Locale getLocale() {
        return Locale.getDefault();
    }

    public Enumeration getLocales() {
        return Collections.enumeration(Collections.singletonList(getLocale()));
    }

    /**
     * Null is what the servlet interface returns when a request has no cookies.
     */
    public Cookie[] getCookies() {
        return null;
    }

    public String getHeader(String name) {
        return null;
    }

    /**
     * Empty, never null, since no headers are kept.
     */
    public Enumeration getHeaders(String name) {
        return Collections.enumeration(Collections.EMPTY_LIST);
    }

    public Enumeration getHeaderNames() {
        return Collections.enumeration(Collections.EMPTY_LIST);
    }

    /**
     * -1 is what the servlet interface returns for an absent header, here for every name.
     */
    public long getDateHeader(String name) {
        return -1;
    }

    public int getIntHeader(String name) {
        return -1;
    }

    public int getRemotePort() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getLocalName() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public String getLocalAddr() {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public int getLocalPort() {
        //TODO: fix me.
        throw new NotImplementedException();
    }
}
