/*
 * Accepts file names ending in one fixed suffix, which is decoded once at class initialization.
 * Outside code can build an instance only through the package-level constructor that takes an
 * AltSuffixFilterTag.
 */
package com.lorsatia.core.framework;

import java.io.File;
import java.io.FilenameFilter;

class AltSuffixFilter implements FilenameFilter {

	private final static String suffix = decryptString(90, toCharArrayWithKey("\u00d3\u00f4\u00edh"));

	private AltSuffixFilter() {
		// restrict access
	}

	@Override
	public boolean accept(File dir, String name) {
		// The directory is ignored, and the comparison is case-sensitive.
		return name.endsWith(suffix);
	}

	AltSuffixFilter(@SuppressWarnings("unused") final AltSuffixFilterTag t) {
		this();
	}

  /**
   * Only a one-char input gets an extra XOR, so the four-char input here passes through unchanged.
   */
  private static char[] toCharArrayWithKey(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0xC7);
    };
    return chars;
  }

  /**
   * Each position's char is XORed with the key and one of seven masks, chosen by index modulo
   * seven. With key 90, index 0 uses 0xFD.
   */
  private static String decryptString(int key, char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++ ) {
      switch (i % 7) {
        case 0: chars[i] = (char) (chars[i] ^ (key ^ 0xA7));
          break;
        case 1: chars[i] = (char) (chars[i] ^ (key ^ 0xCA));
          break;
        case 2: chars[i] = (char) (chars[i] ^ (key ^ 0xCF));
          break;
        case 3: chars[i] = (char) (chars[i] ^ (key ^ 0x42));
          break;
        case 4: chars[i] = (char) (chars[i] ^ (key ^ 0x79));
          break;
        case 5: chars[i] = (char) (chars[i] ^ (key ^ 0x7A));
          break;
        default: chars[i] = (char) (chars[i] ^ (key ^ 0xC7));
          break;
      }
    };
    return new String(chars).intern();
  }
}
