/*
 * Tests the REST adaptor service end to end through a test container, along with the servlet
 * bridge and error collection it uses. onlyPart runs RESTAdaptorService on a message built from
 * option-style arguments and requires exactly one output envelope holding one text/xml part. The
 * account tests cover a query-string GET, a form POST body, and account 99912, whose data access
 * fails. RecordingServlet and serve check how HttpXQServlet turns the receive URL and a form part
 * into request parameters, and when the envelope is forwarded.
 */
package com.telvetro.soa.esb.adaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sonicsw.xq.Container;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQLog;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQParameters;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQServiceContext;
import com.telvetro.soa.esb.adaptor.rest.customj.RESTAdaptorService;
import com.telvetro.soa.esb.adaptor.util.customj.HttpXQServlet;
import com.telvetro.soa.esb.adaptor.util.exception.ErrorCollection;
import com.telvetro.soa.esb.adaptor.util.exception.ErrorCollectionXMLGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class RESTAdaptorServiceTest {

	/**
	 * Passed after -header as one name=value string; GET tests append the query string straight
	 * onto it.
	 */
	private static final String URL = "X-HTTP-ReceiveURL=http://localhost/rest/findTransactions";

	private static XQPart onlyPart(String... args) throws Exception {
		String[] all = new String[args.length + 1];
		// The service class name goes first, ahead of the caller's options.
		all[0] = RESTAdaptorService.class.getName();
		System.arraycopy(args, 0, all, 1, args.length);
		// Holds the envelopes the service sent on; exactly one is expected.
		List<XQEnvelope> out = Container.run(all);
		assertEquals(1, out.size());
		XQMessage msg = out.get(0).getMessage();
		assertEquals(1, msg.getPartCount());
		XQPart part = msg.getPart(0);
		assertEquals("text/xml", part.getContentType());
		return part;
	}

	/**
	 * Checks three known transactions by number, two of them also by amount and one by
	 * description; the first assert prints the whole XML on failure.
	 */
	private static void assertTransactions(String xml) {
		assertTrue(xml, xml.contains("<number>1097</number>") && xml.contains("<amount>45.77</amount>"));
		assertTrue(xml.contains("<number>1098</number>") && xml.contains("<amount>1225.79</amount>"));
		assertTrue(xml.contains("<number>1099</number>")
				&& xml.contains("<description>AUTOMATED DEBIT CREDIT CARD E-PAYMENT</description>"));
	}

	@Test
	public void getAddsAPartWithTheTransactions() throws Exception {
		// GET: the account number comes only from the query string.
		assertTransactions((String) onlyPart("-header", URL + "?accountNumber=12345").getContent());
	}

	@Test
	public void postReplacesTheBodyPartWithTheTransactions() throws Exception {
		// POST: a form-encoded part with content id body carries the parameters; the single result
		// part keeps that id, so the body is replaced rather than a part being added.
		XQPart part = onlyPart("-header", URL, "-part", "body", "application/x-www-form-urlencoded",
				"accountNumber=12345");
		assertEquals("body", part.getContentId());
		assertTransactions((String) part.getContent());
	}

	@Test
	public void failingDataAccessGivesTheErrorCollection() throws Exception {
		// Account 99912 makes data access fail, so the reply holds the error collection with the
		// failure text and System Down, and no transactions.
		String xml = (String) onlyPart("-header", URL + "?accountNumber=99912").getContent();
		assertTrue(xml, xml.contains("<errors><error>Failed to access transaction data"));
		assertTrue(xml.contains("System Down"));
		assertFalse(xml.contains("<transaction>"));
	}

	/** Records the request it is handed, and does nothing else. */
	static class RecordingServlet extends HttpXQServlet {
		/**
		 * The last request handed to doGet or doPost; it stays null until one is dispatched.
		 */
		HttpServletRequest request;

		RecordingServlet() throws Exception {
			super("recording");
			// Initialised at construction with a new log and an empty parameter set, so each test
			// gets its own servlet.
			init(new XQInitContext(new XQLog(), new XQParameters()));
		}

		protected void doGet(HttpServletRequest request, HttpServletResponse response) {
			this.request = request;
		}

		protected void doPost(HttpServletRequest request, HttpServletResponse response) {
			this.request = request;
		}
	}

	private static RecordingServlet serve(XQEnvelope env) throws Exception {
		RecordingServlet servlet = new RecordingServlet();
		XQServiceContext ctx = new XQServiceContext();
		ctx.addIncoming(env);
		servlet.service(ctx);
		// The envelope must be outgoing exactly when it has at least one address: it is forwarded
		// with a reply address and dropped without one.
		assertEquals(env.getAddresses().hasNext(), ctx.getOutgoing().contains(env));
		return servlet;
	}

	@Test
	public void queryStringAndPostBodyBecomeParameters() throws Exception {
		XQMessage msg = new XQMessage();
		// The repeated a keeps its last value, 3; + decodes to a space and %21 to !, and each
		// value is a single decoded string.
		msg.setStringHeader("X-HTTP-ReceiveURL", "http://h/rest/x?a=1&b=two+words%21&a=3");
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("a", "3");
		expected.put("b", "two words!");
		assertEquals(expected, serve(new XQEnvelope(msg, "reply")).request.getParameterMap());

		// empty values, before the next parameter and at the end
		msg = new XQMessage();
		// a= before & and c= at the end both give the empty string, not a missing key; the puts
		// below overwrite the earlier expected entries and add c.
		msg.setStringHeader("X-HTTP-ReceiveURL", "http://h/rest/x?a=&b=2&c=");
		expected.put("a", "");
		expected.put("b", "2");
		expected.put("c", "");
		assertEquals(expected, serve(new XQEnvelope(msg, "reply")).request.getParameterMap());

		msg = new XQMessage();
		msg.setStringHeader("X-HTTP-ReceiveURL", "http://h/rest/x");
		// With no query string, the form part supplies c=4, and the request URL shows it appended
		// as ?c=4.
		msg.addPart(msg.createPart("c=4".getBytes(), "application/x-www-form-urlencoded"));
		HttpServletRequest request = serve(new XQEnvelope(msg, "reply")).request;
		assertEquals("http://h/rest/x?c=4", request.getRequestURL().toString());
		assertEquals("4", request.getParameter("c"));
	}

	@Test
	public void messageWithoutAddressesIsNotForwarded() throws Exception {
		XQMessage msg = new XQMessage();
		msg.setStringHeader("X-HTTP-ReceiveURL", "http://h/rest/x");
		// No addresses, so serve's check requires that the envelope is not forwarded.
		serve(new XQEnvelope(msg));
	}

	@Test
	public void onlyErrorsAndFieldErrorsTakePrecedence() throws Exception {
		// A message alone leaves hasErrors false, and one field error makes it true; the XML puts
		// field errors before messages inside one errors element.
		ErrorCollection errors = new ErrorCollection();
		errors.addMessages("just a message");
		assertFalse(errors.hasErrors());
		errors.addFieldError("accountNumber=[required]");
		assertTrue(errors.hasErrors());
		String xml = ErrorCollectionXMLGenerator.generate(errors);
		assertTrue(xml, xml.contains("<errors><field-error>accountNumber=[required]</field-error>"
				+ "<message>just a message</message></errors>"));
	}
}
