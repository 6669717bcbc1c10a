/*
 * Tests XQueryService and its parameter mapping. run gives the service a message with a customer
 * header, an order part of two items and a discount part, and uses one file as both the mapping
 * and the query configuration. The example file must yield an order-total header and a summary
 * part. Altered copies check that an unused input does no harm, that an unknown compartment type
 * fails validation, and that a missing file fails parsing. The remaining tests call
 * ParameterConfig.evaluate and update directly on messages built by hand.
 */
package com.telvetro.soa.esb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sonicsw.xq.Container;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQServiceException;
import com.telvetro.soa.esb.service.util.customj.parammap.Parameter;
import com.telvetro.soa.esb.service.util.customj.parammap.ParameterConfig;
import com.telvetro.soa.esb.service.util.customj.parammap.ParameterMapping;
import com.telvetro.soa.esb.service.util.exception.ValidationException;
import com.telvetro.soa.esb.service.xquery.customj.XQueryService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XQueryServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A relative path, so the tests must run with the module directory as the working directory.
	 */
	private static final File EXAMPLE = new File("example/XQueryServiceConfig.xml");

	/**
	 * The same file is passed as both parameterMappingFile and configFile; the items come to 10 ×
	 * 3 + 2.5 × 4 = 40.
	 */
	private static XQMessage run(String config) throws Exception {
		return Container.run(new String[] { XQueryService.class.getName(),
				"-param", "parameterMappingFile=" + config, "-param", "configFile=" + config,
				"-header", "customer=ACME",
				"-part", "order", "text/xml", "<order><item price='10' quantity='3'/><item price='2.5' quantity='4'/></order>",
				"-part", "discount", "text/plain", "10" }).get(0).getMessage();
	}

	@Test
	public void configuredQueriesWriteTheirResultsToAHeaderAndANewPart() throws Exception {
		XQMessage msg = run(EXAMPLE.toURI().toString());
		// 36 is 40 less 10 percent, the value of the discount part; the result ends in a newline.
		assertEquals("36\n", msg.getStringHeader("order-total"));
		// Three parts: the two inputs plus the new summary.
		assertEquals(3, msg.getPartCount());
		// items is the count of item elements, 2; EUR appears in no input that run supplies.
		assertEquals("<summary customer=\"ACME\" items=\"2\" currency=\"EUR\"/>\n", msg.getPart("summary").getContent());

		// an input "cust" is not bound to the query that uses $customer and does not declare $cust
		File prefix = tmp.newFile("prefix.xml");
		// Inserts an extra string input named cust, with the literal value A, as the first input
		// parameter.
		Files.write(prefix.toPath(), new String(Files.readAllBytes(EXAMPLE.toPath()))
				.replace("<input-parameters>", "<input-parameters><parameter name=\"cust\" type=\"string\" value=\"A\"/>").getBytes());
		// The total is unchanged, so the unmatched input does not break the query.
		assertEquals("36\n", run(prefix.toURI().toString()).getStringHeader("order-total"));
	}

	@Test
	public void badCompartmentTypeAndMissingConfigFail() throws Exception {
		File bad = tmp.newFile("bad.xml");
		// Replaces the customer input's JMSProperty compartment with Header, which the tests below
		// show is rejected.
		Files.write(bad.toPath(), new String(Files.readAllBytes(EXAMPLE.toPath()))
				.replace("compartment-type=\"JMSProperty\" compartment-name=\"customer\"",
						"compartment-type=\"Header\" compartment-name=\"customer\"").getBytes());
		try {
			run(bad.toURI().toString());
			fail();
		} catch (XQServiceException e) {
			// A validation failure reaches the caller as an XQServiceException with this message.
			assertEquals("Parameter mapping configuration failed validation", e.getMessage());
		}
		try {
			// A file that does not exist fails at parsing, before any validation.
			run(new File(tmp.getRoot(), "missing.xml").toURI().toString());
			fail();
		} catch (XQServiceException e) {
			assertEquals("Failed to parse XML configuration file", e.getMessage());
		}
	}

	/**
	 * Builds a string config named p; -1 stands for no index, and null for no name or value.
	 */
	private static ParameterConfig config(String type, String name, int index, String value) {
		ParameterConfig config = new ParameterConfig();
		config.setName("p");
		config.setType("string");
		config.setCompartmentType(type);
		config.setCompartmentName(name);
		config.setCompartmentIndex(index);
		config.setValue(value);
		return config;
	}

	private static void assertInvalid(ParameterConfig config, XQMessage msg) throws Exception {
		try {
			// Only a ValidationException passes; any other exception propagates and fails the
			// test.
			config.evaluate(msg);
			fail();
		} catch (ValidationException expected) {
		}
	}

	@Test
	public void evaluateReadsAHeaderAPartOrALiteral() throws Exception {
		XQMessage msg = new XQMessage();
		msg.setStringHeader("h", "from header");
		XQPart part = msg.createPart("from part", "text/plain");
		part.setContentId("named");
		// The first part added sits at index 0, and the named part at index 1.
		msg.addPart(msg.createPart("first part", "text/plain"));
		msg.addPart(part);

		assertEquals("from header", config("JMSProperty", "h", -1, null).evaluate(msg).getValue());
		// A part is found either by index or by content id.
		assertEquals("from part", config("XQPart", null, 1, null).evaluate(msg).getValue());
		assertEquals("from part", config("XQPart", "named", -1, null).evaluate(msg).getValue());
		// With no compartment given, the literal value is returned.
		assertEquals("literal", config(null, null, -1, "literal").evaluate(msg).getValue());

		// Rejected: both a name and an index, a part with neither, a header together with a
		// literal, a literal with an index, and the Header type.
		assertInvalid(config("XQPart", "named", 0, null), msg);
		assertInvalid(config("XQPart", null, -1, null), msg);
		assertInvalid(config("JMSProperty", "h", -1, "literal"), msg);
		assertInvalid(config(null, null, 0, "literal"), msg);
		assertInvalid(config("Header", "h", -1, null), msg);
	}

	@Test
	public void updateWritesAHeaderOrANewPart() throws Exception {
		XQMessage msg = new XQMessage();
		Parameter result = new Parameter();
		result.setValue("value");
		// update sets a header, or adds a new part whose content id is the compartment name.
		config("JMSProperty", "h", -1, null).update(msg, result);
		config("XQPart", "out", -1, null).update(msg, result);
		assertEquals("value", msg.getStringHeader("h"));
		assertEquals("value", msg.getPart("out").getContent());
		try {
			// Header is rejected on output just as on input.
			config("Header", "h", -1, null).update(msg, result);
			fail();
		} catch (ValidationException expected) {
		}

		ParameterMapping mapping = new ParameterMapping();
		mapping.setInputParameterConfigs(Arrays.asList(config("JMSProperty", "h", -1, null)));
		mapping.setOutputParameterConfigs(Arrays.asList(config("XQPart", "out", -1, null)));
		String text = mapping.toString();
		// Braces in toString must balance; splitting with limit -1 keeps trailing pieces, so each
		// piece count equals the number of braces plus one.
		assertEquals(text.split("\\{", -1).length, text.split("\\}", -1).length);
		// A name that matches no output config gives null, not an exception.
		assertNull(mapping.getOutputParameterConfig("other"));
	}
}
