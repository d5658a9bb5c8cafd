package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/** Exception class that is thrown when text must be combined but can't be.
  */
public class IncorrectPCDataCombineException extends LorsaTiaProcessingException {
  private static final long serialVersionUID = 1L;

  private static final int errorCode = 116;
  private final DiffItem inputElem;
  private final DiffItem deltaElem;

  /**
   * Constructor
   * @param inputElem - the element relating to the inconsistent delta
   */
  public IncorrectPCDataCombineException(DiffItem inputElem, DiffItem deltaElem) {
    super(messages[0]
        + deltaElem.getRawValue()
        + messages[2]
        + inputElem.getRawValue()
        + messages[1], errorCode, FailureSeverity.FATAL_ERROR);
    this.inputElem = inputElem;
    this.deltaElem = deltaElem;
  }

  /**
   * @return the input element
   */
  public DiffItem getInputElem() {
    return inputElem;
  }

  /**
   * @return the delta element
   */
  public DiffItem getDeltaElem() {
    return deltaElem;
  }

  /** The error message(s), stored encoded. */
  private static final String[] messages;

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0]^=0x35;
    return chars;
  }

  /** XORs each char with the key combined with a position-dependent value. */
  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      switch (i % 7) {
        case 0: chars[i] ^= (key ^ 33); break;
        case 1: chars[i] ^= (key ^ 127); break;
        case 2: chars[i] ^= (key ^ 38); break;
        case 3: chars[i] ^= (key ^ 254); break;
        case 4: chars[i] ^= (key ^ 119); break;
        case 5: chars[i] ^= (key ^ 219); break;
        case 6: chars[i] ^= (key ^ 53); break;
      }
    }
    return new String(chars).intern();
  }

  // Splits the packed string into length-prefixed chunks and decodes each one.
  static {
    String[] strings = new String[3];
    int count = 0;
    String s_ = "\u00e4\u0086\u00d2O\u0092/\u00dc\u00c4\u00ce\u00d8\u0009\u00c6>\u00cc\u00d5\u00ce\u00d3\n\u008a>\u00c5\u0090\u008b\u00db\n\u008b/\u00ca\u00c4\u00ce\u0097\u0001\u00ab\u001c\u0090\u008a\u00d8\n\u0095j\u00ca\u00df\u009a\u0097\u0002\u0087>\u00c7\u00d8\u00ce\u00c3\u0007\u0083j\u00d0\u00d5\u0096\u00c3O\u0089,\u0084";
    for (int p_ = -1, i_ = "\u00e4\u0086\u00d2O\u0092/\u00dc\u00c4\u00ce\u00d8\u0009\u00c6>\u00cc\u00d5\u00ce\u00d3\n\u008a>\u00c5\u0090\u008b\u00db\n\u008b/\u00ca\u00c4\u00ce\u0097\u0001\u00ab\u001c\u0090\u008a\u00d8\n\u0095j\u00ca\u00df\u009a\u0097\u0002\u0087>\u00c7\u00d8\u00ce\u00c3\u0007\u0083j\u00d0\u00d5\u0096\u00c3O\u0089,\u0084".length(), j_ = 31;; ) {
      strings[count++] = decodeString(145, stringToChars(s_.substring(++p_, p_ = p_ + j_)));
      if (p_ >= i_) break;
      j_ = s_.charAt(p_);
    }
    messages = strings;
  }

}
