package com.lorsatia.api;

public class LicenseNotYetValidException extends LicenseException{
	private static final long serialVersionUID = 1L;
	private static final int  errorCode13 = 13;

	private static final String notYetValidMessage = 
		decodeString(112, decodeChars("\u00fa\u00cd2H\u0086\u0016)\u00cb\u00cb4\r\u00ca\u00169\u008e\u00cb8\u001c\u00ca\u0006/\u00da\u0085!\u0009\u0086\u0016.\u0080"));
	
	public LicenseNotYetValidException(){
		super(notYetValidMessage, errorCode13, FailureSeverity.FATAL_ERROR);
	}

	private static char[] decodeChars(String encodedString){
		char[] resultChar = encodedString.toCharArray();
		if(resultChar.length < 2){
			resultChar[0] ^= 0x3A;
		}
		return resultChar;
	}

	private static String decodeString(int decodeKey, char[] encodedString){
		for (int i=0, j=encodedString.length; i < j; i++){
			int key;
			switch (i % 7) {
				case 0:
					key = 222;
					break;
				case 1:
					key = 213;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 24;
					break;
				case 4:
					key = 154;
					break;
				case 5:
					key = 15;
					break;
				default:
					key = 58;
					break;
			}
			encodedString[i] ^= (decodeKey ^ key);
		}
		return new String(encodedString).intern();
	}
	
}
