package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

public class NonMatchingPCDataCombineException extends LorsaTiaProcessingException {

  private static final long serialVersionUID = 1L;
  private static final int errorCode = 110;
  
  private final DiffItem inputElem;
  private final DiffItem deltaElem;
  private static final String[] messages;

  // Decodes the message fragments.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String source = "\u0089\u0012\u0014p(\u0004\u0087\u00a8\u000f\u000c$&B\u00d3\u0001d\"\u00ed\u0013\u0017a:\u0004\u009d\u00a2\u0003Xi(P\u0090\u00a5W\u000cl,\u0004\u009a\u00a3\u0007\rpiP\u0096\u00b5\u0003Xk/\u0004";
    int length = "\u0089\u0012\u0014p(\u0004\u0087\u00a8\u000f\u000c$&B\u00d3\u0001d\"\u00ed\u0013\u0017a:\u0004\u009d\u00a2\u0003Xi(P\u0090\u00a5W\u000cl,\u0004\u009a\u00a3\u0007\rpiP\u0096\u00b5\u0003Xk/\u0004"
        .length();
    char chunkLength = '\u000e';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decrypt(116, toXorChars(source.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = source.charAt(pos);
    }
    messages = decoded;
  }

  public NonMatchingPCDataCombineException(DiffItem inputElem, DiffItem deltaElem) {
    super(messages[0]+deltaElem.getRawValue()+
        messages[2]+inputElem.getRawValue()+messages[1],errorCode, FailureSeverity.FATAL_ERROR);
    this.inputElem = inputElem;
    this.deltaElem = deltaElem;
   
  }
  
  public DiffItem getInputElem() {
    return inputElem;
  }

  public DiffItem getDeltaElem() {
    return deltaElem;
  }

  private static char[] toXorChars(String s) { char[] c = s.toCharArray(); if (c.length < 2) { c[0] ^= 135; } return c; } private static String decrypt(int k, char[] c) { char[] d = c; int  l = d.length; for (  int i = 0; i < l; ++i) { int q = i; int m = i % 7; d[q] ^= (k ^ (m == 1 ? 3 : m == 2 ? 12 : m == 3 ? 112 : m == 4 ? 61 : m == 5 ? 80 : m == 0 ? 185 : 135 ) ); } return new String(d).intern(); }
}
