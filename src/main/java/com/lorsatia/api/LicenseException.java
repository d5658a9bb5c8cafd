/*
 * Abstract base for the license exceptions. Both constructors pass the message, the optional
 * cause, the error code and the severity straight to the processing exception.
 */
package com.lorsatia.api;

public abstract class LicenseException extends LorsaTiaProcessingException {

	private static final long serialVersionUID = 1L;
	public  static       int  errorCode3;

	static {
		if (errorCode3 != 0) {
			errorCode3 = 93;
		}
	}
	
	public LicenseException(String message, int errCode, FailureSeverity sev) {
		super(message, errCode, sev);
	}
	
	public LicenseException(String message, Throwable cause, int errCode, FailureSeverity sev) {
		super(message, cause, errCode, sev);
	}

}
