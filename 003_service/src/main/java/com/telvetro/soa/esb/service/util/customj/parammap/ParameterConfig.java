package com.telvetro.soa.esb.service.util.customj.parammap;

import com.telvetro.soa.esb.service.util.StringUtil;
import com.telvetro.soa.esb.service.util.ValidationUtil;
import com.telvetro.soa.esb.service.util.exception.ValidationException;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageException;
import com.sonicsw.xq.XQPart;

/**
 * A parameter configuration class.
 * 
 * <p>
 * This represents a parameter configuration, specifying the information
 * required to evaluate a parameter in the context of a message as well as
 * update the values of output parameters within the content of a message.
 * 
 * 
 * @see Parameter
 * @see ParameterMapping
 * 
 */
public class ParameterConfig extends Parameter
{
    /** The name of the JMS Property compartment type */
    private static final String JMS_PROPERTY_COMPARTMENT_TYPE = "JMSProperty";
    
    /** The name of the XQPart compartment type */
    private static final String XQ_PART_COMPARTMENT_TYPE = "XQPart";
    
    /** The name of compartment that this parameter is located within */
    private String compartmentName;
    
    /** The type of compartment that this parameter is located within */
    private String compartmentType;
    
    /**
     * The index of the compartement (i.e. if there are multiple XQParts).
     */
    private int compartmentIndex = -1;
    
    /**
     * Retrieves the name of the compartment that the parameter resides in.
     * 
     * @return String The name of the compartment.
     */
    public String getCompartmentName()
    {
        return compartmentName;
    }
    
    /**
     * Sets the name of the compartment that the parameter resides in.
     * 
     * @param compartmentName The name of the compartment.
     */
    public void setCompartmentName( String compartmentName )
    {
        this.compartmentName = compartmentName;
    }
    
    /**
     * Retrieves the type of the compartment that the parameter resides in.
     * 
     * @return String The type of the compartment.
     */
    public String getCompartmentType()
    {
        return compartmentType;
    }

    /**
     * Sets the type of the compartment in which the parameter resides.
     * 
     * @param compartmentType The type of the compartment.  
     */
    public void setCompartmentType( String compartmentType )
    {
        this.compartmentType = compartmentType;
    }
    
    /**
     * Retrieves the index of the compartment from which the parameter was derived.
     * 
     * @return int The index of the compartment.
     */
    public int getCompartmentIndex()
    {
        return compartmentIndex;
    }

    /**
     * Sets the index of the compartment from which the parameter was derived.
     * 
     * @param compartmentIndex The index of the compartment.
     */
    public void setCompartmentIndex( int compartmentIndex )
    {
        this.compartmentIndex = compartmentIndex;
    }

    /**
     * Evaluates an incoming message, evaluating the parameter configuration
     * by obtaining the parameter value from the specified compartment
     * on the inbound message.
     * 
     * @param msg The message to be evaluated.
     * @return Parameter An evaulated parameter.
     * @throws ValidationException If any validation of the parameter configuration fails.
     * @throws XQMessageException If any errors occur retrieving parameters from the message.
     */
    public Parameter evaluate( XQMessage msg )
        throws ValidationException, XQMessageException
    {
        // The result starts with the configured value, so a literal value is returned unchanged
        // when no compartment is used.
        Parameter parameter = createParameter();
        
        // Ensure a valid parameter configuration.
        ValidationUtil.validateNotEmpty( this.getName(), "name" );
        ValidationUtil.validateNotEmpty( this.getType(), "type" );
        
        // A config takes either a literal value or a compartment, never both, and the else branch
        // enforces that.
        if( StringUtil.isEmpty( this.getValue()))
        {
            // If the value is empty, a missing compartmentType is an invalid compartment type.
            if( JMS_PROPERTY_COMPARTMENT_TYPE.equals( compartmentType ))
            {
                ValidationUtil.validateNotEmpty( this.compartmentName, "compartmentName" );
                parameter.setValue( msg.getStringHeader( compartmentName ));
            }
            else if( XQ_PART_COMPARTMENT_TYPE.equals( compartmentType ))
            {
                if( StringUtil.isEmpty( this.compartmentName ))
                {
                    // An unnamed part needs an index of 0 or more, and index and name are mutually
                    // exclusive.
                    ValidationUtil.validateNotEmptyPositiveInteger( this.compartmentIndex, "compartmentIndex" );
                    // The part content is cast to String, so a part with any other content type
                    // fails here.
                    parameter.setValue( (String)msg.getPart( this.compartmentIndex ).getContent() );
                }
                else
                {
                    parameter.setValue( (String)msg.getPart( this.compartmentName ).getContent() );
                    // This check runs after the part has been read, so a config with both a name
                    // and an index still reads the message before it is rejected.
                    ValidationUtil.validateEmptyPositiveInteger( this.compartmentIndex, "compartmentIndex" );
                }
            }
            else
            {
                throw new ValidationException( "Invalid compartment type " + this.compartmentType );
            }
        }
        else
        {
            ValidationUtil.validateEmpty( this.compartmentName, "compartmentName" );
            ValidationUtil.validateEmpty( this.compartmentType, "compartmentType" );
            ValidationUtil.validateEmptyPositiveInteger( this.compartmentIndex, "compartmentIndex" );
        }
        
        return parameter;
    }
    
    /**
     * Creates an updateable parameter from the parameter configuration.
     * 
     * @return Parameter An updateable parameter.
     */
    public Parameter createParameter()
    {
        Parameter parameter = new Parameter();
        parameter.setName( this.getName() );
        parameter.setType( this.getType() );
        parameter.setValue( this.getValue() );
        return parameter;
    }
    
    /**
     * Updates the message with the specified parameter in accordance
     * with the configuration.
     * 
     * @param msg The message to be updated.
     * @param parameter The parameter from which the updated value will be obtained.
     * @throws ValidationException If any validation of the parameter configuration fails.
     * @throws XQMessageException If any problems occur setting parts or headers on the message.
     */
    public void update( XQMessage msg, Parameter parameter )
        throws ValidationException, XQMessageException
    {
        // Ensure a valid configuration.
        ValidationUtil.validateNotEmpty( this.getName(), "name" );
        // Output configs need an explicit compartment, unlike inputs, which may use a literal
        // value.
        ValidationUtil.validateNotEmpty( this.compartmentType, "compartmentType" );
        ValidationUtil.validateNotEmpty( this.compartmentName, "compartmentName" );

        if( compartmentType.equals( JMS_PROPERTY_COMPARTMENT_TYPE ))
        {
            msg.setStringHeader( compartmentName, parameter.getValue());
        }
        else if( compartmentType.equals( XQ_PART_COMPARTMENT_TYPE ))
        {
            // A new part is appended on every update, so any existing part with the same content
            // id is left in place.
            XQPart part = msg.createPart();
            part.setContentId( compartmentName );
            // The value is stored as content type "text" whatever the parameter type is.
            part.setContent( parameter.getValue(), "text" );
            msg.addPart( part );
        }
        else
        {
            throw new ValidationException( "Invalid compartment type " + compartmentType );
        }
    }
    
    /** 
     * Retrieves a String name/value pair representation of this parameter.
     * 
     * @return String 
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "{" );
        sb.append( "name=" + this.getName());
        sb.append( ", type=" + this.getType());
        sb.append( ", value=" + this.getValue());
        sb.append( ", compartmentName=" + compartmentName );
        sb.append( ", compartmentType=" + compartmentType );
        sb.append( ", compartmentIndex=" + compartmentIndex );
        sb.append( "}" );
        return sb.toString();
    }
}
