package com.lorsatia.api;

/**
 * The interface ErrorListener specifies methods for handling LorsaTiaProcessingExceptions 
 * of warning, error and fatal-error severity.
 */
public interface ErrorListener {

	/**
	 * Called with a non-fatal error.
	 * @param e the {@link LorsaTiaProcessingException} caught
	 * @throws LorsaTiaProcessingException
	 */	
	public void error(LorsaTiaProcessingException e) throws LorsaTiaProcessingException;

	
	/**
	 * Called with a warning.
	 * @param e the {@link LorsaTiaProcessingException} caught
	 * @throws LorsaTiaProcessingException
	 */	
	public void warning(LorsaTiaProcessingException e) throws LorsaTiaProcessingException;

	
	/**
	 * Called with a fatal error.
	 * @param e the {@link LorsaTiaProcessingException} caught
	 * @throws LorsaTiaProcessingException
	 */
	public void fatalError(LorsaTiaProcessingException e) throws LorsaTiaProcessingException;
	
	/**
	 * returns false if a fatal error has not been detected by 
	 * the ErrorListener
	*/
	public boolean getFatalDetected();
}
