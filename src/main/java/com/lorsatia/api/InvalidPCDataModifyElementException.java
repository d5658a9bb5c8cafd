package com.lorsatia.api;

/**
	Thrown if a modify element in the delta has mixed content or unexpected PCData children.
*/

public class InvalidPCDataModifyElementException extends LorsaTiaProcessingException {
	
	private static final long serialVersionUID = 1L;
	private static final int errorCode =  66;

	private final String xPath;
	
	public InvalidPCDataModifyElementException(String xPath) {
		super(messages[0]+xPath+messages[1], errorCode, FailureSeverity.FATAL_ERROR);
		this.xPath=xPath;
	}

	public String getXPath() {
		return xPath;
	}
	
	private static final String[] messages;

	// Splits the packed string into length-prefixed parts and decodes each one.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "\u008e+\u00af\u0008K\u0099h\u00aec\u00a7G[\u0095v\u00a3c\u00afDZ\u0091u\u00b47\u00ea\u0008\u001f\u000e\u00fa*\u00b9\u0008Q\u0093d\u00fa5\u00abDV\u0098>";
		int length = encoded.length();
		char partLength = '\u001a';
		int index = -1;
		while (true) {
			index++;
			decoded[count++] = decodeString(163, decodeChars(encoded.substring(index, index + partLength)));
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
			resultChar[0] ^= 0xB3;
		}
		return resultChar;
	}

	private static String decodeString(int decodeKey, char[] encodedString){
		for (int i=0, j=encodedString.length; i < j; i++){
			int key;
			switch (i % 7) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 224;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 139;
					break;
				case 4:
					key = 156;
					break;
				case 5:
					key = 95;
					break;
				default:
					key = 179;
					break;
			}
			encodedString[i] ^= (decodeKey ^ key);
		}
		return new String(encodedString).intern();
	}
	
}
