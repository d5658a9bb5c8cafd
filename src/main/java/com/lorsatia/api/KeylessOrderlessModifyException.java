package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

public class KeylessOrderlessModifyException extends LorsaTiaProcessingException {

	private static final long serialVersionUID = 1L;
	private static final int errorCode = 341;
	
	private final DiffItem deltaElement;

	public KeylessOrderlessModifyException(DiffItem deltaElement) {

		super(messages[0]+ deltaElement.getRawValue() + messages[1], errorCode, FailureSeverity.FATAL_ERROR);
		this.deltaElement=deltaElement;
	}
	
	public String getOrderlessModifiedKeylessElementXPath() {
		return deltaElement.getRawValue();
	}
	
	private static final String[] messages;

	// Splits the packed string into length-prefixed parts and decodes each one.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "V\u00c1\u0001\u000f=\u00bcpo\u00cc\n[x\u00b1a\"2\"\u00c0\u0017\u000f7\u00a2qg\u00db\u0008J+\u00a35u\u00c0\u0010G7\u00a5a\"\u00c2\u0001V+\u00f0tl\u00cdDL9\u00be{m\u00ddDM=\u00f0xm\u00cd\rI1\u00b5q,";
		int length = encoded.length();
		char partLength = '\u000f';
		int index = -1;
		while (true) {
			index++;
			decoded[count++] = decodeString(49, decodeChars(encoded.substring(index, index + partLength)));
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
			resultChar[0] ^= 0x24;
		}
		return resultChar;
	}

	private static String decodeString(int decodeKey, char[] encodedString){
		for (int i=0, j=encodedString.length; i < j; i++){
			int key;
			switch (i % 7) {
				case 0:
					key = 51;
					break;
				case 1:
					key = 152;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 30;
					break;
				case 4:
					key = 105;
					break;
				case 5:
					key = 225;
					break;
				default:
					key = 36;
					break;
			}
			encodedString[i] ^= (decodeKey ^ key);
		}
		return new String(encodedString).intern();
	}
	
}
