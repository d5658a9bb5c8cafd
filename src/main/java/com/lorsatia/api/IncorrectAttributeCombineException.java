package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/**
 * IncorrectAttributeCombineException signals an incorrect attribute QName
 * found within an input element while combining.
 */
public class IncorrectAttributeCombineException extends LorsaTiaProcessingException {
	
	private static final long serialVersionUID = 1L;
	private static final int ERROR_CODE = 122;
	
	private final DiffItem inputElem;
	private final String attrQName;

	private final static String[] messages;

	// Decodes the message table.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "\u001d\u00acG\u00c3z\u00c7e=\u00a5\u0005\u0090>\u00c3}=\u00b6K\u0081k\u00d6li\u00e4\u0018i\u00a0M\u0086m\u0082g&\u00b0\u0002\u008e\u007f\u00d6j!\u00e4G\u008f{\u00cfl'\u00b0\u0002\u000ei\u00abD\u00c3j\u00cali\u00adL\u0093k\u00d6'";
		int length = "\u001d\u00acG\u00c3z\u00c7e=\u00a5\u0005\u0090>\u00c3}=\u00b6K\u0081k\u00d6li\u00e4\u0018i\u00a0M\u0086m\u0082g&\u00b0\u0002\u008e\u007f\u00d6j!\u00e4G\u008f{\u00cfl'\u00b0\u0002\u000ei\u00abD\u00c3j\u00cali\u00adL\u0093k\u00d6'".length();
		char chunkLength = '\u0017';
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(135, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		messages = decoded;
	}

	
	/**
	 * Constructs an IncorrectAttributeCombineException.
	 * @param inputElem an {@link DiffItem} representing the element or text from 
	 * the input-document (Input).
	 * @param attributeQName the offending attribute QName.
	 */
	public IncorrectAttributeCombineException(DiffItem inputElem, String attributeQName) {
		super(messages[0] + attributeQName + messages[1] + inputElem.getRawValue() +  messages[2], ERROR_CODE, FailureSeverity.FATAL_ERROR);
		this.inputElem=inputElem;
		this.attrQName=attributeQName;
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
	 * @return the offending attribute QName.
	 */
	public String getAttrQName() {
		return attrQName;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x8e;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 206; break;
				case 1: mask = 67; break;
				case 2: mask = 165; break;
				case 3: mask = 100; break;
				case 4: mask = 153; break;
				case 5: mask = 37; break;
				default: mask = 142; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
