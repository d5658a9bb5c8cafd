package com.lorsatia.api;

/** Exception class that is thrown when a delta file is invalid.
  */
public class InvalidDeltaValueException extends LorsaTiaProcessingException {
  private static final long serialVersionUID = 1L;

  private static final int errorCode = 57;
  private final String xpath;
  private final String delta;

  /**
   * Constructor
   * @param xpath - the path representing the error
   * @param delta - the string from delta that represents the error
   */
  public InvalidDeltaValueException(String xpath, String delta) {
    super(messages[0] + xpath + messages[2] + delta + messages[1], errorCode,
        FailureSeverity.FATAL_ERROR);
    this.xpath = xpath;
    this.delta = delta;
  }

  /**
   * @return the xPath representing the error
   */
  public String getXPath() {
    return xpath;
  }

  /**
   * @return the delta string that represents the error
   */
  public String getDelta() {
    return delta;
  }

  /** The error message(s), stored encoded. */
  private static final String[] messages;

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0]^=0x15;
    return chars;
  }

  /** XORs each char with the key combined with a position-dependent value. */
  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      switch (i % 7) {
        case 0: chars[i] ^= (key ^ 93); break;
        case 1: chars[i] ^= (key ^ 71); break;
        case 2: chars[i] ^= (key ^ 220); break;
        case 3: chars[i] ^= (key ^ 145); break;
        case 4: chars[i] ^= (key ^ 69); break;
        case 5: chars[i] ^= (key ^ 114); break;
        case 6: chars[i] ^= (key ^ 21); break;
      }
    }
    return new String(chars).intern();
  }

  // Splits the packed string into length-prefixed chunks and decodes each one.
  static {
    String[] strings = new String[3];
    int count = 0;
    String s_ = "x^\u00c8\u00c0Qo\u0001AS\u00c3\u0094\u0014#\u0001\u0017\u001c\u000c^\u00cc\u0093\u0014b\n\u000c_\u00c3\u0096Uo\rH\u0016\u00c9\u0085Xw\u0005\u000c@\u00cc\u008cAfD";
    for (int p_ = -1, i_ = "x^\u00c8\u00c0Qo\u0001AS\u00c3\u0094\u0014#\u0001\u0017\u001c\u000c^\u00cc\u0093\u0014b\n\u000c_\u00c3\u0096Uo\rH\u0016\u00c9\u0085Xw\u0005\u000c@\u00cc\u008cAfD".length(), j_ = 13;; ) {
      strings[count++] = decodeString(113, stringToChars(s_.substring(++p_, p_ = p_ + j_)));
      if (p_ >= i_) break;
      j_ = s_.charAt(p_);
    }
    messages = strings;
  }

}
