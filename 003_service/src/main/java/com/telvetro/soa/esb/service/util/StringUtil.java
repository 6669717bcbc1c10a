package com.telvetro.soa.esb.service.util;

/**
 * Utility class for common string checks.
 * 
 */
public class StringUtil 
{
    /**
     * @param value The value to inspect.
     * @return true if the value is null or has no characters.
     */
    public static boolean isEmpty( String value )
    {
        // Only null and the zero-length string count; " " is not empty.
        return value == null || value.length() == 0;
    }
    
    /**
     * @param value The value to inspect.
     * @return true if the value has at least one character.
     */
    public static boolean notEmpty( String value )
    {
        return !isEmpty( value );
    }
}
