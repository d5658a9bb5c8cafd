package com.lorsatia.core;

/**
 * An enumeration to be used when parameterizing ParametrizedFilters
 * Indicates what was originally supplied when the parameterized filter was constructed.
 */
public class ParameterType {

  /**
   * Indicates that a javax.xml.transform.Templates was supplied to the ParameterizedFilter
   */
  public static final ParameterType TEMPLATES;
  
  /**
   * Indicates that a Class extending org.xml.sax.helpers.XMLFilterImpl was supplied to the ParameterizedFilter
   */
  public static final ParameterType CLASS;

  /**
   * Indicates that a java.net.URL was provided to the ParameterizedFilter, just reference URL instead
   */
  public static final ParameterType URL;
  
  /**
   * Indicates that a java.io.File was supplied to the ParameterizedFilter.
   */
  public static final ParameterType FILE;

  private final String value;

  static {
    // The type names are stored encoded and decoded when the class is loaded.
    String[] names = new String[4];
    int count = 0;
    String encoded = "\u0098\u00b8&\u0005\u008e\u00a6+\u00c9\u0011";
    int encodedLength = "\u0098\u00b8&\u0005\u008e\u00a6+\u00c9\u0011".length();
    char chunkLength = '\u0003';
    int pos = -1;
    outer:
    while (true) {
      int key = 225;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int segment = -1;
      while (true) {
        String decoded = decode(key, prepare(chunk));
        switch (segment) {
          case 0:
            names[count++] = decoded;
            if ((pos += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(pos);
              break;
            }
            break outer;
          default:
            names[count++] = decoded;
            if ((pos += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(pos);
              continue outer;
            }
            encoded = "\u0080\u00a8-\u00d4\u0009\u0092\u00a4,\u00c1\u0005\u0004\u00b0\u0083\u00b2";
            encodedLength = "\u0080\u00a8-\u00d4\u0009\u0092\u00a4,\u00c1\u0005\u0004\u00b0\u0083\u00b2".length();
            chunkLength = '\u0004';
            pos = -1;
            break;
        }
        key = 234;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        segment = 0;
      }
    }
    TEMPLATES = new ParameterType(names[3]);
    CLASS = new ParameterType(names[1]);
    URL = new ParameterType(names[0]);
    FILE = new ParameterType(names[2]);
  }

  private ParameterType(String stateName) {
    value = stateName;
  }
  
  public String toString() {
    return value;
  }

  private static char[] prepare(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xe;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 44;
          break;
        case 1:
          mask = 11;
          break;
        case 2:
          mask = 139;
          break;
        case 3:
          mask = 123;
          break;
        case 4:
          mask = 163;
          break;
        case 5:
          mask = 175;
          break;
        default:
          mask = 14;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
