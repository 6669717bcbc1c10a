package com.telvetro.soa.esb.service.util.customj.parammap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A parameters class. 
 * 
 * <p>
 * Manages groups of input and output parameters.
 * 
 *  @see Parameter
 *  @see ParameterConfig
 *  @see ParameterMapping
 *  
 */
public class Parameters
{
    /** a map of input parameters */
    private Map<String, Parameter> inputParameterMap = new HashMap<String, Parameter>();
    
    /** a map of output parameters */
    private Map<String, Parameter> outputParameterMap = new HashMap<String, Parameter>();
    
    /**
     * Adds an input parameter.
     * 
     * @param parameter The parameter to be added.
     */
    public void addInputParameter( Parameter parameter )
    {
        // Keys are parameter names, so a later parameter with the same name replaces an earlier
        // one; a null name is allowed by HashMap.
        inputParameterMap.put( parameter.getName(), parameter );
    }
    
    /**
     * Adds an output parameter.
     * 
     * @param parameter The parameter to be added.
     */
    public void addOutputParameter( Parameter parameter )
    {
        // An output that replaces another here drops the earlier one, and only the last is written
        // back to the message.
        outputParameterMap.put( parameter.getName(), parameter );
    }
    
    /**
     * Retrieves the specified input parameter by name.
     * 
     * @param parameterName The name of the parameter to retrieve.
     * @return Parameter The parameter or null.
     */
    public Parameter getInputParameter( String parameterName )
    {
        return( inputParameterMap.get( parameterName ));
    }
    
    /**
     * Retrieves the specified output parameter by name.
     * 
     * @param parameterName The name of the parameter to retrieve.
     * @return Parameter The parameter or null.
     */
    public Parameter getOutputParameter( String parameterName )
    {
        return( outputParameterMap.get( parameterName ));
    }
    
    /**
     * Retrieves a collection of input parameters.
     * 
     * @return Collection<Parameter> The collection of input parameters.
     */
    public Collection<Parameter> getInputParameters()
    {
        // The returned collection is a live view of the map, and HashMap gives no iteration order.
        return( inputParameterMap.values());
    }
    
    /**
     * Retrieves a collection of output parameters.
     * 
     * @return Collection<Parameter> The collection of output parameters.
     */
    public Collection<Parameter> getOutputParameters()
    {
        // Output updates follow this unordered view, so parts added to the message may come in any
        // order.
        return( outputParameterMap.values());
    }
}
