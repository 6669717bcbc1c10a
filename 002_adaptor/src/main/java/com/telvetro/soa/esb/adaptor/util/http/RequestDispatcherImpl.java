package com.telvetro.soa.esb.adaptor.util.http;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/** Very simple request dispatcher.
 *
 */
public class RequestDispatcherImpl implements RequestDispatcher {

    /** Not implemented: does nothing.
     * 
     * @param req request to pass to other servlet. 
     * @param resp response to pass to other servlet. 
     * @throws ServletException servlet/error condition.
     * @throws IOException IO failure.
     */
    public void forward(ServletRequest req, ServletResponse resp) throws ServletException, IOException {
        //TODO: fix me.
    }

    /** {@inheritDoc} */
    public void include(ServletRequest request, ServletResponse response) throws ServletException,
            IOException {
        //TODO: fix me.
        
    }

}
