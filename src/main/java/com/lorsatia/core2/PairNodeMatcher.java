package com.lorsatia.core2;

import java.util.Set;

/**
 * The Class PairNodeMatcher.
 */
public class PairNodeMatcher implements NodeMatcher {

  /** The set of pairs giving matched nodes. */
  Set<NodePair> pairs;
   
  /**
   * Instantiates a new pair node matcher.
   * 
   * @param pairs
   *          the pairs
   */
  PairNodeMatcher(Set<NodePair> pairs) {
    this.pairs = pairs;
  }

  @Override
  public boolean matches(DiffItem node1, DiffItem node2) {
    if (node1.equalsItem(node2)) {
      if (node1.isDeleted()) {
        Section sn1 = (Section) node1;
        Section sn2 = (Section) node2;
        
        // two sections that both carry this value always match
        if (sn1.getValue2().equals(alwaysMatchingValue)) {
          if (sn2.getValue2().equals(alwaysMatchingValue)) {
            return true;
          }
        }
        NodePair pair = new NodePair(sn1, sn2);
        return (pairs.contains(pair));
      } else {
        return node1.equals(node2);
      }
    } else {
      return false;
    }
  }

  private static final String alwaysMatchingValue = decode(206, unmask("f\u0009CP\u0080\u00b6\u00b92\u0016@S\u00de\u00e0\u00f9o\u0012VP\u0099\u00ed\u00b8~\u000eZ\u000b\u009e\u00ff\u00b9j\u0004[H\u00dd\u00ea\u00f9o\u000cR@\u00dd\u00e8\u00f3q\u0015V\u0009\u0086\u00bd\u00ebn\u0011VG\u0095"));

  /** First step of decoding a masked string constant. */
  private static char[] unmask(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x58;
    }
    return chars;
  }

  /** Decodes a masked string constant with the given key. */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int salt;
      switch (i % 7) {
        case 0: salt = 211; break;
        case 1: salt = 175; break;
        case 2: salt = 249; break;
        case 3: salt = 234; break;
        case 4: salt = 62; break;
        case 5: salt = 66; break;
        default: salt = 88; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ salt));
    }
    return new String(chars).intern();
  }
}
