package com.lorsatia.api;

/**
 * Signals that an attribute is missing from the delta.
 */
public class MissingDeltaAttributeException extends LorsaTiaProcessingException {
  private static final long serialVersionUID = 1L;
  private static final int ERROR_CODE = 52;

  private final String xpath;

  private static final String[] MESSAGE_PARTS;

  // Message parts are stored encoded and decoded when the class is loaded.
  static {
    String[] parts = new String[2];
    int count = 0;
    String packed = "";
    int length = ""
        .length();
    char chunkLength = 'l';
    int pos = -1;
    while (true) {
      pos++;
      String part = decode(22, unmask(packed.substring(pos, pos + chunkLength)));
      parts[count++] = part;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    MESSAGE_PARTS = parts;
  }

  /**
   * Create a {@code MissingDeltaAttributeException} with the specified XPath expression.
   * 
   * @param xpath An XPath expression for the element where the attribute is missing.
   */
  public MissingDeltaAttributeException( String xpath ) {
    super( MESSAGE_PARTS[1] + xpath + MESSAGE_PARTS[0], ERROR_CODE, FailureSeverity.FATAL_ERROR );
    this.xpath = xpath;   
  }

  /**
   * Returns the {@code xpath} specified in the constructor.
   * 
   * @return xpath The {@code xpath} specified in the constructor.
   */
  public String getXPath() {
    return xpath;
  }

  /** Masks the only character of a one-character chunk. */
  private static char[] unmask(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xc7;
    }
    return chars;
  }

  /** XORs each character with the key and a position-dependent value. */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 35;
          break;
        case 1:
          mask = 31;
          break;
        case 2:
          mask = 114;
          break;
        case 3:
          mask = 205;
          break;
        case 4:
          mask = 103;
          break;
        case 5:
          mask = 33;
          break;
        default:
          mask = 199;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
