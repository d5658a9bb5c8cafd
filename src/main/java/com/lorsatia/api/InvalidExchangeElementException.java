package com.lorsatia.api;

/** Exception class that is thrown when a delta file is invalid.
  */
public class InvalidExchangeElementException extends LorsaTiaProcessingException {
  private static final long serialVersionUID = 1L;

  private static final int errorCode = 65;
  private final String xpath;

  /**
   * Constructor
   * @param xpath - the path representing the error
   */
  public InvalidExchangeElementException(String xpath) {
    super(messages[0] + xpath + messages[1], errorCode,
        FailureSeverity.FATAL_ERROR);
    this.xpath = xpath;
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
    if (chars.length < 2) chars[0]^=0x82;
    return chars;
  }

  /** XORs each char with the key combined with a position-dependent value. */
  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      switch (i % 7) {
        case 0: chars[i] ^= (key ^ 68); break;
        case 1: chars[i] ^= (key ^ 81); break;
        case 2: chars[i] ^= (key ^ 154); break;
        case 3: chars[i] ^= (key ^ 227); break;
        case 4: chars[i] ^= (key ^ 13); break;
        case 5: chars[i] ^= (key ^ 58); break;
        case 6: chars[i] ^= (key ^ 130); break;
      }
    }
    return new String(chars).intern();
  }

  // Splits the packed string into length-prefixed chunks and decodes each one.
  static {
    String[] strings = new String[2];
    int count = 0;
    String s_ = "\u008b\u00a2dX\u00f3\u00d9z\u00b7\u00abo\u001f\u00f3\u0081|\u00b3\u00afl\u001d\u00f8\u00d59\u00ff\u000e\u00ff\u00a3rX\u00f8\u00cem\u00ff\u00bc`\u0014\u00ff\u00c57";
    for (int p_ = -1, i_ = "\u008b\u00a2dX\u00f3\u00d9z\u00b7\u00abo\u001f\u00f3\u0081|\u00b3\u00afl\u001d\u00f8\u00d59\u00ff\u000e\u00ff\u00a3rX\u00f8\u00cem\u00ff\u00bc`\u0014\u00ff\u00c57".length(), j_ = 22;; ) {
      strings[count++] = decodeString(155, stringToChars(s_.substring(++p_, p_ = p_ + j_)));
      if (p_ >= i_) break;
      j_ = s_.charAt(p_);
    }
    messages = strings;
  }

}
