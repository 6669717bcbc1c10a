package com.telvetro.soa.esb.service.util.customj;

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
 * Base XQService implementation.
 * 
 * Provides a base XQService implementation that will extract the messages
 * from an XQEnvelope on the incoming queue, walk through them to process
 * them and place processed messages onto the outgoing queue if any additional
 * addresses have been specified.
 * 
 */
public abstract class AbstractXQService implements XQService
{
    /** The name of this service */
    private String name;
    
    /** The initial context for this service */
    private XQInitContext initialContext;
    
    /** The XQLog for this service */
    protected XQLog m_xqLog;
    
    /**
     * Create an AbstractXQService.
     * 
     * @param name The name of this service.
     */
    public AbstractXQService( String name )
    {
        this.name = name;
    }
    
    /**
     * Initializes the service.
     * <p>
     * Sets the initial context and logger.
     * 
     * @param initialContext The initial context to be set 
     */
    public void init( XQInitContext initialContext )
        throws XQServiceException
    {
        this.initialContext = initialContext;
        
        // The log is set only here, so calling service() before init() fails on the first log
        // call.
        m_xqLog = initialContext.getLog();
        m_xqLog.logInformation( "[" + name + "] Initializing ..." );
    }
    
    /**
     * Template method for processing a message.
     * <p>
     * Doesn't need to be overridden if there isn't any custom pre-processing
     * required before parts - if any - are service.
     *
     * @param ctx The service context.
     * @param env The envelope in question.
     * @throws XQServiceException Thrown by subclasses.
     * @throws XQMessageException Thrown by subclasses.
     */
    protected void processMessage( XQServiceContext ctx, XQEnvelope env )
        throws XQServiceException, XQMessageException
    {
        // NO - OP
    }
    
    /**
     * Template method for processing a part within a message.
     * 
     * @param ctx The service context
     * @param env The current envelope contain in the message
     * @param msg The current message containing the part
     * @param part The part to be service
     * @param partIndex The index of the part within the message, 0 based
     * @throws XQServiceException Thrown by subclass
     * @throws XQMessageException Thrown by subclass
     */
    protected void processPart( XQServiceContext ctx, XQEnvelope env, XQMessage msg, XQPart part, int partIndex )
        throws XQServiceException, XQMessageException 
    {
        // NO - OP
    }
    
    /**
     * Walks the message parts processing them.
     * 
     * The implementation calls processMessage prior to processing parts.
     * 
     * After the part processing the message is checked to ensure an additional
     * address exists on the envelope. If so the envelope is forwarded to the
     * outgoing queue.
     * <p>
     * Subclasses must describe what they're going to be processing.
     * 
     * @param ctx The service context.
     * @throws XQServiceException If a generic problem occurs.
     */
    public void service( XQServiceContext ctx ) 
        throws XQServiceException
    {
        if( ctx == null )
        {
            throw new XQServiceException( "Service Context cannot be null." );
        }
        
        // All queued envelopes are drained in one call, and a null envelope is skipped without
        // being forwarded.
        while( ctx.hasNextIncoming())
        {
            XQEnvelope env = ctx.getNextIncoming();
            
            if( env != null )
            {
                try
                {
                    m_xqLog.logInformation( "[" + name + "] Processing message ..." );
                    // The message hook runs before any part is visited, so a subclass can rely on
                    // setup it does there during processPart.
                    processMessage( ctx, env );
                    
                    XQMessage msg = env.getMessage();
        
                    // Exactly one of processPart or processPartless runs for a message, never
                    // both.
                    if( msg.getPartCount() > 0 )
                    {
                        m_xqLog.logInformation( "[" + name + "] Processing message parts..." );
                        
                        // The part count is read again on every pass, so parts a hook adds are
                        // visited too; a part added on each pass would keep the loop running.
                        for( int i=0; i<(msg.getPartCount()); i++ )
                        {
                            XQPart prt = msg.getPart( i );
                            m_xqLog.logInformation( "[" + name + "] Processing message part " + i );
                            processPart( ctx, env, msg, prt, i );
                        }
                    }
                    else
                    {
                        m_xqLog.logInformation( "[" + name + "] Processing message with no parts..." );
                        processPartless( ctx, env, msg );
                    }
                }               
                catch( XQMessageException me )
                {
                    // Message errors are wrapped and stop the whole drain loop, so later envelopes
                    // from this call are left unprocessed.
                    throw new XQServiceException( "Exception accessing XQMessage: " + me.getMessage(), me );
                }
                
                Iterator addressList = env.getAddresses();
                
                // An envelope with no addresses is consumed here and not passed on.
                if( addressList.hasNext() )
                {
                    ctx.addOutgoing( env );
                }
            }
        }
    }
    
    /**
     * Template method for processing a message without parts.
     * 
     * @param ctx The service context.
     * @param env The current envelope.
     * @param msg The current message.
     * @throws XQServiceException Thrown by sublcass.
     * @throws XQMessageException Thrown by subclass.
     */
    protected void processPartless( XQServiceContext ctx, XQEnvelope env, XQMessage msg )
        throws XQServiceException, XQMessageException
    {
        // NO - OP
    }
    
    /**
     * Retrieves the initial context for this service.
     * 
     * @return XQInitContext The initial context for this service.
     */
    public XQInitContext getInitialContext()
    {
        return( initialContext );
    }
    
    /**
     * Retrieve the log for this service.
     * 
     * @return XQLog The log.
     */
    public XQLog getLog()
    {
        return( m_xqLog );
    }
    
    /**
     * Retrieve the name of this service.
     * 
     * @return String The name of this service
     */
    public String getName()
    {
        return( name );
    }
    
    /***
     * Destroy this - NO-OP right now.
     */
    public void destroy() {}
}
