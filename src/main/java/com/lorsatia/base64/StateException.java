package com.lorsatia.base64;

public class StateException extends Exception {

  private static final long serialVersionUID = 1L;
  
  private static final String defaultMessage = decodeString(145, decodeChars(""));
  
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
