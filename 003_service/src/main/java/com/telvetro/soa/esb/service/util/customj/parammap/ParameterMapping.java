package com.telvetro.soa.esb.service.util.customj.parammap;

import java.util.List;

/**
 * A parameter mapping class.
 * 
 * <p>
 * This represents a parameter mapping, listing the input and output
 * {@link ParameterConfig} for a given message processing step.
 * 
 * 
 * @see ParameterConfig
 * @see Parameter
 * 
 */
public class ParameterMapping
{
    /** The input parameter configurations */
    private List<ParameterConfig> inputParameterConfigs;
    
    /** The output parameter configurations */
    private List<ParameterConfig> outputParameterConfigs;
    
    /**
     * Retrieves the list of input parameter configurations.
     * 
     * @return List<ParameterConfig> The list of input parameter configurations.
     */
    public List<ParameterConfig> getInputParameterConfigs()
    {
        return inputParameterConfigs;
    }

    /***
     * Sets the list of input parameter configurations.
     * 
     * @param inputParameterConfigs The list of input parameter configurations.
     */
    public void setInputParameterConfigs( List<ParameterConfig> inputParameterConfigs )
    {
        this.inputParameterConfigs = inputParameterConfigs;
    }

    /**
     * Retrieves the list of output parameter configurations.
     * 
     * @return List<ParameterConfig> The list of output parameter configurations.
     */
    public List<ParameterConfig> getOutputParameterConfigs()
    {
        return outputParameterConfigs;
    }
    
    /**
     * Sets the list of output parameter configurations.
     * 
     * @param outputParameterConfigs The list of output parameter configurations.
     */
    public void setOutputParameterConfigs( List<ParameterConfig> outputParameterConfigs )
    {
        this.outputParameterConfigs = outputParameterConfigs;
    }
    
    /**
     * Retrieves the specified output parameter configuration by name.
     * 
     * @param parameterName The name of the parameter.
     * @return ParameterConfig The parameter configuration or null.
     */
    public ParameterConfig getOutputParameterConfig( String parameterName )
    {
        ParameterConfig result = null;
        
        // This fails if the output list was never set, and a config with a null name fails on the
        // equals call.
        for( ParameterConfig parameterConfig : outputParameterConfigs )
        {
            // The first match wins, so later configs with the same name are never returned.
            if( parameterConfig.getName().equals( parameterName ))
            {
                result = parameterConfig;
                break;
            }
        }
        
        // A null return means the caller must handle a missing name; processMessage does not, and
        // fails on it.
        return result;
    }
    
    /**
     * Returns a name-value string representation of the parameter mapping.
     * 
     * @return String Name-value representation of the parameter mapping.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( this.getClass());
        sb.append( "\n{" );
        sb.append( "\n\n\tinputParameterConfigs\n\t{" );
        // Both lists must be set before this is called, or it fails.
        for( ParameterConfig inputParameterConfig : inputParameterConfigs )
        {
            sb.append( "\n\t\t" );
            sb.append( inputParameterConfig );
        }
        sb.append( "\n\t}" );
         sb.append( "\n\n\toutputParameterConfigs\n\t{" );
        for( ParameterConfig outputParameterConfig : outputParameterConfigs )
        {
            sb.append( "\n\t\t" );
            sb.append( outputParameterConfig );
        }
        sb.append( "\n\t}" );
        sb.append( "\n}\n" );
        return sb.toString();
    }
}
