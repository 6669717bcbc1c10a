package com.telvetro.soa.esb.adaptor.util.exception;

/** RuntimeException thrown by stub implementations for methods that are not implemented.
 * 
 */
public class NotImplementedException extends RuntimeException {
    /**
     * Fixed value for Java serialization compatibility of this exception.
     */
    private static final long serialVersionUID = 1L;
}
