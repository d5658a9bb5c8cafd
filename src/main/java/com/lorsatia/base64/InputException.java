package com.lorsatia.base64;

public class InputException extends Exception {

  private static final long serialVersionUID = 1L;
  private static final String defaultMessage = 
      decodeString(232, decodeChars("\u008f\u008a\u00df\u001f\u00b3\u0092\u001b\u00e6\u0088\u00c0\u001d\u00ba\u0095\u001c\u00a3\u00c4\u00c0\u0010\u00af\u008e\u000b"));

  public InputException(String message) {
    super(message);
  }

  public InputException() {
    super(defaultMessage);
  }

  private static char[] decodeChars(String text) {
    char[] ca = text.toCharArray();
    if (ca.length<2) {
      ca[0] ^= 151;
    }
    return ca;
  }

  private static String decodeString(int mask, char[] ca) {
    for (int i=0, n=ca.length; i<n; i++) {
      int keyMat;
      switch(i%7) {
      case 0:
        keyMat = 46; break;
      case 1:
        keyMat = 12; break;
      case 2:
        keyMat = 65; break;
      case 3:
        keyMat = 150; break;
      case 4:
        keyMat = 55; break;
      case 5:
        keyMat = 19; break;
      default:
        keyMat = 151; break;
      }
      ca[i] ^= (char)(keyMat^mask);
    }
    return (new String(ca)).intern();
  }
}
