/*
 * Reports an expired license with a fixed message, error code 6 and ERROR severity; the message is
 * decoded once, when the class initializes.
 */
package com.lorsatia.api;

public class LicenseExpiredException extends LicenseException {
	
	private static final long serialVersionUID = 1L;
	private static final int  errorCode12 = 6;
	
	/**
	 * Every instance shares this one interned string, which is computed before any constructor
	 * runs.
	 */
	private static final String expiredMessage = decodeString(157, decodeChars("\u00d3R\u001a\u00ec\u00b2/\\\u00e2T\u001c\u00a9\u00fe.^\u00f4\u001a\u001a\u00b4\u00ae/M\u00e2^Q"));

	public LicenseExpiredException() {
		super(expiredMessage, errorCode12, FailureSeverity.ERROR);
	}

	private static char[] decodeChars(String encodedString){
		char[] resultChar = encodedString.toCharArray();
		if(resultChar.length < 2){
			resultChar[0] ^= 0xA2;
		}
		return resultChar;
	}

	/**
	 * Each character is XORed with decodeKey XOR a per-position key that repeats every seven
	 * places; at index 8 the key is 167.
	 */
	private static String decodeString(int decodeKey, char[] encodedString){
		for (int i=0, j=encodedString.length; i < j; i++){
			int key;
			switch (i % 7) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 167;
					break;
				case 2:
					key = 226;
					break;
				case 3:
					key = 81;
					break;
				case 4:
					key = 67;
					break;
				case 5:
					key = 219;
					break;
				default:
					key = 162;
					break;
			}
			encodedString[i] ^= (decodeKey ^ key);
		}
		return new String(encodedString).intern();
	}
	
}
