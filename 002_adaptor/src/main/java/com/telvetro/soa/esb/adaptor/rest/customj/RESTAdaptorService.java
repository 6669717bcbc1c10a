/*
 * Runs Struts 2 and Spring inside an ESB service by giving them in-memory servlet objects in place
 * of a web container. init builds one shared servlet context, starts Spring's context loader on it
 * and then the Struts filter dispatcher; destroy stops them in reverse order. Each request
 * arriving through the base class's doGet/doPost has its Struts action name cut from the URL after
 * "/rest/" and is run through the dispatcher. Its reply is written as XML: either the error
 * collection gathered from the value stack or the request's "resultXml" attribute.
 */
package com.telvetro.soa.esb.adaptor.rest.customj;

import com.telvetro.soa.esb.adaptor.util.customj.HttpXQServlet;
import com.telvetro.soa.esb.adaptor.util.exception.ErrorCollection;
import com.telvetro.soa.esb.adaptor.util.exception.ErrorCollectionXMLGenerator;
import com.telvetro.soa.esb.adaptor.util.http.FilterConfigImpl;
import com.telvetro.soa.esb.adaptor.util.http.HttpServletRequestImpl;
import com.telvetro.soa.esb.adaptor.util.http.ServletContextImpl;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.util.OgnlValueStack;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQServiceException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.dispatcher.FilterDispatcher;
import org.springframework.web.context.ContextLoaderListener;

/**
 * 
 * Handles the REST Adaptor requests and delegates to Struts and Spring
 * 
 *
 */
public class RESTAdaptorService extends HttpXQServlet {

	/**
	 * Request attribute that supplies the reply body when no errors were collected.
	 */
	private static final String RESULT_XML_ATTRIBUTE = "resultXml";
	/**
	 * Marker searched for in the request URL; the action name begins at its trailing slash.
	 */
	private static final String REST_CONTEXT_PATH = "/rest/";

	private ContextLoaderListener contextLoaderListener;
	/**
	 * Shared by the Spring listener and the Struts filter config; the event wrapping it is kept so
	 * destroy can hand the same event back to Spring.
	 */
	private ServletContext servletContext;
	private ServletContextEvent servletContextEvent;
	private FilterDispatcher filterDispatcher;

	

	public RESTAdaptorService() {
		super("RESTAdaptorService");
	}

	
	/* (non-Javadoc)
	 * @see com.telvetro.soa.esb.adaptor.util.customj.AbstractXQService#init(com.sonicsw.xq.XQInitContext)
	 */
	public void init(XQInitContext initialContext) throws XQServiceException {
		super.init(initialContext);
		try {
			// Order matters: servletContext and servletContextEvent are created here, and both
			// later steps read them.
			initServletContext();
			initSpring();
			initStruts();
		} catch (Exception e) {
			// Any failure in the three steps, checked or unchecked, reaches the ESB as one service
			// exception with the cause attached.
			throw new XQServiceException("Initialization failure", e);
		}
	}

	
	/**
	 * Create a servlet context object.
	 * 
	 */
	private void initServletContext() {
		servletContext = new ServletContextImpl();
		servletContextEvent = new ServletContextEvent(servletContext);
	}

	
	/**
	 * Initialize struts.
	 * 
	 * @throws javax.servlet.ServletException
	 */
	private void initStruts() throws ServletException {
		filterDispatcher = new FilterDispatcher();
		FilterConfigImpl filterConfig = new FilterConfigImpl("struts2");
		filterConfig.setServletContext(servletContext);
		// The filter config gets an empty parameter map, so no init parameters are passed to
		// Struts.
		filterConfig.setInitParameterMap(new HashMap());
		filterDispatcher.init(filterConfig);
	}

	
	/**
	 * Initialize spring.
	 * 
	 */
	private void initSpring() {
		contextLoaderListener = new ContextLoaderListener();
		contextLoaderListener.contextInitialized(servletContextEvent);
	}

	/**
	 * Generate ErrorCollection from struts valueStack.
	 * 
	 * @param request request object.
	 * @return ErrorCollection
	 */
	private ErrorCollection getErrors(HttpServletRequest request) {
		ErrorCollection errorCollection = new ErrorCollection();

		// Struts leaves its value stack in this request attribute; when the attribute is absent,
		// the collection is returned empty.
		OgnlValueStack stack = (OgnlValueStack) request
				.getAttribute("struts.valueStack");
		if (stack != null) {
			// Every entry is popped and visited.
			while (stack.size() > 0) {
				// Popping drains the stack, so a second call for the same request finds nothing.
				// Every ActionSupport on the stack contributes, not only the top one.
				Object object = stack.pop();
				if (object instanceof ActionSupport) {
					ActionSupport action = (ActionSupport) object;
					Iterator it = action.getFieldErrors().entrySet().iterator();
					while (it.hasNext()) {
						// Each field error is added as its map entry's text, in the form
						// "key=value".
						errorCollection.addFieldError(it.next().toString());
					}
					it = action.getActionErrors().iterator();
					while (it.hasNext()) {
						errorCollection.addError(it.next().toString());
					}
					it = action.getActionMessages().iterator();
					while (it.hasNext()) {
						errorCollection.addMessages(it.next().toString());
					}
				}
			}
		}

		return errorCollection;
	}

	/* (non-Javadoc)
	 * @see com.telvetro.soa.esb.adaptor.util.customj.HttpXQServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
		doPost(request, response);
	}

	/* (non-Javadoc)
	 * @see com.telvetro.soa.esb.adaptor.util.customj.HttpXQServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) {

		String requestUrl = request.getRequestURL().toString();
		
		m_xqLog.logInformation("Request URL 27: " + requestUrl);
		
		if (requestUrl != null) {

			// Compose Struts 2 Action Name

			int startOfContextPath = requestUrl.indexOf(REST_CONTEXT_PATH);

			if (startOfContextPath > -1) {
				int queryStringStart = requestUrl.indexOf(QUERY_STRING_SEPARATOR);
				// no query string: the action name runs to the end of the URL
				if (queryStringStart < 0) {
					queryStringStart = requestUrl.length();
				}

				String actionName = requestUrl.substring(startOfContextPath
						+ REST_CONTEXT_PATH.length() - 1, queryStringStart);

				m_xqLog.logInformation("Action: " + actionName);

				((HttpServletRequestImpl) request).setServletPath(actionName);

				PrintWriter out = null;
				try {
					out = response.getWriter();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					// Runs the action matched to the servlet path set above; errors and the result
					// are read back from the request afterwards.
					filterDispatcher.doFilter(request, response, null);
					response.setContentType("text/xml");
					// Errors take precedence: if any were collected, the result attribute is not
					// written.
					ErrorCollection errorCollection = getErrors(request);
					if (errorCollection.hasErrors()) {
						out.println(ErrorCollectionXMLGenerator
								.generate(errorCollection));
					} else {
						// If the action set no result attribute, println writes the text "null".
						out.println(request
								.getAttribute(RESULT_XML_ATTRIBUTE));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Failures from the dispatcher or from building the reply become an error
					// element holding the exception's toString.
					out.println("<error>Internal System Error " + e
							+ "</error>");
				}
				// Closing the writer ends the reply, which HttpXQServlet then reads back through
				// getOutput.
				out.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.sonicsw.xq.XQService#destroy()
	 */
	public void destroy() {
		// Shuts down in the reverse of init order: Struts first, then Spring with the same event
		// it was started with.
		filterDispatcher.destroy();
		contextLoaderListener.contextDestroyed(servletContextEvent);
	}

}
