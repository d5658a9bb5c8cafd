/*
 * A license error that carries the caller's message, with the fixed error code 16 and fatal
 * severity.
 */
package com.lorsatia.api;

public class LicenseConcurrencyLimitException extends LicenseException {

	private static final long serialVersionUID = 1L;
	private static final int  errorCode10 = 16;
	
	public LicenseConcurrencyLimitException(String message) {
		super(message, errorCode10, FailureSeverity.FATAL_ERROR);
	}
}
