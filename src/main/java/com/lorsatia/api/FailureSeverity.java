package com.lorsatia.api;

/**
 * A FailureSeverity represents the severity of an error or exception.
 * Three instances exist: ERROR, FATAL_ERROR and WARNING.
 */
public class FailureSeverity {

	/**
	 * Errors.
	 */
	public static final FailureSeverity ERROR;
	/**
	 * Fatal errors.
	 */
	public static final FailureSeverity FATAL_ERROR;
	/**
	 * Warnings.
	 */
	public static final FailureSeverity WARNING;

	private final String label;
	public static boolean initialized=false;

	// Decodes the labels and creates the three severities.
	static {
		String[] labels = new String[3];
		int count = 0;
		String packed = "6%\u00d1\u00a7\u00fb\u008aN\"6\u00ca\u00b4\u0007'%\u00d7\u00a8\u00fe\u009bL\u000556\u00d7\u00a9\u00e5";
		int length = "6%\u00d1\u00a7\u00fb\u008aN\"6\u00ca\u00b4\u0007'%\u00d7\u00a8\u00fe\u009bL\u000556\u00d7\u00a9\u00e5".length();
		char chunkLength = '\u000b';
		int pos = -1;
		while (true) {
			pos++;
			labels[count++] = decode(52, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		ERROR = new FailureSeverity(labels[2]);
		FATAL_ERROR = new FailureSeverity(labels[0]);
		WARNING = new FailureSeverity(labels[1]);
	}
	
	private FailureSeverity(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3f;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 68; break;
				case 1: mask = 80; break;
				case 2: mask = 177; break;
				case 3: mask = 210; break;
				case 4: mask = 131; break;
				case 5: mask = 225; break;
				default: mask = 63; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
