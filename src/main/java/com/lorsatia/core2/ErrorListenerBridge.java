package com.lorsatia.core2;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.ErrorListener;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Passes errors and warnings reported by a SAX parser on to an ErrorListener,
 * wrapped as processing exceptions.
 */
public class ErrorListenerBridge implements ErrorHandler {
	
	private ErrorListener listener;
	
	public ErrorListenerBridge(ErrorListener errorListener) {
		listener = errorListener;
	}

	/**
	 * reports the error to the underlying listener if not null; the resulting exception is not passed on
	 */
	@Override
	public void error(SAXParseException exception) throws SAXException {
		if (listener != null) {
			try {
				LorsaTiaProcessingException dpe;
				if (exception.getException() instanceof LorsaTiaProcessingException) {
					dpe=(LorsaTiaProcessingException)exception.getException();
				} else {
					dpe = new LorsaTiaProcessingException(exception);
				}
				listener.error(dpe);
				throw dpe;
			} catch (LorsaTiaProcessingException e) {
				// swallowed: the listener has already been told
			}
		}
	}

	/**
	 * reports the fatal error to the underlying listener if not null; exceptions from the listener are ignored
	 */
	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		if (listener != null) {
			try {
				if (exception.getException() instanceof LorsaTiaProcessingException) {
					listener.fatalError((LorsaTiaProcessingException)exception.getException());
				} else {
					listener.fatalError(new LorsaTiaProcessingException(exception));
				}
			} catch (LorsaTiaProcessingException e) {
				// swallowed: the listener has already been told
			}
		}
	}

	/**
	 * reports the warning to the underlying listener if not null; exceptions from the listener are ignored
	 */
	@Override
	public void warning(SAXParseException exception) throws SAXException {
		if (listener != null) {
			try {
				if (exception.getException() instanceof LorsaTiaProcessingException) {
					listener.warning((LorsaTiaProcessingException)exception.getException());
				} else {
					listener.warning(new LorsaTiaProcessingException(exception));
				}
			} catch (LorsaTiaProcessingException e) {
				// swallowed: the listener has already been told
			}
		}
	}
}
