package com.telvetro.soa.esb.service.util.customj;

import com.telvetro.soa.esb.service.util.customj.parammap.Parameter;
import com.telvetro.soa.esb.service.util.customj.parammap.ParameterConfig;
import com.telvetro.soa.esb.service.util.customj.parammap.ParameterMapping;
import com.telvetro.soa.esb.service.util.customj.parammap.Parameters;
import com.telvetro.soa.esb.service.util.exception.ValidationException;
import com.telvetro.soa.esb.service.util.exception.XMLException;
import com.telvetro.soa.esb.service.util.xml.XMLParserFactory;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageException;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xq.XQServiceException;

/**
 * An abstract implementation of an {@link XQService} that supports input
 * and output parameters defined in an XML configuration file.
 * 
 * <p>
 * The XML file name must specified in the "parameterMappingFile" service
 * parameter.
 * 
 * <p> 
 * It provides a base {@link XQService} implementation that will decompose
 * input messages into their parameters and validate them.
 * 
 * <p>
 * It then issues a callback passing the parameters values to a subclass
 * that must implement and override the {@link #processRequest(XQServiceContext, XQEnvelope, Parameters)}
 * method. This method can access the input parameters and set the values
 * on output parameters which will be converted to updated values in the
 * outbound message.
 * 
 * <p>  
 * Parameter mappings are defined in the XML configuration file as part
 * of the {@link ParameterMapping} class.
 * 
 *
 * @see XQService
 * 
 */
public abstract class XQServiceWithParameterMapping extends AbstractXQService
{
    /* Parameter mapping file service parameter */
    private static final String PARAMETER_MAPPING_FILE_PARAMETER = "parameterMappingFile";
    
    /**
     * Location of parameter mapping parser information within classpath.
     * 
     */
    private static final String PARAMETER_MAPPING_PARSER_CONFIG = "ParameterMappingParser.xml";
    
    /** The parameter mapping information from the configuration file */
    private ParameterMapping parameterMapping;
    
    /**
     * Creates an XQServiceWithParameterMapping.
     * 
     * @param serviceName The name of the service.
     */
    public XQServiceWithParameterMapping( String serviceName )
    { 
        super( serviceName );
    }

    /**
     * Initializes this service.
     * 
     * In addition to calling the superclass initialization, it reads and parses
     * the parameter mapping file, ensuring that it's a valid file.
     * 
     * @param initialContext The initial context to be set
     * @throws XQServiceException Thrown if any initialization step fails.
     */
    @Override
    public void init( XQInitContext initialContext ) throws XQServiceException
    { 
        // The superclass must run first because it sets m_xqLog, which is used on the next lines.
        super.init( initialContext );
       
        // Obtain the parameter mapping file specfied from the container and use it.
        String parameterMappingFile = 
            initialContext.getParameters().getParameter( PARAMETER_MAPPING_FILE_PARAMETER, 1 );
        // Only the first value of the service parameter is used, shown by the argument 1.
        m_xqLog.logInformation( "Reading parameter mapping file " + parameterMappingFile );

        try
        {
            // A missing or bad mapping file makes init fail, so the service never starts with a
            // null mapping.
            parameterMapping = 
                (ParameterMapping)XMLParserFactory.getParser().parse( parameterMappingFile, PARAMETER_MAPPING_PARSER_CONFIG );
        }
        catch( XMLException xe )
        {
            throw new XQServiceException( "Failed to parse XML configuration file", xe );
        }
        
        // This relies on ParameterMapping.toString, which walks both lists and fails if either is
        // null.
        m_xqLog.logInformation( "Initialized with the following information " + parameterMapping );
    }
    
    /**
     * Processes the message, extracting parameters when defined in the parameter
     * mapping file.
     * 
     * @param ctx The service context.
     * @param env The envelope to be processed.
     * @throws XQServiceException When processing passed up to the subclass fails.
     */
    @Override
    protected void processMessage( XQServiceContext ctx, XQEnvelope env )
        throws XQServiceException, XQMessageException
    {
        XQMessage msg = env.getMessage();
        Parameters parameters = new Parameters();
        
        /*
         * Parameter Mapping. 
         * 
         * Ensure the validity then evaluate 
         * the parameters to their actual values.
         */
        try
        {
            // Validate, evaluate then add the evaluated parameters.
            for( ParameterConfig inputParameterConfig : parameterMapping.getInputParameterConfigs() )
            {
                // Input values are read from the message before the subclass runs, so an invalid
                // input config aborts the message before any subclass work.
                parameters.addInputParameter( inputParameterConfig.evaluate( msg ));
            }
            
            // Create new parameters for the output.
            for( ParameterConfig outputParameterConfig : parameterMapping.getOutputParameterConfigs() )
            {
                // Output parameters start from the configured default value, and the subclass
                // overwrites them.
                parameters.addOutputParameter( outputParameterConfig.createParameter());
            }
        
            // Subclass can utilize any input parameters, setting values on the output parameters.
            processRequest( ctx, env, parameters );
            
            /*
             * Parameter Mapping.
             * 
             * Update the message with any output parameters.
             */
            for( Parameter outputParameter : parameters.getOutputParameters() )
            {
                // Each output parameter is matched back to its config by name, and a duplicate
                // config name means only the first match is used.
                ParameterConfig outputParameterConfig =
                    parameterMapping.getOutputParameterConfig( outputParameter.getName()); 
                // Outputs update the same message object, so the envelope that is forwarded
                // carries the new headers or parts.
                outputParameterConfig.update( msg, outputParameter );
            }
        }
        catch( ValidationException ve )
        {
            // Only validation errors are wrapped here, and message errors go up to service(),
            // which wraps them there.
            throw new XQServiceException( "Parameter mapping configuration failed validation", ve );
        }
    }   
    
    /**
     * Subclases must override this in order to process the request with the selected
     * and valid input parameters. Any return values must be set on the output parameters.
     * 
     * @param ctx The service context for this service.
     * @param env The message envelope to be processed.
     * @param parameters The valid parameters present in the envelope, ready for use.
     * @throws XQServiceException From subclass when unable to successfully process the envelope.
     */
    protected abstract void processRequest( XQServiceContext ctx, XQEnvelope env, Parameters parameters )
        throws XQServiceException;
}
