package com.lorsatia.api;

public class LorsaTiaProcessingException extends LorsaTiaException {
	
	private static final long serialVersionUID = 1L;
	private final int errorCode;
	private final int baseErrorCode=0;
	private final FailureSeverity severity;
	private final FailureSeverity defaultSeverity;
	
	public static int legacyCode;
	public static boolean c_d;
	
	// Normalises a non-zero legacyCode to 56.
	static {
		if (legacyCode!=0) {
			legacyCode=56;
			}
	}
	
	
	/**
		Construct a LorsaTiaProcessingException with a String, an error code and a severity.
		@param message The error message.
		@param errorCode The error code.
		@param severity The severity.
	 */
	public LorsaTiaProcessingException(String message, int errorCode, FailureSeverity severity) {
		super(message);
		this.defaultSeverity=com.lorsatia.api.FailureSeverity.ERROR;
		this.errorCode=errorCode;
		this.severity=severity;
	}

	
	/**
		Construct a LorsaTiaProcessingException with a String message and Throwable cause, zero error code and a default value for severity.
		@param message The error message.
		@param cause The throwable exception that caused this exception.
	 */
	public LorsaTiaProcessingException(String message, Throwable cause) {
		super(message, cause);
		this.defaultSeverity=com.lorsatia.api.FailureSeverity.ERROR;
		this.errorCode=0;
		this.severity=this.defaultSeverity;
	}
	

	/**
		Construct a LorsaTiaProcessingException with a String message, Throwable cause, an error code and a default value for severity.
		@param message The error message.
		@param cause The throwable that caused this exception.
		@param errorCode The error code.
	 */
	public LorsaTiaProcessingException(String message, Throwable cause, int errorCode) {
		super(message, cause);
		this.defaultSeverity=com.lorsatia.api.FailureSeverity.ERROR;
		this.errorCode=errorCode;
		this.severity=this.defaultSeverity;
	}
	

	/**
		Construct a LorsaTiaProcessingException with a Throwable cause, zero error code and a default value for severity.
		@param cause The throwable exception that caused this exception.
	 */
	public LorsaTiaProcessingException(Throwable cause) {
		super(cause);
		this.defaultSeverity=com.lorsatia.api.FailureSeverity.ERROR;
		this.errorCode=0;
		this.severity=this.defaultSeverity;
	}


	/**
		Construct a LorsaTiaProcessingException with a Throwable cause, an error code and a default value for severity.
		@param cause The throwable exception that caused this exception.
		@param errorCode The error code.
	 */
	public LorsaTiaProcessingException(Throwable cause, int errorCode) {
		super(cause);
		this.defaultSeverity=com.lorsatia.api.FailureSeverity.ERROR;
		this.errorCode=errorCode;
		this.severity=this.defaultSeverity;
	}


	/**
		Construct a LorsaTiaProcessingException with a String message, Throwable cause, an error code 
		and a severity.
		@param message The error message.
		@param cause The throwable exception that caused this exception.
		@param errorCode The error code.
		@param severity The severity.
	 */
	public LorsaTiaProcessingException(String message, Throwable cause, int errorCode, FailureSeverity severity) {
		super(message,cause);
		this.defaultSeverity=com.lorsatia.api.FailureSeverity.ERROR;
		this.errorCode=errorCode;
		this.severity=severity;
	}
	

	/**
		Construct a LorsaTiaProcessingException with a String message, zero error code and a default value for severity.
		@param message The error message.
	 */
	public LorsaTiaProcessingException(String message) {
		super(message);
		this.defaultSeverity=com.lorsatia.api.FailureSeverity.ERROR;
		this.errorCode=0;
		this.severity=this.defaultSeverity;
	}
	

	/**
		Construct a LorsaTiaProcessingException with a String message, an error code and a default value for severity.
		@param message The error message.
		@param errorCode The error code.
	 */
	public LorsaTiaProcessingException(String message, int errorCode) {
		super(message);
		this.defaultSeverity=com.lorsatia.api.FailureSeverity.ERROR;
		this.errorCode=errorCode;
		this.severity=this.defaultSeverity;
	}


	/**
		Get the error code.
		@return the error code.
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
	
	
	/**
		Get the FailureSeverity of the exception.
		@return the FailureSeverity of the exception.
	 */
	public FailureSeverity getSeverity() {
		return this.severity;
	}	
	
}
