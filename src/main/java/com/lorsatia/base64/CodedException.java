package com.lorsatia.base64;

public class CodedException extends Exception {

  private static final long serialVersionUID = 1L;
  
  private int code;
  private int processorCount = Runtime.getRuntime().availableProcessors();
  
  public CodedException(int code) {
    super(defaultMessage);
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public int getProcessorCount() {
    return processorCount;
  }

  private static final String defaultMessage = decodeString(165, decodeChars("\u0081\u00f9\u0013\u00f93\u00a6\u00ee\u00b0\u00ff\u0015\u00bc\u007f\u00ab\u00e2\u00b0\u00e2V\u00b70\u00bb\u00ad\u00b4\u00fd\u001a\u00b6(\u00ef\u00f9\u00bd\u00f8\u0005\u00f9*\u00bc\u00e8"));

  private static char[] decodeChars(String text) {

    char[] ca = text.toCharArray();
    if (ca.length < 2) {
      ca[0] ^= 40;
    }
    return ca;
  }

  private static String decodeString(int mask, char[] ca) {
    for (int i = 0, n = ca.length; i < n; i++) {
      int keyMat;
      switch (i % 7) {
      case 0:
        keyMat = 112;
        break;
      case 1:
        keyMat = 52;
        break;
      case 2:
        keyMat = 211;
        break;
      case 3:
        keyMat = 124;
        break;
      case 4:
        keyMat = 250;
        break;
      case 5:
        keyMat = 106;
        break;
      default:
        keyMat = 40;
      }
      ca[i] ^= (char) (keyMat ^ mask);
    }
    return (new String(ca)).intern();
  }

}
