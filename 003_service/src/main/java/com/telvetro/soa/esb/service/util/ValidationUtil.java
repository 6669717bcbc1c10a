package com.telvetro.soa.esb.service.util;

import com.telvetro.soa.esb.service.util.exception.ValidationException;

/**
 * Utility class for validating same common input.
 * 
 */
public class ValidationUtil 
{
    /**
     * Validates that the specified value must be null or empty, returning
     * immediately if so.
     * <p>
     * If the value has anything other than null or empty then this will throw
     * a validation exception.
     * 
     * @param value The value to inspect.
     * @param valueName The name of the value.
     * @throws ValidationException If the value has anything other than null or empty.
     */
    public static void validateEmpty( String value, String valueName ) throws ValidationException
    {
        // Whatever StringUtil.notEmpty treats as non-empty is rejected, and the offending value is
        // echoed in the message.
        if( StringUtil.notEmpty( value ))
        {
            throw new ValidationException( "Empty or no value expected for value " +
                valueName + ", " + value + " found" );
        }
    }
    
    /**
     * Validates that the specified value must not be null or empty.
     * <p>
     * If empty or null then a validation exception will be thrown.
     * 
     * @param value The value to inspect.
     * @param valueName The name of the value.
     * @throws ValidationException If the value is null or empty.
     */
    public static void validateNotEmpty( String value, String valueName ) throws ValidationException
    {
        // Null and empty share one message, so the caller cannot tell which case failed from the
        // text alone.
        if( StringUtil.isEmpty( value ))
        {
            throw new ValidationException( "Empty or no value specified for value " +
                valueName );
        }
    }
    
    /**
     * Validates that a positive integer is empty, i.e. -1.
     * 
     * @param value The integer.
     * @param valueName The name of the integer.
     * @throws ValidationException If the integer is positive.
     */
    public static void validateEmptyPositiveInteger( int value, String valueName ) throws ValidationException
    {
    	// Here -1 stands for "not set", so zero counts as a real value and is rejected; any value
    	// of -2 or lower passes.
    	if( value > -1 )
    	{
    		throw new ValidationException( "No value expected for value " +
    				valueName + ", " + value + " found" );
    	}
    }
    
    /**
     * Validates that a positive integer is present, i.e. > -1
     * 
     * @param value The integer.
     * @param valueName The name of the integer.
     * @throws ValidationException If the integer is negative.
     */
    public static void validateNotEmptyPositiveInteger( int value, String valueName ) throws ValidationException
    {
    	// Zero is accepted as present, which matches 0-based part indexes, so index 0 selects the
    	// first part.
    	if( value < 0 )
    	{
    		throw new ValidationException( "No value specified for value " +
    				valueName );
    	}
    }
}
