/*
 * Stand-in for the ESB container (not to be had). It does the container's part for one message:
 * creates the service by class name, calls init with the -param values, hands it one envelope
 * addressed to one reply address, prints each outgoing envelope, and calls destroy.
 *
 * usage: Container SERVICE_CLASS [-param NAME=VALUE]... [-header NAME=VALUE]...
 *                  [-part CONTENT_ID CONTENT_TYPE CONTENT]...
 * A part's content is a String for text/* content types, bytes otherwise.
 */
package com.sonicsw.xq;

import java.util.List;
import java.util.Map;

public class Container {

	public static final String REPLY_ADDRESS = "reply";

	public static void main(String[] args) {
		try {
			for (XQEnvelope env : run(args))
				print(env);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/** Runs the service over the message the arguments describe; gives the outgoing envelopes. */
	public static List<XQEnvelope> run(String[] args) throws Exception {
		if (args.length == 0)
			throw new IllegalArgumentException("usage: Container SERVICE_CLASS [-param NAME=VALUE]..."
					+ " [-header NAME=VALUE]... [-part CONTENT_ID CONTENT_TYPE CONTENT]...");
		XQParameters params = new XQParameters();
		XQMessage msg = new XQMessage();
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("-param") || args[i].equals("-header")) {
				String pair = args[++i];
				int eq = pair.indexOf('=');
				if (eq < 0)
					throw new IllegalArgumentException("expected NAME=VALUE: " + pair);
				if (args[i - 1].equals("-param"))
					params.setParameter(pair.substring(0, eq), pair.substring(eq + 1));
				else
					msg.setStringHeader(pair.substring(0, eq), pair.substring(eq + 1));
			} else if (args[i].equals("-part")) {
				XQPart part = msg.createPart();
				part.setContentId(args[++i]);
				String contentType = args[++i];
				String content = args[++i];
				part.setContent(contentType.startsWith("text/") ? content : content.getBytes(), contentType);
				msg.addPart(part);
			} else {
				throw new IllegalArgumentException("unexpected argument: " + args[i]);
			}
		}
		XQService service = (XQService) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		service.init(new XQInitContext(new XQLog(), params));
		try {
			XQServiceContext ctx = new XQServiceContext();
			ctx.addIncoming(new XQEnvelope(msg, REPLY_ADDRESS));
			service.service(ctx);
			return ctx.getOutgoing();
		} finally {
			service.destroy();
		}
	}

	private static void print(XQEnvelope env) throws XQMessageException {
		XQMessage msg = env.getMessage();
		System.out.println("=== outgoing envelope to " + env.getAddresses().next());
		for (Map.Entry<String, String> header : msg.getHeaders().entrySet())
			System.out.println("header " + header.getKey() + "=" + header.getValue());
		for (int i = 0; i < msg.getPartCount(); i++) {
			XQPart part = msg.getPart(i);
			Object content = part.getContent();
			System.out.println("part " + i + " content-id=" + part.getContentId() + " content-type="
					+ part.getContentType());
			System.out.println(content instanceof byte[] ? new String((byte[]) content) : content);
		}
	}
}
