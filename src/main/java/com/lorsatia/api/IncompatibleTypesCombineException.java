package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/** 
 * IncompatibleTypesCombineException signals that elements of differing
 * types are encountered on the same path in the input and delta XML trees.
 */
public class IncompatibleTypesCombineException extends LorsaTiaProcessingException {

	private static final long serialVersionUID = 1L;

	private final DiffItem inputElem;
	private final DiffItem deltaElem;

	/**
	 * One of the three types of incompatibility 
	 * (e.g. IncompatibleTypesCombineException.PCDATA_AND_ELEMENT).
    */
	public static final IncompatibleTypesType PCDATA_AND_ELEMENT; 

	public static final IncompatibleTypesType ELEMENT_AND_PCDATA;

	public static final IncompatibleTypesType DIFFERENT_ELEMENTS;

	private final static String[] messages;
	
	// Decodes the message table and initialises the type constants.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "\u00dcK\u00d4\u009a<\u0080\u000e\u00fdW\u0091\u0014\u00a8B\u00df\u00deu\u009a\u0016\u00ed\u0003\u00d5\u00df9\u009a\u001f\u00a8J\u00c5\u00df8\u00ce\u001b\u00a8B\u00c3\u00dfu\u0081\u0018\u00a8J\u00df\u00d9:\u0083\u000e\u00e9W\u00d8\u00d89\u008b^\u00fcZ\u00c1\u00df&\u00c0";
		int length = "\u00dcK\u00d4\u009a<\u0080\u000e\u00fdW\u0091\u0014\u00a8B\u00df\u00deu\u009a\u0016\u00ed\u0003\u00d5\u00df9\u009a\u001f\u00a8J\u00c5\u00df8\u00ce\u001b\u00a8B\u00c3\u00dfu\u0081\u0018\u00a8J\u00df\u00d9:\u0083\u000e\u00e9W\u00d8\u00d89\u008b^\u00fcZ\u00c1\u00df&\u00c0".length();
		char chunkLength = '\n';
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(237, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		messages = decoded;
		PCDATA_AND_ELEMENT = IncompatibleTypesType.PCDATA_AND_ELEMENT; 
		ELEMENT_AND_PCDATA = IncompatibleTypesType.ELEMENT_AND_PCDATA;
		DIFFERENT_ELEMENTS = IncompatibleTypesType.DIFFERENT_ELEMENTS;
	}

	/**
	 * Construct a IncompatibleTypesCombineException 
	 * @param IncompatibleTypesTypeObject eg. {@link IncompatibleTypesType#PCDATA_AND_ELEMENT}
	 * @param inputElem {@link DiffItem} representing the element or text from 
	 * the input-document (Input).
	 * @param deltaElem {@link DiffItem} representing the element or text from 
	 * the delta document (Delta).
	 */
	public IncompatibleTypesCombineException(IncompatibleTypesType IncompatibleTypesTypeObject, DiffItem inputElem, DiffItem deltaElem) {
		super(messages[0] + inputElem.resolve(inputElem) + messages[1] + deltaElem.resolve(deltaElem) + messages[2], IncompatibleTypesTypeObject.getErrorCode(), FailureSeverity.FATAL_ERROR);
		this.inputElem=inputElem;
		this.deltaElem=deltaElem;
	}

	/**
	 * 
	 * @return an {@link DiffItem} representing the element or text from the input-document
	 * in which a clash was discovered.
	 */
	public DiffItem getInputElem() {
		return inputElem;
	}	

	/**
	 * 
	 * @return an {@link DiffItem} representing the element or text from the delta document
	 * in which a clash was discovered.
	 */
	public DiffItem getDeltaElem() {
		return deltaElem;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x93;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 101; break;
				case 1: mask = 206; break;
				case 2: mask = 92; break;
				case 3: mask = 87; break;
				case 4: mask = 184; break;
				case 5: mask = 3; break;
				default: mask = 147; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * The incompatibility is present in three types - PCDATA_AND_ELEMENT, ELEMENT_AND_PCDATA, and DIFFERENT_ELEMENTS, 
	 * with specific error codes 100 - 102.
	*/
	public static final class IncompatibleTypesType {
		public static final IncompatibleTypesType PCDATA_AND_ELEMENT = new IncompatibleTypesType(100);
		public static final IncompatibleTypesType ELEMENT_AND_PCDATA = new IncompatibleTypesType(101);
		public static final IncompatibleTypesType DIFFERENT_ELEMENTS = new IncompatibleTypesType(102);
		private int errorCode;

		private IncompatibleTypesType(int errorCode) {
			this.errorCode=errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}
}
