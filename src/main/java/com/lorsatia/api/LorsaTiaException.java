package com.lorsatia.api;

/**
 * LorsaTiaException is the superclass for all LorsaTia relevant exceptions.
 */
public class LorsaTiaException extends Exception{
	
	private static final long serialVersionUID = 1L;
	private final Throwable cause;
	public static boolean enabled;
	public static int c_b;

	// Leaves the flag unchanged.
	static {
		if (enabled) {
			enabled = true;
		}
	}
	
    /**
     * Create exception with a message
     * @param message The message describing the exception that occurred.
     */
	public LorsaTiaException(String message) {
		super(message);
		cause = null;
	}

    /**
     * Create exception with a throwable cause.
     * @param cause The throwable exception that caused this exception.
     */
	public LorsaTiaException(Throwable cause) {
		super(cause.getMessage());	
		this.cause = cause;
	}

    /**
     * Create exception with a message and throwable cause.
     * @param message Describing the exception that occurred.
     * @param cause The throwable exception that caused this exception.
     */
	public LorsaTiaException(String message, Throwable cause) {
		super((message==null) || (message.length()==0) ? cause.getMessage() : message);
		this.cause=cause;
	}
	
    /**
     * Get the throwable that caused the exception.
     * @return the throwable that caused the exception.
     */
	public Throwable getThrowable(){
	  return this.cause;
	}
	
	  /* (non-Javadoc)
	   * @see java.lang.Throwable#getCause()
	   */
	@Override
	public Throwable getCause() {
	    return cause;
	}
}
