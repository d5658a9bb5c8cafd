package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/**
 * Signals that an input element has no matching delta item.
 */
public class NoMatchingDeltaItemCombineException extends LorsaTiaProcessingException {
  private static final long serialVersionUID = 1L;
  private static final int ERROR_CODE = 105;
  
  private final DiffItem inputElem;

  private static final String[] MESSAGE_PARTS;

  // Message parts are stored encoded and decoded when the class is loaded.
  static {
    String[] parts = new String[2];
    int count = 0;
    String packed = "il\u0013s\u00a1\u009c\u008dPa\u0018'\u00e4#\u001dl\u0017 \u00e4\u009e\u0087\u001di\u0017'\u00a7\u0098\u0081ScV:\u00b0\u0095\u0085\u001dm\u0018s\u00b0\u0098\u008d\u001d`\u0013?\u00b0\u0091\u00c6";
    int length = "il\u0013s\u00a1\u009c\u008dPa\u0018'\u00e4#\u001dl\u0017 \u00e4\u009e\u0087\u001di\u0017'\u00a7\u0098\u0081ScV:\u00b0\u0095\u0085\u001dm\u0018s\u00b0\u0098\u008d\u001d`\u0013?\u00b0\u0091\u00c6"
        .length();
    char chunkLength = '\f';
    int pos = -1;
    while (true) {
      pos++;
      String part = decode(93, unmask(packed.substring(pos, pos + chunkLength)));
      parts[count++] = part;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    MESSAGE_PARTS = parts;
  }

  /**
   * Create a {@code NoMatchingDeltaItemCombineException} with the specified input item.
   * 
   * @param inputElem The input item for which no matching item in the delta could be found.
   */
  public NoMatchingDeltaItemCombineException( DiffItem inputElem ) {
        super(MESSAGE_PARTS[0] + inputElem.getRawValue() + MESSAGE_PARTS[1], ERROR_CODE, FailureSeverity.FATAL_ERROR);
    this.inputElem = inputElem;
  }

  /**
   * Returns the input element that had no matching item in the delta.
   * 
   * @return The input element for which no matching item in the delta could be found.
   */
  public DiffItem getInputElem() {
    return this.inputElem;
  }

  /** Masks the only character of a one-character chunk. */
  private static char[] unmask(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xb5;
    }
    return chars;
  }

  /** XORs each character with the key and a position-dependent value. */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 96;
          break;
        case 1:
          mask = 89;
          break;
        case 2:
          mask = 43;
          break;
        case 3:
          mask = 14;
          break;
        case 4:
          mask = 153;
          break;
        case 5:
          mask = 173;
          break;
        default:
          mask = 181;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
