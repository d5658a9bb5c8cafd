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

  private static final String defaultMessage = decodeString(165,
      decodeChars(""));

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
