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
    String packed = "\u0015a\u0005\u00a8QY\u00be\u0015m\u0001\u00b7\u0005V\u00f1T}\u0010\u00a9\u0018U\u00a4AlH\u00fb\u0010[\u00a5]f\u0011\u00bc\u0019\u0017\u00b4Cl\u0016\u00a2QR\u00bdPd\u0001\u00b5\u0005\u0017\u00beS)\u0005\u00fb\u0015R\u00bdAhD\u00b6\u0004D\u00a5\u0015z\u0005\u00a2Q@\u00b9P}\u000c\u00be\u0003\u0017\u00b8A)\u0013\u00ba\u0002\u0017\u00b0Qm\u0001\u00bf]\u0017\u00b5Pe\u0001\u00af\u0014S\u00f1Z{D\u00b8\u0019V\u00bfRl\u0000\u000caa\u0001\u00fb\u0014[\u00b4Xl\n\u00afQ";
    int length = "\u0015a\u0005\u00a8QY\u00be\u0015m\u0001\u00b7\u0005V\u00f1T}\u0010\u00a9\u0018U\u00a4AlH\u00fb\u0010[\u00a5]f\u0011\u00bc\u0019\u0017\u00b4Cl\u0016\u00a2QR\u00bdPd\u0001\u00b5\u0005\u0017\u00beS)\u0005\u00fb\u0015R\u00bdAhD\u00b6\u0004D\u00a5\u0015z\u0005\u00a2Q@\u00b9P}\u000c\u00be\u0003\u0017\u00b8A)\u0013\u00ba\u0002\u0017\u00b0Qm\u0001\u00bf]\u0017\u00b5Pe\u0001\u00af\u0014S\u00f1Z{D\u00b8\u0019V\u00bfRl\u0000\u000caa\u0001\u00fb\u0014[\u00b4Xl\n\u00afQ"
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
