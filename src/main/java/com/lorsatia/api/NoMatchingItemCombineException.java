package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/**
 * Signals that a delta item has no corresponding input item.
 */
public class NoMatchingItemCombineException extends LorsaTiaProcessingException {
  private static final long serialVersionUID = 1L;
  private static final int ERROR_CODE = 106;
  
  private final DiffItem deltaElem;

  private static final String[] MESSAGE_PARTS;

  // Message parts are stored encoded and decoded when the class is loaded.
  static {
    String[] parts = new String[2];
    int count = 0;
    String packed = "34\u0000\u00a3\u00acW%\u0013=E\u00e6\u00a4W$\u00022\u0011\u00a3#G4\u0004\u00f0\u00e8\\&G1\u0004\u00f7\u00abZ \u0009;E\u00ea\u00bcW$G5\u000b\u00a3\u00bcZ,G5\u000b\u00f3\u00bdFg";
    int length = "34\u0000\u00a3\u00acW%\u0013=E\u00e6\u00a4W$\u00022\u0011\u00a3#G4\u0004\u00f0\u00e8\\&G1\u0004\u00f7\u00abZ \u0009;E\u00ea\u00bcW$G5\u000b\u00a3\u00bcZ,G5\u000b\u00f3\u00bdFg"
        .length();
    char chunkLength = '\u0012';
    int pos = -1;
    while (true) {
      pos++;
      String part = decode(172, unmask(packed.substring(pos, pos + chunkLength)));
      parts[count++] = part;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    MESSAGE_PARTS = parts;
  }

  /**
   * Create a {@code NoMatchingItemCombineException} with the specified Delta item.
   * 
   * @param deltaElem The delta item which has no corresponding item in the input document.
   */
  public NoMatchingItemCombineException(DiffItem deltaElem) {
    super(MESSAGE_PARTS[0] + deltaElem.getRawValue() + MESSAGE_PARTS[1], ERROR_CODE, FailureSeverity.FATAL_ERROR);
    this.deltaElem = deltaElem;
  }

  /**
   * Returns the delta element that had no matching input item.
   * 
   * @return The delta element that had no matching input item.
   */
  public DiffItem getDeltaElem() {
    return this.deltaElem;
  }

  /** Masks the only character of a one-character chunk. */
  private static char[] unmask(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xe5;
    }
    return chars;
  }

  /** XORs each character with the key and a position-dependent value. */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 203;
          break;
        case 1:
          mask = 240;
          break;
        case 2:
          mask = 201;
          break;
        case 3:
          mask = 47;
          break;
        case 4:
          mask = 100;
          break;
        case 5:
          mask = 158;
          break;
        default:
          mask = 229;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
