package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

public class UnexpectedAttributeCombineException extends LorsaTiaProcessingException{
	
	private static final long serialVersionUID = 1L;
	
	private static final int errorCode = 123;
	
	private final DiffItem inputElem;
	private final String attrQName;
	
	private static final String[] messages;
	
	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "*\u00f4\u00981\u00d0\u00d3|\u000c\u00f5\u009fd\u00c5\u00c2(\u000e^\u00f5\u00931\u00c5\u00cfm^\u00f5\u0093a\u00c4\u00d3&\u001c^\u00f5\u008e1\u00df\u00c8|^\u00f9\u0085a\u00d4\u00c4|\u001b\u00f8\u00dd~\u00df\u0087m\u0012\u00f9\u0090t\u00df\u00d3(";
		int length = "*\u00f4\u00981\u00d0\u00d3|\u000c\u00f5\u009fd\u00c5\u00c2(\u000e^\u00f5\u00931\u00c5\u00cfm^\u00f5\u0093a\u00c4\u00d3&\u001c^\u00f5\u008e1\u00df\u00c8|^\u00f9\u0085a\u00d4\u00c4|\u001b\u00f8\u00dd~\u00df\u0087m\u0012\u00f9\u0090t\u00df\u00d3(".length();
		char chunkLength = '\u000e';
		int offset = -1;
		while (true) {
			offset++;
			String value = decode(3, unmask(packed.substring(offset, offset + chunkLength)));
			decoded[index++] = value;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}
	
	public UnexpectedAttributeCombineException(final DiffItem inputElem, final String attrQName){
		
		super(messages[0]+attrQName+
				messages[2]+inputElem.getRawValue()+
				messages[1],
				errorCode, FailureSeverity.FATAL_ERROR);
		
		this.inputElem = inputElem;
		this.attrQName = attrQName;
	}
	
	/**
	 * Returns the input element in which the attribute was found.
	 * @return the input element.
	 */
	public DiffItem getInputElem(){
		return inputElem;
	}
	
	/**
	 * Returns the {@code QName} of the attribute.
	 * @return attr {@code QName} as a string
	 */
	public String getAttrQName() {
		return attrQName;
	}
	
	private static char[] unmask(String text){
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xb;
		}
		return chars;
	}
	
	// XORs each char with the key and a 7-entry repeating table
	private static String decode(int key, char[] chars){
		for (int i = 0; i < chars.length; i++) {
			int tableValue;
			switch (i % 7) {
				case 0:
					tableValue = 125;
					break;
				case 1:
					tableValue = 159;
					break;
				case 2:
					tableValue = 254;
					break;
				case 3:
					tableValue = 18;
					break;
				case 4:
					tableValue = 178;
					break;
				case 5:
					tableValue = 164;
					break;
				default:
					tableValue = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ tableValue));
		}
		return new String(chars).intern();
	}
}
