package com.lorsatia.api;

/**
 An exception that is thrown when the content of the license string is invalid or has been corrupted.
*/

public class LicenseContentException extends LicenseException {
    
	private static final long serialVersionUID = 1L;
	private static final int  errorCode11 = 9;
	
	public LicenseContentException(String message){
		super(message, errorCode11, FailureSeverity.ERROR);
    }

    public LicenseContentException(String message, Throwable cause){
		super(message, cause, errorCode11, FailureSeverity.ERROR);
    }
}
