package com.lorsatia.base64;

public class StateException extends Exception {

  private static final long serialVersionUID = 1L;
  
  private static final String defaultMessage = decodeString(145, decodeChars("\u0094Ny^\u00ddI\u00e3\u00a5H\u007f\u001b\u0091S\u00e5\u00b3Uu\u0011\u00df\u0000\u00e9\u00b3\u0006r\u0011\u00c5\u0000\u00e9\u00ae\u0006h\u0016\u00d4\u0000\u00f3\u00b4Gh\u001b\u0091T\u00e8\u00a9U<\u001d\u00d0L\u00ec\u00e0Hy\u001b\u00d5S"));
  
  private static char[] decodeChars(String text) {
    char[] ca = text.toCharArray();
    if (ca.length<2) {
      ca[0] ^= 17;
    }
    return ca;
  }

  private static String decodeString(int mask, char[] ca) {
    for (int i=0, n=ca.length; i<n; i++) {
      int keyMat;
      switch(i%7) {
      case 0:
        keyMat = 81; break;
      case 1:
        keyMat = 183; break;
      case 2:
        keyMat = 141; break;
      case 3:
        keyMat = 239; break;
      case 4:
        keyMat = 32; break;
      case 5:
        keyMat = 177; break;
      default:
        keyMat = 17; break;
      }
      ca[i] ^= (char)(keyMat^mask);
    }
    return (new String(ca)).intern();
  }
  
  public StateException() {
    super(defaultMessage);
  }
}
