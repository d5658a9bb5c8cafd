/*
 * Wraps another exception, reusing its message and keeping it as the cause, with error code 12 and
 * ERROR severity.
 */
package com.lorsatia.api;

public class LicenseSecurityException extends LicenseException {
    
	private static final long serialVersionUID = 1L;
	private static final int errorCode14 = 12;
	
	public LicenseSecurityException(Exception e){
		super(e.getMessage(), e, errorCode14, FailureSeverity.ERROR);
	}
}
