/*
 * Builds the fatal error for a license of the wrong type. The static initializer decodes its
 * message text once into a three-entry array, and the constructor joins those pieces around the
 * two type names, so class initialization must finish before any instance is built.
 */
package com.lorsatia.api;

/** This exception should be thrown if a license is provided which 
 * is of the wrong type */
public class InvalidLicenseException extends LicenseException {
  private static final long serialVersionUID = 1L;
  private static final int errorCode = 14;
  private final String expectedLicenseType;
  private final String providedLicenseType;

  public InvalidLicenseException(String expectedLicenseType, String providedLicenseType) {
    // The pieces are used out of index order: entry 1, provided type, entry 2, expected type,
    // entry 0.
    super(messages[1] + providedLicenseType + messages[2] + expectedLicenseType + messages[0],
        errorCode, FailureSeverity.FATAL_ERROR);
    this.expectedLicenseType = expectedLicenseType;
    this.providedLicenseType = providedLicenseType;
  }

  public String getExpectedLicenseType() {
    return expectedLicenseType;
  }

  public String getProvidedLicenseType() {
    return providedLicenseType;
  }

  /** The error message(s), stored encoded. */
  private static final String[] messages;

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character chunk gets an extra XOR on top of the positional mask applied in
    // decodeString.
    if (chars.length < 2) chars[0]^=0xce;
    return chars;
  }

  /** XORs each char with the key combined with a position-dependent value. */
  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      // The mask repeats every seven characters, so characters 0 and 7 are XORed with the same
      // value.
      switch (i % 7) {
        case 0: chars[i] ^= (key ^ 38); break;
        case 1: chars[i] ^= (key ^ 140); break;
        case 2: chars[i] ^= (key ^ 179); break;
        case 3: chars[i] ^= (key ^ 138); break;
        case 4: chars[i] ^= (key ^ 39); break;
        case 5: chars[i] ^= (key ^ 5); break;
        case 6: chars[i] ^= (key ^ 206); break;
      }
    }
    return new String(chars).intern();
  }

  // Splits the packed string into length-prefixed chunks and decodes each one.
  static {
    String[] strings = new String[3];
    int count = 0;
    String s_ = "\u0085xQz\u0084\u00e35\u00d5jS}\u00c1\u00e2c\u0011\u00f1gU)\u00c8\u00ef.\u00c0aSl\u0084\u00f24\u00d5j\u0010\u0014\u0085fC)\u00ca\u00e99\u0085yQe\u00cd\u00e2m\u00cdjBl\u009f\u00a6";
    // The first chunk is 14 characters long, starting at index 0. After that, the character at p_
    // gives the next chunk's length and is skipped, so with p_ at 14 the next chunk starts at 15.
    for (int p_ = -1, i_ = "\u0085xQz\u0084\u00e35\u00d5jS}\u00c1\u00e2c\u0011\u00f1gU)\u00c8\u00ef.\u00c0aSl\u0084\u00f24\u00d5j\u0010\u0014\u0085fC)\u00ca\u00e99\u0085yQe\u00cd\u00e2m\u00cdjBl\u009f\u00a6".length(), j_ = 14;; ) {
      strings[count++] = decodeString(131, stringToChars(s_.substring(++p_, p_ = p_ + j_)));
      // The loop ends once a chunk reaches the end of the packed string; the array has room for
      // three chunks.
      if (p_ >= i_) break;
      j_ = s_.charAt(p_);
    }
    messages = strings;
  }

}
