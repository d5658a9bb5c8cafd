package com.lorsatia.api;

public class NotADeltaFileException extends LorsaTiaProcessingException {

  private static final long serialVersionUID = 1L;
  private static final int errorCode = 50;
  
  private final String fileName;
  private static final String[] messages;

  // Decodes the message fragments.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String source = "\u0002\u00ad\u0005U,\u00a6\u00df\u0002\u00a5V\u0011'\u00a5\u00dfC\u00feV\u001c6\u00ba\u008bP\u00ab\u0019\u0001b\u00ac\u00c7G\u00a9\u0013\u001b6\u00e9\u00c3C\u00b7V\u001b-\u00e9\u00cfG\u00a8\u0002\u0014b\u00a4\u00caP\u00af\u0013\u0007l\rv\u00ac\u0013U&\u00a6\u00c8W\u00a9\u0013\u001b6\u00e9";
    int length = "\u0002\u00ad\u0005U,\u00a6\u00df\u0002\u00a5V\u0011'\u00a5\u00dfC\u00feV\u001c6\u00ba\u008bP\u00ab\u0019\u0001b\u00ac\u00c7G\u00a9\u0013\u001b6\u00e9\u00c3C\u00b7V\u001b-\u00e9\u00cfG\u00a8\u0002\u0014b\u00a4\u00caP\u00af\u0013\u0007l\rv\u00ac\u0013U&\u00a6\u00c8W\u00a9\u0013\u001b6\u00e9"
        .length();
    char chunkLength = '6';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decrypt(243, toXorChars(source.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = source.charAt(pos);
    }
    messages = decoded;
  }

  public NotADeltaFileException(String fileName) {
    super(messages[1]+fileName+
        messages[0],errorCode, FailureSeverity.FATAL_ERROR);
    this.fileName = fileName;
    
  }
  
  public String getFileName() {
    return fileName;
  }

  private static char[] toXorChars(String s) { char[] c = s.toCharArray(); if (c.length < 2) { c[0] ^= 'X'; } return c; } private static String decrypt(int k, char[] c) { char[] d = c; int  l = d.length; for (  int i = 0; i < l; ++i) { int q = i; int m = i % 7; d[q] ^= (k ^ (m == 1 ? 55 : m == 2 ? 133 : m == 3 ? 134 : m == 4 ? 177 : m == 5 ? 58 : m == 0 ? 209 : 88 ) ); } return new String(d).intern(); }
}
