package com.lorsatia.api;

/**
 * DifferentRootElementException signals that the root elements of the
 * input XML sources differ.
 */
public class DifferentRootElementException extends LorsaTiaProcessingException {
	
	private static final long serialVersionUID = 1L;
	private static final int ROOT_ERROR_CODE = 4;
	
	private final String qName1, qName2, namespacedName1, namespacedName2;
	
	private final static String[] messages;

	// Decodes the message table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "v\u00ecu \u00fd\u00a1\u00c9A\u00ee\u007f:\u00a9\u00b7\u0085@\u00ea|2\u00b8\u00b6\u009f\u0004\u00e5s&\u00ae\u00b0\u0085M\u00f0:\u000c\u0008\u00a3i1\u00be\u00ab\u00cb@\u00a3s'\u00fd";
		int length = "v\u00ecu \u00fd\u00a1\u00c9A\u00ee\u007f:\u00a9\u00b7\u0085@\u00ea|2\u00b8\u00b6\u009f\u0004\u00e5s&\u00ae\u00b0\u0085M\u00f0:\u000c\u0008\u00a3i1\u00be\u00ab\u00cb@\u00a3s'\u00fd".length();
		char chunkLength = '\u001f';
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(127, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		messages = decoded;
	}
	
	/**
	 * Constructs a DifferentRootElementException. 
	 * @param qName1 Qualified name of first document's root element
	 * @param qName2 Qualified name of second document's root element
	 * @param namespacedName1 Namespaced name of first document's root element
	 * @param namespacedName2 Namespaced name of second document's root element
	 */
	public DifferentRootElementException(String qName1, String qName2, String namespacedName1, String namespacedName2) {
		super(messages[0] + namespacedName1 + messages[1] + namespacedName2 + ".", ROOT_ERROR_CODE, FailureSeverity.FATAL_ERROR);
		this.qName1 = qName1;
		this.qName2 = qName2;
		this.namespacedName1 = namespacedName1;
		this.namespacedName2 = namespacedName2;
	}

	/**
	 * 
	 * @return the qualified name of first document's root element
	 */
	public String getQName1() {
		return qName1;
	}

	/**
	 * 
	 * @return the qualified name of second document's root element
	 */
	public String getQName2() {
		return qName2;
	}

	/**
	 * 
	 * @return the namespaced name of first document's root element
	 */
	public String getNamespacedName1() {
		return namespacedName1;
	}

	/**
	 * 
	 * @return the namespaced name of second document's root element
	 */
	public String getNamespacedName2() {
		return namespacedName2;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xda;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 91; break;
				case 1: mask = 252; break;
				case 2: mask = 101; break;
				case 3: mask = 43; break;
				case 4: mask = 162; break;
				case 5: mask = 187; break;
				default: mask = 218; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
