package com.lorsatia.api;

import java.util.Optional;

public class InvalidOriginalPositionException extends LorsaTiaProcessingException {
	
	
	private static final long serialVersionUID = 1L;
	private static final int  errorCode = 358;

	private final String invalidXPath;
	private final String originalPositionValue;
	private final Optional<String> diagnostics;

	
	public InvalidOriginalPositionException(String invalidXPath, String originalPositionValue, Optional<String> diagnostic) {
		super(messages[2]+invalidXPath + messages[1]+ originalPositionValue + messages[0]+ (diagnostic.isPresent() ? "\n"+diagnostic.get() : ""), errorCode, FailureSeverity.FATAL_ERROR);
		this.invalidXPath=invalidXPath;
		this.originalPositionValue=originalPositionValue;
		this.diagnostics=diagnostic;
	}
	
	public String getInvalidOriginalPositionXPath() {
		return invalidXPath;
	}

	public String getInvalidOriginalPositionValue() {
		return originalPositionValue;
	}
	
	public Optional<String> getDiagnostics() {
		return diagnostics;
	}

	private static final String[] messages;

	// Splits the packed string into length-prefixed parts and decodes each one.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "\u0001\u00b5\u00b3v\u0087k\u00fb\u0001\u00bd\u00e0 \u0088h\u00e6E\u00fc\u00af$\u0080c\u00e6O\u00bd\u00acv\u0099k\u00fcH\u00a8\u00a99\u0087>\u00afH\u00a8\u00e0;\u009cw\u00fb\u0001\u00be\u00a5v\u0088$\u00e3H\u00af\u00b4v\u0086b\u00afW\u00b9\u00b2%\u0080k\u00e1\u0001\u00b0\u00a14\u008ch\u00fc\r\u00fc\u00a57\u008al\u00afV\u00b5\u00b4>\u00c9e\u00afB\u00b4\u00a9:\u008d$\u00ffN\u00af\u00a9\"\u0080k\u00e1\u000f\u001b\u0001\u00b4\u00a1%\u00c9p\u00e7D\u00fc\u00af$\u0080c\u00e6O\u00bd\u00acv\u0099k\u00fcH\u00a8\u00a99\u0087$\u000cu\u00b4\u00a5v\u008ch\u00eaL\u00b9\u00ae\"\u00c9";
		int length = encoded.length();
		char partLength = 'c';
		int index = -1;
		while (true) {
			index++;
			decoded[count++] = decodeString(254, decodeChars(encoded.substring(index, index + partLength)));
			if ((index += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(index);
		}
		messages = decoded;
	}

	private static char[] decodeChars(String encodedString){
		char[] resultChar = encodedString.toCharArray();
		if(resultChar.length < 2){
			resultChar[0] ^= 0x71;
		}
		return resultChar;
	}

	private static String decodeString(int decodeKey, char[] encodedString){
		for (int i=0, j=encodedString.length; i < j; i++){
			int key;
			switch (i % 7) {
				case 0:
					key = 223;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 168;
					break;
				case 4:
					key = 23;
					break;
				case 5:
					key = 250;
					break;
				default:
					key = 113;
					break;
			}
			encodedString[i] ^= (decodeKey ^ key);
		}
		return new String(encodedString).intern();
	}
	
}
