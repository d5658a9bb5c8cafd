package com.lorsatia.api;

public class NodeCapacityExceededException extends LicenseException {

  private static final long serialVersionUID = 1L;
  private static final int errorCode16 = 7;

  private final int licensedCapacity;
  private final int requiredCapacity;
  private final String systemId;
  private static final String[] messages;

  // Decodes the message fragments: the first group with key 75, the second with key 155.
  static {
    String[] decoded = new String[4];
    int count = 0;
    String source = "}\u00d5\u00f9\r\u0009\u0087\u00bc\u0001\u00e82p(\u0082\u00bcO\u00f8}";
    int length = "}\u00d5\u00f9\r\u0009\u0087\u00bc\u0001\u00e82p(\u0082\u00bcO\u00f8}"
        .length();
    char chunkLength = '\u0003';
    int pos = -1;
    int key = 75;
    boolean secondGroup = false;
    while (true) {
      pos++;
      decoded[count++] = decrypt(key, toXorChars(source.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) < length) {
        chunkLength = source.charAt(pos);
        continue;
      }
      if (secondGroup) {
        break;
      }
      secondGroup = true;
      source = "\u00adQf\u00959\u00fe\u00f8\u00adS`\u00929\u00e3\u00b0\u00e8[)\u009d5\u00e0\u00aa\u00f9\u001f\u0007\u00adQf\u00959\u00fe\u00ed";
      length = "\u00adQf\u00959\u00fe\u00f8\u00adS`\u00929\u00e3\u00b0\u00e8[)\u009d5\u00e0\u00aa\u00f9\u001f\u0007\u00adQf\u00959\u00fe\u00ed"
          .length();
      chunkLength = '\u0017';
      pos = -1;
      key = 155;
    }
    messages = decoded;
  }

  public NodeCapacityExceededException(int licensedCapacity, int requiredCapacity, String systemId) {
    super(messages[1]+systemId+messages[0]+requiredCapacity+
        messages[2]+licensedCapacity+messages[3],errorCode16, FailureSeverity.FATAL_ERROR);
    this.licensedCapacity = licensedCapacity;
    this.requiredCapacity = requiredCapacity;
    this.systemId = systemId; 
  }
  
  public int getLicensedCapacity() {
    return licensedCapacity;
  }

  public int getRequiredCapacity() {
    return requiredCapacity;
  }

  public String getSystemId() {
    return systemId;
  }
  
  private static char[] toXorChars(String s) { char[] c = s.toCharArray(); if (c.length < 2) { c[0] ^= 'X'; } return c; } private static String decrypt(int k, char[] c) { char[] d = c; int  l = d.length; for (  int i = 0; i < l; ++i) { int q = i; int m = i % 7; d[q] ^= (k ^ (m == 1 ? 164 : m == 2 ? 146 : m == 3 ? 106 : m == 4 ? 199 : m == 5 ? 22 : m == 0 ? 22 : 88 ) ); } return new String(d).intern(); }
}
