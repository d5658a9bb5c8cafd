package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/**
 * DifferingOrderedAttributesException signals that an ordered attribute 
 * value differs between the two input elements being compared.
 */
public class DifferingOrderedAttributesException extends LorsaTiaProcessingException {

	private static final long serialVersionUID = 1L;
	private static final int ORDER_ERROR_CODE = 401;	
	private final DiffItem input1Elem;
	private final DiffItem input2Elem;

	private static final String[] messages;

	// Decodes the message table.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = ")v\u00f3\u00ad\u008fc\u00c8\u000fw\u00f4\u00f8\u009ar\u00cf]\u0001\u00f4\u0005]\u007f\u00f8\u00e9\u00ce";
		int length = ")v\u00f3\u00ad\u008fc\u00c8\u000fw\u00f4\u00f8\u009ar\u00cf]\u0001\u00f4\u0005]\u007f\u00f8\u00e9\u00ce".length();
		char chunkLength = '\u000f';
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(27, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		messages = decoded;
	}
	
	/**
	 * Constructs a DifferingOrderedAttributesException 
	 * @param input1Elem {@link DiffItem} representing the element from the first
	 * input-document (Input1).
	 * @param input2Elem {@link DiffItem} representing the element from the second
	 * input-document (Input2).
	 */	
	public DifferingOrderedAttributesException(DiffItem input1Elem, DiffItem input2Elem) {
		super(messages[0] + input1Elem.getRawValue() + messages[2] + input2Elem.getRawValue() + messages[1], ORDER_ERROR_CODE, FailureSeverity.WARNING);
		this.input1Elem = input1Elem;
		this.input2Elem = input2Elem;
	}

	/**
	 * 
	 * @return a String representing the element from the first
	 * input-document in which the ordered attributes differ.
	 */
	public String getInput1Elem() {
		return input1Elem.getRawValue();
	}

	/**
	 * 
	 * @return a String representing the element from the second
	 * input-document in which the ordered attributes differ.
	 */	
	public String getInput2Elem() {
		return input2Elem.getRawValue();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xa7;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 102; break;
				case 1: mask = 5; break;
				case 2: mask = 141; break;
				case 3: mask = 150; break;
				case 4: mask = 245; break;
				case 5: mask = 12; break;
				default: mask = 167; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
