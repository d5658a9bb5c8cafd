/*
 * Adds no state of its own: the three constructors pass a message, a cause or both straight to
 * PDConfigurationException.
 */
package com.lorsatia.cores9api;

public class DynamicPDFormatException extends PDConfigurationException {
  
    private static final long serialVersionUID = 1L;

    public DynamicPDFormatException (String message) {
        super(message);
    }
    
    public DynamicPDFormatException (Throwable cause) {
        super(cause);
    }

    public DynamicPDFormatException (String message, Throwable cause) {
        super(message, cause);
    }
}
