package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/**
 * Signals that content is missing when combining a delta element.
 */
public class MissingContentCombineException extends LorsaTiaProcessingException {
  private static final long serialVersionUID = 1L;
  private static final int ERROR_CODE = 107;
  
  private final DiffItem deltaElem;

  private static final String[] MESSAGE_PARTS;

  // Message parts are stored encoded and decoded when the class is loaded.
  static {
    String[] parts = new String[2];
    int count = 0;
    String packed = "\u00ba\u00e2\u009d\u00bf\u007fp\u009b\u00ba\u00e9\u0093\u00b91j\u0091\u00e8\u00fa\u009d\u00be+>\u0097\u00f5\u00e4\u0088\u00a91j\u00d4\u00f3\u00e4\u00dc\u00a51n\u0081\u00ee\u0012\u00ce\u00e2\u0099\u00ec;{\u0098\u00ee\u00eb\u00dc\u00a93{\u0099\u00ff\u00e4\u0088\u00ec";
    int length = "\u00ba\u00e2\u009d\u00bf\u007fp\u009b\u00ba\u00e9\u0093\u00b91j\u0091\u00e8\u00fa\u009d\u00be+>\u0097\u00f5\u00e4\u0088\u00a91j\u00d4\u00f3\u00e4\u00dc\u00a51n\u0081\u00ee\u0012\u00ce\u00e2\u0099\u00ec;{\u0098\u00ee\u00eb\u00dc\u00a93{\u0099\u00ff\u00e4\u0088\u00ec"
        .length();
    char chunkLength = '$';
    int pos = -1;
    while (true) {
      pos++;
      String part = decode(58, unmask(packed.substring(pos, pos + chunkLength)));
      parts[count++] = part;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    MESSAGE_PARTS = parts;
  }

  /**
   * Create a {@code MissingContentCombineException} with the specified Delta item.
   * 
   * @param deltaElem The {@code DiffItem} for the delta element that causes this 
   *        exception.
   */
  public MissingContentCombineException( DiffItem deltaElem ) {
    super(MESSAGE_PARTS[1] + deltaElem.getRawValue() + MESSAGE_PARTS[0], ERROR_CODE, FailureSeverity.FATAL_ERROR);
    this.deltaElem = deltaElem;
  }

  /**
   * Returns the delta element that caused this exception.
   * 
   * @return The {@code DiffItem} for the delta element that caused this exception.
   */
  public DiffItem getDeltaElem() {
    return this.deltaElem;
  }

  /** Masks the only character of a one-character chunk. */
  private static char[] unmask(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xce;
    }
    return chars;
  }

  /** XORs each character with the key and a position-dependent value. */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 160;
          break;
        case 1:
          mask = 176;
          break;
        case 2:
          mask = 198;
          break;
        case 3:
          mask = 246;
          break;
        case 4:
          mask = 101;
          break;
        case 5:
          mask = 36;
          break;
        default:
          mask = 206;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
