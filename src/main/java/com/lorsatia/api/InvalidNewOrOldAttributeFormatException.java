package com.lorsatia.api;

/** Exception class that is thrown when a delta file has invalid new= or old= 
 *  attribute formats.
  */
public class InvalidNewOrOldAttributeFormatException extends LorsaTiaProcessingException {
  private static final long serialVersionUID = 1L;

  private static final int errorCode = 60;
  private final String xpath;

  /**
   * Constructor
   * @param xpath - the path representing the error
   */
  public InvalidNewOrOldAttributeFormatException(String xpath) {
    super(messages[1] + xpath + messages[0], errorCode,  FailureSeverity.FATAL_ERROR);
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
    if (chars.length < 2) chars[0]^=0x87;
    return chars;
  }

  /** XORs each char with the key combined with a position-dependent value. */
  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      switch (i % 7) {
        case 0: chars[i] ^= (key ^ 246); break;
        case 1: chars[i] ^= (key ^ 28); break;
        case 2: chars[i] ^= (key ^ 116); break;
        case 3: chars[i] ^= (key ^ 187); break;
        case 4: chars[i] ^= (key ^ 206); break;
        case 5: chars[i] ^= (key ^ 40); break;
        case 6: chars[i] ^= (key ^ 135); break;
      }
    }
    return new String(chars).intern();
  }

  // Splits the packed string into length-prefixed chunks and decodes each one.
  static {
    String[] strings = new String[2];
    int count = 0;
    String s_ = "\u00eaH)\u00f4\u00d2z\u00de\u00bd\u0000'\u00f5\u00d2{\u00d7\u00ae\u0000)\u00f3\u0086f\u00d2\u00a8U<\u00e2\u0081:\u0018\u009eH-\u00a7\u0093`\u00cf\u00b8I*\u00f2\u0086q\u009b\u00acO:\u00ea\u0093`\u009b\u00abTh";
    for (int p_ = -1, i_ = "\u00eaH)\u00f4\u00d2z\u00de\u00bd\u0000'\u00f5\u00d2{\u00d7\u00ae\u0000)\u00f3\u0086f\u00d2\u00a8U<\u00e2\u0081:\u0018\u009eH-\u00a7\u0093`\u00cf\u00b8I*\u00f2\u0086q\u009b\u00acO:\u00ea\u0093`\u009b\u00abTh".length(), j_ = 27;; ) {
      strings[count++] = decodeString(60, stringToChars(s_.substring(++p_, p_ = p_ + j_)));
      if (p_ >= i_) break;
      j_ = s_.charAt(p_);
    }
    messages = strings;
  }

}
