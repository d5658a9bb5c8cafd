package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

public class NonMatchingExchangeItemCombineException extends LorsaTiaProcessingException {

  private static final long serialVersionUID = 1L;
  private static final int errorCode = 104;

  private final DiffItem inputElem;
  private final DiffItem deltaElem;
  private static final String[] messages;

  // Decodes the message fragments.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String source = "\u00f9\u00c5\u0094\u00d4V\u00cf\u0010\u00b6\u00d5\u00db\u00dcD\u009b\u001d\u00b1\u0081\u008f\u00d9@\u00cf\u001d\u00b6\u00d3\u0089\u00d4V\u009f\u0011\u00b7\u00c5\u0092\u00dfB\u00cf\u0017\u00b7\u00d1\u008e\u00c5\u0005\u008a\u0012\u00bc\u00cc\u009e\u00dfQ\u00cf^'\u008d\u00c9\u009e\u0091@\u0097\u001d\u00b1\u00c0\u0095\u00d6@\u00cf\u0017\u00ad\u00c4\u0096\u0091J\u0089^\u00ad\u00c9\u009e\u0091A\u008a\u0012\u00ad\u00c0\u00db\u00d4I\u008a\u0013\u00bc\u00cf\u008f\u0091\u0001\u00f0";
    int length = "\u00f9\u00c5\u0094\u00d4V\u00cf\u0010\u00b6\u00d5\u00db\u00dcD\u009b\u001d\u00b1\u0081\u008f\u00d9@\u00cf\u001d\u00b6\u00d3\u0089\u00d4V\u009f\u0011\u00b7\u00c5\u0092\u00dfB\u00cf\u0017\u00b7\u00d1\u008e\u00c5\u0005\u008a\u0012\u00bc\u00cc\u009e\u00dfQ\u00cf^'\u008d\u00c9\u009e\u0091@\u0097\u001d\u00b1\u00c0\u0095\u00d6@\u00cf\u0017\u00ad\u00c4\u0096\u0091J\u0089^\u00ad\u00c9\u009e\u0091A\u008a\u0012\u00ad\u00c0\u00db\u00d4I\u008a\u0013\u00bc\u00cf\u008f\u0091\u0001\u00f0"
        .length();
    char chunkLength = '1';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decrypt(121, toXorChars(source.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = source.charAt(pos);
    }
    messages = decoded;
  }

  public NonMatchingExchangeItemCombineException(DiffItem inputElem, DiffItem deltaElem) {
    super(messages[1]+deltaElem.getRawValue()+
        messages[0]+inputElem.getRawValue()+messages[2],errorCode, FailureSeverity.FATAL_ERROR);
    this.deltaElem = deltaElem;
    this.inputElem = inputElem;    
  }
  
  public DiffItem getDeltaElem() {
    return deltaElem;
  }

  public DiffItem getInputElem() {
    return inputElem;
  }

  private static char[] toXorChars(String s) { char[] c = s.toCharArray(); if (c.length < 2) { c[0] ^= 7; } return c; } private static String decrypt(int k, char[] c) { char[] d = c; int  l = d.length; for (  int i = 0; i < l; ++i) { int q = i; int m = i % 7; d[q] ^= (k ^ (m == 1 ? 216 : m == 2 ? 130 : m == 3 ? 200 : m == 4 ? 92 : m == 5 ? 150 : m == 0 ? 160 : 7 ) ); } return new String(d).intern(); }
}
