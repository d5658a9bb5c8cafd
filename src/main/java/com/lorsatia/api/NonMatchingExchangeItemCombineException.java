package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

public class NonMatchingExchangeItemCombineException extends LorsaTiaProcessingException {

  private static final long serialVersionUID = 1L;
  private static final int errorCode18 = 104;

  private final DiffItem inputElem;
  private final DiffItem deltaElem;
  private static final String[] messages;

  // Decodes the message fragments.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String source = "";
    int length = ""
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
        messages[0]+inputElem.getRawValue()+messages[2],errorCode18, FailureSeverity.FATAL_ERROR);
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
