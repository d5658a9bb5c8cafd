package com.lorsatia.api;

/** Exception class that is thrown when a delta file is invalid.
  */
public class InvalidModifiedElementException extends LorsaTiaProcessingException {
  private static final long serialVersionUID = 1L;

  private static final int orderedErrorCode = 55;
  private static final int unorderedErrorCode = 68;
  private final boolean unordered;
  private final String xpath;

  /**
   * Constructor
   * @param xpath - the path representing the error
   */
  public InvalidModifiedElementException(boolean unordered, String xpath) {
    super(messages[0] + xpath + messages[1],
        (unordered ? unorderedErrorCode : orderedErrorCode),  FailureSeverity.FATAL_ERROR);
    this.xpath = xpath;
    this.unordered = unordered;
  }

  public boolean isUnordered() {
    return unordered;
  }

  /**
   * @return the xPath representing the error
   */
  public String getXPath() {
    return xpath;
  }

  /** The error message(s), stored encoded. */
  private static final String[] messages;

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0]^=0x4f;
    return chars;
  }

  /** XORs each char with the key combined with a position-dependent value. */
  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      switch (i % 7) {
        case 0: chars[i] ^= (key ^ 250); break;
        case 1: chars[i] ^= (key ^ 8); break;
        case 2: chars[i] ^= (key ^ 236); break;
        case 3: chars[i] ^= (key ^ 38); break;
        case 4: chars[i] ^= (key ^ 182); break;
        case 5: chars[i] ^= (key ^ 227); break;
        case 6: chars[i] ^= (key ^ 79); break;
      }
    }
    return new String(chars).intern();
  }

  // Splits the packed string into length-prefixed chunks and decodes each one.
  static {
    String[] strings = new String[2];
    int count = 0;
    String s_ = "*\u00e4\r\u0082_\u0008\u00af\u0017\u00ea\u0001\u00c7VG\u00ae\u0012\u00e9\u0005\u00c7\\\u0013\u00eb^\u00ac\u000e^\u00e5\u001b\u0082\\\u0008\u00bf^\u00fa\u0009\u00ce[\u0003\u00e5";
    for (int p_ = -1, i_ = "*\u00e4\r\u0082_\u0008\u00af\u0017\u00ea\u0001\u00c7VG\u00ae\u0012\u00e9\u0005\u00c7\\\u0013\u00eb^\u00ac\u000e^\u00e5\u001b\u0082\\\u0008\u00bf^\u00fa\u0009\u00ce[\u0003\u00e5".length(), j_ = 23;; ) {
      strings[count++] = decodeString(132, stringToChars(s_.substring(++p_, p_ = p_ + j_)));
      if (p_ >= i_) break;
      j_ = s_.charAt(p_);
    }
    messages = strings;
  }

}
