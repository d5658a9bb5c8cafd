/*
 * Accepts file names ending in one fixed suffix, which is decoded once at class initialization.
 * Outside code can build an instance only through the package-level constructor that takes a
 * SuffixFilterTag.
 */
package com.lorsatia.core.framework;

import java.io.File;
import java.io.FilenameFilter;

class SuffixFilter implements FilenameFilter {

	private final static String suffix = decryptString(121, toCharArrayWithKey("\u0091U~\u00d3"));

	private SuffixFilter() {
		// restrict access
	}

	@Override
	public boolean accept(File dir, String name) {
		// The directory is ignored, and the comparison is case-sensitive.
		return name.endsWith(suffix);
	}

	SuffixFilter(@SuppressWarnings("unused") SuffixFilterTag t) {
		this();
	}

  /**
   * Only a one-char input gets an extra XOR, so the four-char input here passes through unchanged.
   */
  private static char[] toCharArrayWithKey(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0xCA);
    };
    return chars;
  }

  /**
   * Each position's char is XORed with the key and one of seven masks, chosen by index modulo
   * seven. With key 121, index 0 uses 0xBF.
   */
  private static String decryptString(int key, char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++ ) {
      switch (i % 7) {
        case 0: chars[i] = (char) (chars[i] ^ (key ^ 0xC6));
          break;
        case 1: chars[i] = (char) (chars[i] ^ (key ^ 0x48));
          break;
        case 2: chars[i] = (char) (chars[i] ^ (key ^ 0x64));
          break;
        case 3: chars[i] = (char) (chars[i] ^ (key ^ 0xDA));
          break;
        case 4: chars[i] = (char) (chars[i] ^ (key ^ 0x3A));
          break;
        case 5: chars[i] = (char) (chars[i] ^ (key ^ 0x46));
          break;
        default: chars[i] = (char) (chars[i] ^ (key ^ 0xCA));
          break;
      }
    };
    return new String(chars).intern();
  }
}
