package com.lorsatia.api;

/**
 * Signals that no license is installed for a product.
 */
public class NoLicenseInstalledException extends LicenseException {
  private static final long serialVersionUID = 1L;
  private static final int ERROR_CODE = 8;
  
  private final String productName;

  private static final String[] MESSAGE_PARTS;

  // Message parts are stored encoded and decoded when the class is loaded.
  static {
    String[] parts = new String[2];
    int count = 0;
    String packed = "P\u0001H0X\u00bc\u00cf\u0004\u0009W|T\u00b6\u000f>\u0007\u001b|X\u00b1\u00d9\u001e\u000b^0W\u00bd\u00ceP";
    int length = "P\u0001H0X\u00bc\u00cf\u0004\u0009W|T\u00b6\u000f>\u0007\u001b|X\u00b1\u00d9\u001e\u000b^0W\u00bd\u00ceP"
        .length();
    char chunkLength = '\r';
    int pos = -1;
    while (true) {
      pos++;
      String part = decode(216, unmask(packed.substring(pos, pos + chunkLength)));
      parts[count++] = part;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    MESSAGE_PARTS = parts;
  }

  /**
   * Create a {@code NoLicenseInstalledException} with the specified product name.
   * 
   * @param licensedProduct the name of the product that has no license installed.
   */
  public NoLicenseInstalledException(String licensedProduct) {
    super(MESSAGE_PARTS[1] + licensedProduct + MESSAGE_PARTS[0], ERROR_CODE, FailureSeverity.FATAL_ERROR);
    this.productName = licensedProduct;
  }

  /**
   * Get the name of the product that has no license installed.
   * 
   * @return The name of the product that has no license installed.
   */
  public String getProductName() {
    return productName;
  }

  /** Masks the only character of a one-character chunk. */
  private static char[] unmask(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x64;
    }
    return chars;
  }

  /** XORs each character with the key and a position-dependent value. */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 168;
          break;
        case 1:
          mask = 176;
          break;
        case 2:
          mask = 227;
          break;
        case 3:
          mask = 200;
          break;
        case 4:
          mask = 233;
          break;
        case 5:
          mask = 10;
          break;
        default:
          mask = 100;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
