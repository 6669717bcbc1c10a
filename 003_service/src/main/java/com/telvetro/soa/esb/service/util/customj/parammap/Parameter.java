package com.telvetro.soa.esb.service.util.customj.parammap;

/**
 * A parameter class.
 * 
 * <p>
 * A named, typed value: an input read from a message or an output written to it.
 * 
 * @see ParameterConfig
 * @see Parameters
 * 
 */
public class Parameter
{
    /** The name of the parameter */
    private String name;
    
    /** The type of the parameter, e.g. "xml" or "string" */
    private String type;
    
    /** The value of the parameter */
    private String value;
    
    public String getName()
    {
        return name;
    }
    
    public void setName( String name )
    {
        this.name = name;
    }
    
    public String getType()
    {
        return type;
    }
    
    /**
     * Any string is accepted; nothing here checks it against a known type.
     */
    public void setType( String type )
    {
        this.type = type;
    }
    
    /**
     * The value is kept as a string whatever the type says.
     */
    public String getValue()
    {
        return value;
    }
    
    public void setValue( String value )
    {
        this.value = value;
    }
}
