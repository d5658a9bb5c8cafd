package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

public class NonMatchingDeletedDeltaCombineException extends LorsaTiaProcessingException {

  private static final long serialVersionUID = 1L;
  private static final int errorCode17 = 103;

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
    char chunkLength = 'A';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decrypt(98, toXorChars(source.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = source.charAt(pos);
    }
    messages = decoded;
  }

  public NonMatchingDeletedDeltaCombineException(DiffItem inputElem, DiffItem deltaElem) {
    super(messages[2]+deltaElem.getRawValue()+
        messages[1]+inputElem.getRawValue()+messages[0],errorCode17, FailureSeverity.FATAL_ERROR);
    this.deltaElem = deltaElem;
    this.inputElem = inputElem;
    
  }
  
  public DiffItem getDeltaElem() {
    return deltaElem;
  }

  public DiffItem getInputElem() {
    return inputElem;
  }

  private static char[] toXorChars(String s) { char[] c = s.toCharArray(); if (c.length < 2) { c[0] ^= 163; } return c; } private static String decrypt(int k, char[] c) { char[] d = c; int  l = d.length; for (  int i = 0; i < l; ++i) { int q = i; int m = i % 7; d[q] ^= (k ^ (m == 1 ? 154 : m == 2 ? 197 : m == 3 ? 152 : m == 4 ? 38 : m == 5 ? 206 : m == 0 ? 81 : 163 ) ); } return new String(d).intern(); }
}
