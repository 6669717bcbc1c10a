package com.telvetro.soa.esb.adaptor.util.http;

import com.telvetro.soa.esb.adaptor.util.exception.NotImplementedException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/** Simple impl of the HttpServletResponse interface: what is written to getWriter is kept in a
 * buffer and given back by getOutput. The rest is not implemented (throws
 * NotImplementedException), or does nothing.
 *
 */
public class HttpServletResponseImpl extends HttpServletMessage implements HttpServletResponse {

    /**
     * Everything written through writer collects here.
     */
    private StringWriter output = new StringWriter();
    private PrintWriter writer = new PrintWriter(output);

    public PrintWriter getWriter() throws IOException {
        return writer;
    }

    /**
     * @return what was written to the writer so far.
     */
    public String getOutput() {
        // Flushed first, so nothing written through the PrintWriter is left out of the result.
        writer.flush();
        return output.toString();
    }

    /**
     * Nothing is sent before the ESB message is, so the response is never committed.
     */
    public boolean isCommitted() {
        return false;
    }

    public ServletOutputStream getOutputStream() throws IOException {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public void setContentLength(int length) {
    }

    public void setBufferSize(int size) {
    }

    public int getBufferSize() {
        // 0 reports no buffer; setBufferSize is ignored.
        return 0;
    }

    public void flushBuffer() throws IOException {
        writer.flush();
    }

    public void resetBuffer() {
        // Clears the text written so far by truncating the StringWriter's buffer; the writer stays
        // usable.
        output.getBuffer().setLength(0);
    }

    /**
     * Only the body is cleared; status and headers are never kept, so there is nothing else to
     * reset.
     */
    public void reset() {
        resetBuffer();
    }

    public void setLocale(Locale locale) {
    }

    public void addCookie(Cookie cookie) {
    }

    public boolean containsHeader(String name) {
        return false;
    }

    /**
     * The URL comes back unchanged; no session id is ever added.
     */
    public String encodeURL(String url) {
        return url;
    }

    public String encodeRedirectURL(String url) {
        return url;
    }

    public String encodeUrl(String url) {
        return url;
    }

    public String encodeRedirectUrl(String url) {
        return url;
    }

    public void sendError(int status, String message) throws IOException {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public void sendError(int status) throws IOException {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    public void sendRedirect(String location) throws IOException {
        //TODO: fix me.
        throw new NotImplementedException();
    }

    /**
     * Headers and status are dropped, which is why containsHeader always answers false.
     */
    public void setDateHeader(String name, long date) {
    }

    public void addDateHeader(String name, long date) {
    }

    public void setHeader(String name, String value) {
    }

    public void addHeader(String name, String value) {
    }

    public void setIntHeader(String name, int value) {
    }

    public void addIntHeader(String name, int value) {
    }

    public void setStatus(int status) {
    }

    public void setStatus(int status, String message) {
    }
}
