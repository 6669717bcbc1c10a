package com.telvetro.soa.esb.adaptor.util.customj;

import com.sonicsw.xq.XQContext;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQLog;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageException;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQService;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xq.XQServiceException;

import java.util.Iterator;

/**
 * Base for ESB services: it drains incoming envelopes, hands each one to the message and part
 * hooks, and forwards it if it has addresses.
 */
public abstract class AbstractXQService implements XQService {

	private String name;
	protected XQLog m_xqLog;
	private XQInitContext initialContext;

	public AbstractXQService(String name) {
		this.name = name;
	}

	public void init(XQInitContext initialContext) throws XQServiceException {
		this.initialContext = initialContext;
		// The log is set only here, so calling service before init fails on the first log call.
		m_xqLog = initialContext.getLog();
		m_xqLog.logInformation("[" + name + "] Initializing ...");
	}

	/**
	 * Hook for processing request level actions.
	 * 
	 */
	protected abstract void processMessage(XQServiceContext ctx, XQEnvelope env) throws XQServiceException, XQMessageException;

	/**
	 * Abstract method to override in order to handle a single part of a message.
	 * 
	 * @param ctx
	 *            XQContext
	 * @param env
	 *            message envelope
	 * @param msg
	 *            xq message
	 * @param prt
	 *            message part
	 * @param i
	 *            index of the part
	 * 
	 * @throws XQServiceException
	 * @throws XQMessageException
	 */
	protected abstract void processPart(XQContext ctx, XQEnvelope env, XQMessage msg, XQPart prt, int i) throws XQServiceException, XQMessageException;

	/**
	 * This is implementation of method defined in XQService.
	 * 
	 * 
	 * @param ctx
	 *            XQServiceContext
	 * 
	 * @throws XQServiceException
	 */
	public void service(XQServiceContext ctx) throws XQServiceException {
		// used for exchanges between services
		if (ctx == null) {
			throw new XQServiceException("Service Context cannot be null.");
		}

		// Handles every queued envelope in one call; null envelopes are skipped.
		while (ctx.hasNextIncoming()) {
			// gets the incoming messages one by one
			XQEnvelope env = ctx.getNextIncoming();

			if (env != null) {
				try {
					m_xqLog.logInformation("[" + name + "] Processing message ...");
					processMessage(ctx, env);
					XQMessage msg = env.getMessage();
					// Messages with parts go through processPart once per part; messages without
					// parts go through processPartless instead.
					if (msg.getPartCount() > 0) {
						m_xqLog.logInformation("[" + name + "] Processing message parts...");
						// The part count is read on every pass, so parts added in processPart
						// during the loop are also visited.
						for (int i = 0; i < msg.getPartCount(); i++) {
							XQPart prt = msg.getPart(i);
							m_xqLog.logInformation("[" + name + "] Processing message part " + i);
							processPart(ctx, env, msg, prt, i);
						}
					} else {
						m_xqLog.logInformation("[" + name + "] Processing message with no parts...");
						processPartless(ctx, env, msg);
					}

				} catch (XQMessageException me) {
					// A message error stops the remaining envelopes in this call; they are not
					// processed.
					throw new XQServiceException("Exception accessing XQMessage: " + me.getMessage(), me);
				}

				Iterator addressList = env.getAddresses();
				// An envelope with no addresses is dropped rather than sent on.
				if (addressList.hasNext()) {
					ctx.addOutgoing(env);
				}
			}
		}
	}

	protected abstract void processPartless(XQContext ctx, XQEnvelope env, XQMessage msg) throws XQServiceException, XQMessageException;

	/**
	 * @return Returns the initialContext.
	 */
	public XQInitContext getInitialContext() {
		return initialContext;
	}

	/**
	 * @return Returns the xqLog.
	 */
	public XQLog getLog() {
		return m_xqLog;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.sonicsw.xq.XQService#destroy()
	 */
	public void destroy() {
		
	}

}
