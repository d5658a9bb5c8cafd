/*
 * A NodeSlice is a window, set by a start and a length, over a list of DiffItem nodes taken from a
 * Section or from another slice. isEqualAt turns 1-based positions into list indexes through each
 * slice's offset and passes the two nodes to a NodeMatcher. setOffset and setSavedIndex set state
 * that toIndex and getIndex read, so they must be called before those lookups. isFixed scans the
 * window for deleted sections that carry a given entry.
 */
package com.lorsatia.core2;

import com.lorsatia.api.LorsaTiaError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class NodeSlice implements Sequence2 {

  /**
   * Slices built by the second constructor share this list object with their source; duplicate
   * gives the copy its own list.
   */
  private List<DiffItem> nodes;
  private int start;
  /**
   * May reach past nodes.size(); getCount and getLength report it as given, while getEnd clamps
   * it.
   */
  private int length;
  /**
   * Added by toIndex to turn a 1-based position into a list index; zero until setOffset is called.
   */
  private int offset = 0;
  /**
   * Negative means no saved index, so getIndex falls back to the slice length.
   */
  private int explicitLimit = -1;

  private NodeSlice() {};
  
  protected NodeSlice( Section section ) {
    start = 0; 
    nodes = section.getItems();
    length = nodes.size();
  }
  
  /**
   * Only a NodeSlice source is accepted, because its list is reused directly; start and length are
   * stored without checks against the list.
   */
  protected NodeSlice( Sequence2 section, int start, int length ) {
    if (section instanceof NodeSlice) {
      this.nodes = ((NodeSlice)section).nodes;
      this.start = start;
      this.length = length;
      return;
    }
    throw new LorsaTiaError(strings[2]);
  }
  

  @Override
  public int getStart() { 
    return start;
  }
  
  @Override
  public int getCount() { 
    return length;
  }
  
  @Override
  public int getEnd() { 
    // Clamps to the list size: start 5 with length 10 over 8 nodes ends at 8, not 15.
    return (start + length > nodes.size()) ?
        nodes.size() :
        start + length;
  }
  
  @Override
  public int getLength() {
    return getCount();
  }

  

  @Override
  public boolean isEqualAt(Sequence2 seq1, int position1, Sequence2 seq2, int position2, NodeMatcher matcher) {
    
    NodeSlice slice1;
    NodeSlice slice2;
    // Positions are resolved through the slices passed in, not through this one, so each side uses
    // its own offset; any other Sequence2 type is rejected with a LorsaTiaError.
    try {slice1 = (NodeSlice) seq1;} catch (ClassCastException e) {throw new LorsaTiaError(strings[0]);}
    try {slice2 = (NodeSlice) seq2;} catch (ClassCastException e) {throw new LorsaTiaError(strings[0]);}
    
    int index1 = slice1.toIndex(position1);
    int index2 = slice2.toIndex(position2);
    
    return matcher.matches(slice1.getNode(index1), slice2.getNode(index2));
      
  }

  @Override
  public int getIndex() {
    // Starts at -1, so this returns the slice length until setSavedIndex stores a value of zero or
    // more.
    return explicitLimit < 0 ? 
        getLength() :
        explicitLimit; 
  }
  
  @Override
  public void setSavedIndex(int index) { explicitLimit = index; }
  @Override
  public void setOffset(int offset) { this.offset = offset; }
  @Override
  public int toIndex(int index) { return index + offset - 1; }

  @Override
  public boolean isFixed() {
    
    int end = start + length;
    boolean hasExplicitFix = false;
    
    // The loop stops at the first deleted node whose findEntry lookup is non-null; items that are
    // not deleted are skipped without a lookup.
    for (int i = start; hasExplicitFix == false && i < end; i++) {
      DiffItem node = nodes.get(i);
      if (node.isDeleted()) {
        // Deleted items in the window must be Sections; otherwise the cast throws
        // ClassCastException.
        hasExplicitFix = ((Section) node).findEntry(strings[1]) != null;
      }
    }
    
    return hasExplicitFix;
    
  }

  @Override
  public DiffItem getNode(int index) { return nodes.get(index); }

  @Override
  public NodeSlice duplicate() {
    // The copy holds the same node objects in a new list, so adding or removing items in one
    // slice's list leaves the other alone; offset and explicitLimit are not carried over and stay
    // at 0 and -1.
    NodeSlice dup = new NodeSlice();
    dup.nodes = new ArrayList<DiffItem>(nodes);
    Collections.copy(dup.nodes, nodes);
    dup.start = start;
    dup.length = length;
    return dup;
  }
  
  // decodes the string table of this class
  private static final String[] strings;
  static {
    // Runs once at class load, before any constructor or method can read strings[0], strings[1] or
    // strings[2].
    String[] temp = new String[3];
    int tempCounter = 0;
    String encoded = "\u00d6'1\u00dc&\u00a4\u0092\u00f1+0\u00ca&\u00b4\u009f\u00f6h:\u00d7j\u00ae\u00de\u00fa-u\u00dai\u00ba\u008e\u00f9:0\u00dd&\u00a0\u0097\u00ec u\u00d6r\u00bf\u009b\u00eah;\u00d6b\u00b2\u00de\u00eb$<\u00dac\u00a4\u00c5\u00b8<=\u00dc&\u00a4\u009b\u00e9=0\u00d7e\u00b2\u00de\u00ff!#\u00dch\u00f7\u0097\u00ebh;\u00d6r\u00f94\u00e3 !\u00cdv\u00ed\u00d1\u00b7?\"\u00ce(\u00bb\u0091\u00ea;4\u00cdo\u00b6\u00d0\u00fb'8\u0096h\u00a4\u00d1\u00ef-9\u00d5+\u00b1\u0091\u00ea%0\u00dd+\u00b3\u009b\u00f4<4\u0094p\u00e6\u0083\u00f3-,5\u00d9h;\u00d6b\u00b2\u00de\u00eb$<\u00dac\u00f7\u009d\u00f9&u\u00d6h\u00bb\u0087\u00b8*0\u0099e\u00a2\u008a\u00b8.'\u00d6k\u00f7\u009f\u00f6'!\u00d1c\u00a5\u00de\u00f6'1\u00dc&\u00a4\u0092\u00f1+0\u0097";
    int endOfEncodedCharacters = encoded.length();
    int encodedMarker = -1;
    int substringLength = 83;
    do {
      encodedMarker++;
      String nextString = (encoded.substring(encodedMarker, encodedMarker + substringLength));
      nextString = decodeString(177, decodeChars(nextString));
      temp[tempCounter++] = nextString;
      encodedMarker += substringLength;
      substringLength = encodedMarker < endOfEncodedCharacters ? encoded.charAt(encodedMarker) : 0;
    }
    while (encodedMarker < endOfEncodedCharacters);
    strings = temp;
  }
  
  private static char[] decodeChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ 79);
    return chars;
  }

  private static String decodeString(int seed, char[] chars) {
    
    int length = chars.length;
    int hashcode = seed;
    
    for (int i = 0; i != length; i++) {
      
      char current = chars[i];
      int mask;
      
      switch (i % 7) {
        case 0 : mask = 41; break;
        case 1 : mask = 249; break;
        case 2 : mask = 228; break;
        case 3 : mask = 8; break;
        case 4 : mask = 183; break;
        case 5 : mask = 102; break;
        default : mask = 79;
      }
      
      chars[i] = (char) (current ^ (hashcode ^ mask));
            
    }
    
    return new String(chars).intern();
    
  }
  
}
