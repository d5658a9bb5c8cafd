/*
 * Checked exception with no arguments whose message is a fixed string. The string is rebuilt once
 * at class load from an encoded literal, first through decodeChars and then through decodeString.
 */
package com.lorsatia.base64;

public class FailureException extends Exception {

  private static final long serialVersionUID = 1L;
  
  private static final String defaultMessage = decodeString(205, decodeChars("\u00de\u00cfi#;\u00b0\u00cd\u00ef\u00c9ofw\u00aa\u00cb\u00f8\u00d1iqw\u00ba\u00cf\u00e4\u00c9cww\u00bb\u00cb\u00aa\u00d5ib4\u00b1\u00cb\u00ee"));
  
  private static char[] decodeChars(String text) {
    char[] ca = text.toCharArray();
    // Only an array shorter than two chars has its first char XORed here.
    if (ca.length<2) {
      ca[0] ^= 99;
    }
    return ca;
  }

  /**
   * Each char is XORed with its position's key, chosen by index modulo 7 and combined with mask,
   * and the result is interned.
   */
  private static String decodeString(int mask, char[] ca) {
    for (int i=0, n=ca.length; i<n; i++) {
      int keyMat;
      switch(i%7) {
      case 0:
        keyMat = 71; break;
      case 1:
        keyMat = 106; break;
      case 2:
        keyMat = 193; break;
      case 3:
        keyMat = 206; break;
      case 4:
        keyMat = 154; break;
      case 5:
        keyMat = 20; break;
      default:
        keyMat = 99; break;
      }
      ca[i] ^= (char)(keyMat^mask);
    }
    return (new String(ca)).intern();
  }
  
  public FailureException() {
    super(defaultMessage);
  }
}
