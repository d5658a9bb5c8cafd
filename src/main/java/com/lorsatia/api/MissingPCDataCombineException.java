package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/**
 * Signals that PCDATA needed to combine an input element with a delta element is missing.
 */
public class MissingPCDataCombineException extends LorsaTiaProcessingException {
  private static final long serialVersionUID = 1L;
  private static final int ERROR_CODE = 111;
  
  private final DiffItem inputElem;
  private final DiffItem deltaElem;

  private static final String[] MESSAGE_PARTS;

  // Message parts are stored encoded and decoded when the class is loaded.
  static {
    String[] parts = new String[3];
    int count = 0;
    String packed = "\u00ea\u00e6\u0098\u00f4\u00a9Y:\u00b9\u00e6\u0085\u00b3\u00e4Y'\u00ea\u00e6\u009f\u00fa\u00e4\u001a\u009e\u00e7\u008e\u00f4\u00b0U1\u00be\u00af\u0084\u00b2\u00e4T,\u00a6\u00fb\u008a\u00f4\u00a1\\,\u00a7\u00ea\u0085\u00a0\u00e4\u0010\u00ea\u00e6\u0098\u00f4\u00a1H9\u00af\u00ec\u009f\u00b1\u00a0\u0010 \u00a4\u00af";
    int length = "\u00ea\u00e6\u0098\u00f4\u00a9Y:\u00b9\u00e6\u0085\u00b3\u00e4Y'\u00ea\u00e6\u009f\u00fa\u00e4\u001a\u009e\u00e7\u008e\u00f4\u00b0U1\u00be\u00af\u0084\u00b2\u00e4T,\u00a6\u00fb\u008a\u00f4\u00a1\\,\u00a7\u00ea\u0085\u00a0\u00e4\u0010\u00ea\u00e6\u0098\u00f4\u00a1H9\u00af\u00ec\u009f\u00b1\u00a0\u0010 \u00a4\u00af"
        .length();
    char chunkLength = '\u0013';
    int pos = -1;
    while (true) {
      pos++;
      String part = decode(250, unmask(packed.substring(pos, pos + chunkLength)));
      parts[count++] = part;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    MESSAGE_PARTS = parts;
  }

  /**
   * Create a {@code MissingPCDataCombineException} with the specified input and delta items.
   * 
   * @param inputElem The input item that cannot be combined.
   * @param deltaElem The delta item that cannot be combined.
   */
  public MissingPCDataCombineException( DiffItem inputElem, DiffItem deltaElem ) {
    super(MESSAGE_PARTS[1] + deltaElem.getRawValue() + MESSAGE_PARTS[2] + inputElem.getRawValue() + MESSAGE_PARTS[0], ERROR_CODE, FailureSeverity.FATAL_ERROR);
    this.inputElem = inputElem;
    this.deltaElem = deltaElem;
  }

  /**
   * Returns the input element involved in this exception.
   * 
   * @return inputElem The input element involved in this exception.
   */
  public DiffItem getInputElem() {
    return this.inputElem;
  }

  /**
   * Returns the delta element involved in this exception.
   * 
   * @return deltaElem The delta element involved in this exception.
   */
  public DiffItem getDeltaElem() {
    return this.deltaElem;
  }

  /** Masks the only character of a one-character chunk. */
  private static char[] unmask(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xb3;
    }
    return chars;
  }

  /** XORs each character with the key and a position-dependent value. */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 48;
          break;
        case 1:
          mask = 117;
          break;
        case 2:
          mask = 17;
          break;
        case 3:
          mask = 46;
          break;
        case 4:
          mask = 62;
          break;
        case 5:
          mask = 202;
          break;
        default:
          mask = 179;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
