package com.telvetro.soa.esb.service.xquery.customj;

import com.telvetro.soa.esb.service.util.customj.XQServiceWithParameterMapping;
import com.telvetro.soa.esb.service.util.customj.parammap.Parameter;
import com.telvetro.soa.esb.service.util.customj.parammap.Parameters;
import com.telvetro.soa.esb.service.util.exception.XMLException;
import com.telvetro.soa.esb.service.util.xml.XMLParserFactory;
import com.telvetro.soa.esb.service.xquery.customj.config.XQQuery;
import com.telvetro.soa.esb.service.xquery.customj.config.XQueryServiceConfig;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQParameters;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xq.XQServiceException;

import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import net.sf.saxon.javax.xml.xquery.XQConnection;
import net.sf.saxon.javax.xml.xquery.XQDataSource;
import net.sf.saxon.javax.xml.xquery.XQException;
import net.sf.saxon.javax.xml.xquery.XQItem;
import net.sf.saxon.javax.xml.xquery.XQPreparedExpression;
import net.sf.saxon.javax.xml.xquery.XQResultSequence;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * A demo implementation of an ESB XQuery service.<br>
 * 
 * The implementation's details are abstracted by ESB API and the concrete XQJ implementation
 * can be configured.
 *
 */
public class XQueryService extends XQServiceWithParameterMapping {

	/** The name of the property containing the name of a configuration file to read on initialization */
	private static final String CONFIG_FILE_PARAMETER = "configFile";
	
	/** The name of the bean describing an XQJ implementation */
	private static final String XQJ_IMPL_BEAN = "xqueryImpl";
	
	/** The spring configuration file containing all bean definitions for the service */
	private static final String SPRING_CONFIG = "XQueryServiceBeans.xml";
	
	/**
	 * Compared ignoring case, so "XML" and "Xml" also bind as documents.
	 */
	private static final String XML_PARAMETER_TYPE = "xml";
	
	/** The config file for Castor XML Parser*/
	private static final String XQUERY_SERVICE_PARSER_CONFIG = "XQueryServiceConfigParser.xml";

	/** The service configuration */
	private XQueryServiceConfig config;
	
	/** The spring context the XQJ implementation comes from */
	private ClassPathXmlApplicationContext context;
	
	/** The XQJ connection */
	private XQConnection connection;
	
	public XQueryService() {
		super("XQueryService");
	}

	/**
	 * Reads the XQuery service settings, configures spring and establishes an XQuery connection.
	 */
	@Override
	public void init(XQInitContext initContext) throws XQServiceException {
		super.init(initContext);
		XQParameters params = initContext.getParameters();
		// The config file parameter is read as a URL by the parser, not as a classpath resource.
		String configFile = params.getParameter(CONFIG_FILE_PARAMETER, 1);
		m_xqLog.logInformation("Reading configuration file " + configFile);
		try {
			// The parse result is cast without a check, so the mapping file must map the root
			// element to XQueryServiceConfig.
			config = (XQueryServiceConfig) XMLParserFactory.getParser().parse(configFile, XQUERY_SERVICE_PARSER_CONFIG);
			m_xqLog.logInformation("Initialized with the following information " + config);
			// A new Spring context is built on each init, and only the data source bean is taken
			// from it.
			context = new ClassPathXmlApplicationContext(SPRING_CONFIG);
			XQDataSource ds = (XQDataSource) context.getBean(XQJ_IMPL_BEAN);
			// The one connection opened here is shared by every request this instance handles.
			connection = ds.getConnection();
		} catch (XQException e) {
			throw new XQServiceException("Failed to establish XQuery connection", e);
		} catch (XMLException e) {
			throw new XQServiceException("Failed to parse XQuery service configuration file", e);
		}
	}

	/**
	 * Executes a series of configured queries.
	 */
	@Override
	protected void processRequest(XQServiceContext ctx, XQEnvelope envelope,
			Parameters parameters) throws XQServiceException {
		try {
				// Queries run in configured order, each with all input parameters; a query's
				// result is not fed into later queries.
				for (XQQuery query : config.getQueries()) {
					XQPreparedExpression expression = prepareQueryAndBindParameters(query.getExpression(), parameters);
					try {
						// An output name with no matching output parameter makes this null, so the
						// next line would throw.
						Parameter p = parameters.getOutputParameter(query.getOutputParameterName());
						p.setValue(getQueryResult(expression));
					} finally {
						expression.close();
					}
				}
		} catch (XQException e) {
			throw new XQServiceException(e);
		}
	}

	/**
	 * Retrieves the query result
	 * @param query
	 * @return a String representation of the query result
	 * @throws XQException
	 */
	private String getQueryResult(XQPreparedExpression query) throws XQException {
		XQResultSequence rs = query.executeQuery();
		StringBuilder result = new StringBuilder();
		while (rs.next()) {
			XQItem item = rs.getItem();
			// Each item is followed by a newline, so two items give "a\nb\n" and an empty result
			// gives "".
			result.append(item.getItemAsString(null));
			result.append('\n');
		}
		rs.close();
		return result.toString();
	}

	/**
	 * Prepares the given XQuery and binds the parameters needed by this query.
	 * @param queryString - the query text
	 * @param parameters - the parameters
	 * @return a prepared expression ready for execution 
	 * @throws XQException
	 */
	private XQPreparedExpression prepareQueryAndBindParameters(
			String queryString, Parameters parameters) throws XQException {
		XQPreparedExpression query = connection.prepareExpression(queryString);
		for (Parameter p : parameters.getInputParameters()) {
			// The name must not go on as a longer name, so "$id" does not match "$idList".
			if (Pattern.compile("\\$" + Pattern.quote(p.getName()) + "(?![\\w.-])").matcher(queryString).find()) {
				// The name has no namespace, so it matches only external variables declared
				// without a prefix.
				QName pname = new QName(p.getName());
				if (p.getType().equalsIgnoreCase(XML_PARAMETER_TYPE)) {
					query.bindDocument(pname, p.getValue(), null);
				} else {
					query.bindObject(pname, p.getValue(), null);
				}
			} 
		}
		return query;
	}

	/**
	 * Closes the XQuery connection and the spring context opened by init.
	 */
	@Override
	public void destroy() {
		try {
			connection.close();
		} catch (XQException e) {
			m_xqLog.logInformation("Failed to close the XQuery connection: " + e.getMessage());
		} finally {
			context.close();
		}
	}
}
