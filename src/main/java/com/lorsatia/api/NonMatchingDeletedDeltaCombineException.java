/*
 * Signals a fatal processing failure, error code 103, that carries an input item and a delta item.
 * A static initializer builds the three message fragments once, when the class loads. The
 * constructor splices both items' raw values between those fragments and passes the text, code and
 * FATAL_ERROR severity to the superclass, then keeps both items for the getters.
 */
package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

public class NonMatchingDeletedDeltaCombineException extends LorsaTiaProcessingException {

  private static final long serialVersionUID = 1L;
  private static final int errorCode = 103;

  private final DiffItem inputElem;
  private final DiffItem deltaElem;
  private static final String[] messages;

  // Decodes the message fragments.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String source = "\u001f\u00d8\u00d4\u0095d\u00d8\u00a9V\u00d8\u00c3\u009f(\u00c9\u00b5V\u009c\u0087\u0099+\u00c2\u00b5V\u0096\u00d3\u00da'\u00cd\u00af]\u0097\u00d3\u00da&\u00c9\u00e1A\u009d\u00ca\u00952\u00c9\u00a5\u0013\u009e\u00d5\u0095)\u008c\u00b5[\u009d\u0087\u0093*\u00dc\u00b4G\u00d8\u00c2\u0096!\u00c1\u00a4]\u008c\"\u0013\u009c\u00c8\u009f7\u008c\u00af\\\u008c\u0087\u0097%\u00d8\u00a2[\u00d8\u00d3\u0092!\u008c\u00a8]\u0088\u00d2\u008ed\u00c9\u00adV\u0095\u00c2\u00940\u008c)g\u0090\u00c2\u00da \u00c9\u00adV\u008c\u00c2\u009ed\u00cf\u00ae]\u008c\u00c2\u00940\u008c\u00aeU\u00d8\u00d3\u0092!\u008c\u00a5V\u0094\u00d3\u009bd\u00c9\u00adV\u0095\u00c2\u00940\u008c";
    int length = "\u001f\u00d8\u00d4\u0095d\u00d8\u00a9V\u00d8\u00c3\u009f(\u00c9\u00b5V\u009c\u0087\u0099+\u00c2\u00b5V\u0096\u00d3\u00da'\u00cd\u00af]\u0097\u00d3\u00da&\u00c9\u00e1A\u009d\u00ca\u00952\u00c9\u00a5\u0013\u009e\u00d5\u0095)\u008c\u00b5[\u009d\u0087\u0093*\u00dc\u00b4G\u00d8\u00c2\u0096!\u00c1\u00a4]\u008c\"\u0013\u009c\u00c8\u009f7\u008c\u00af\\\u008c\u0087\u0097%\u00d8\u00a2[\u00d8\u00d3\u0092!\u008c\u00a8]\u0088\u00d2\u008ed\u00c9\u00adV\u0095\u00c2\u00940\u008c)g\u0090\u00c2\u00da \u00c9\u00adV\u008c\u00c2\u009ed\u00cf\u00ae]\u008c\u00c2\u00940\u008c\u00aeU\u00d8\u00d3\u0092!\u008c\u00a5V\u0094\u00d3\u009bd\u00c9\u00adV\u0095\u00c2\u00940\u008c"
        .length();
    char chunkLength = 'A';
    int pos = -1;
    while (true) {
      // Chunks sit back to back, each preceded by one char that holds its length; the first length
      // is given above. Pre-incrementing pos skips that length char.
      pos++;
      decoded[count++] = decrypt(98, toXorChars(source.substring(pos, pos + chunkLength)));
      // Stops once the cursor reaches the end; the chunk count has to fit the three slots of
      // decoded.
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = source.charAt(pos);
    }
    messages = decoded;
  }

  public NonMatchingDeletedDeltaCombineException(DiffItem inputElem, DiffItem deltaElem) {
    // getRawValue is called on both items, so a null item throws NullPointerException before
    // either field is set.
    super(messages[2]+deltaElem.getRawValue()+
        messages[1]+inputElem.getRawValue()+messages[0],errorCode, FailureSeverity.FATAL_ERROR);
    this.deltaElem = deltaElem;
    this.inputElem = inputElem;
    
  }
  
  public DiffItem getDeltaElem() {
    return deltaElem;
  }

  public DiffItem getInputElem() {
    return inputElem;
  }

  /**
   * decrypt XORs each char in place with k mixed with a constant picked by index modulo 7, then
   * interns the result; toXorChars first flips a one-char chunk with a fixed value.
   */
  private static char[] toXorChars(String s) { char[] c = s.toCharArray(); if (c.length < 2) { c[0] ^= 163; } return c; } private static String decrypt(int k, char[] c) { char[] d = c; int  l = d.length; for (  int i = 0; i < l; ++i) { int q = i; int m = i % 7; d[q] ^= (k ^ (m == 1 ? 154 : m == 2 ? 197 : m == 3 ? 152 : m == 4 ? 38 : m == 5 ? 206 : m == 0 ? 81 : 163 ) ); } return new String(d).intern(); }
}
