package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/**
 * The MissingAttributeCombineException is raised when an attribute is not found on one of the elements being combined.
 * <p>
 * The qualified name of the attribute is returned as a string, along with the DiffItem.
 */

public class MissingAttributeCombineException extends LorsaTiaProcessingException{

	private static final long serialVersionUID = 1L;
	private final static int  errorCode = 121;
	private final DiffItem inputElem; 
	private final String attrQName;
	
	public MissingAttributeCombineException(DiffItem inputElem, String attrQName){
		super(messages[1] + attrQName + messages[0] + inputElem.getRawValue() + messages[2], errorCode, FailureSeverity.FATAL_ERROR);
		this.inputElem = inputElem;
		this.attrQName = attrQName;
	}
	
	
	/**
	 * @return the inputElem
	 */
	public DiffItem getInputElem() {
		return inputElem;
	}

	/**
	 * @return the attrQName
	 */
	public String getAttrQName() {
		return attrQName;
	}

	private static final String[] messages;

	// Splits the packed string into length-prefixed parts and decodes each one.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "Z\u0088\u00aa$ke\u00d6\u0009\u0088\u00b7c&j\u00d7\u0015\u008c\u00f9$\u000e.\u0089\u00bc$gx\u00d1\u0008\u0088\u00bbqri\u0085\u000eZ\u0088\u00b7$rd\u00c0Z\u0088\u00b7tsx\u008b";
		int length = encoded.length();
		char partLength = '\u0012';
		int index = -1;
		while (true) {
			index++;
			decoded[count++] = decodeString(84, decodeChars(encoded.substring(index, index + partLength)));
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
			resultChar[0] ^= 0xF1;
		}
		return resultChar;
	}

	private static String decodeString(int decodeKey, char[] encodedString){
		for (int i=0, j=encodedString.length; i < j; i++){
			int key;
			switch (i % 7) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 181;
					break;
				case 2:
					key = 141;
					break;
				case 3:
					key = 80;
					break;
				case 4:
					key = 82;
					break;
				case 5:
					key = 88;
					break;
				default:
					key = 241;
					break;
			}
			encodedString[i] ^= (decodeKey ^ key);
		}
		return new String(encodedString).intern();
	}
}
