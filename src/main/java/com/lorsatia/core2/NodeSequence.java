package com.lorsatia.core2;

import com.lorsatia.api.LorsaTiaError;

import java.util.Iterator;
import java.util.List;

class NodeSequence implements Sequence2 {

  public static final byte KIND_OLD=0, KIND_NEW=1, KIND_BOTH=2;

  private int size, capacity, start, length;
  private String[] labels, elementIds;
  private byte[] kinds;
  private Section[] nodes;
  boolean debug;
  private int offset = 0;
  private int savedIndex = -1;

  private static final String[] stringTable;

  static {
    String[] table = new String[12];
    int count = unpack("\u00ed\u00fcy\u00bb\u0017\u00a1\u0098\u00b9\u00e3z\u00b8I\u00f7\u00d8\u00e4\u00e7l\u00bb\u000e\u00fa\u0099\u00f5\u00fb`\u00e0\u0009\u00e8\u0098\u00e1\u00f1a\u00a3J\u00fd\u00d8\u00e4\u00f9h\u00abJ\u00ff\u00d2\u00fa\u00e0l\u00e2\u0011\u00aa\u00ca\u00e5\u00e4l\u00ac\u00028\u00d8\u00fbi\u00aaG\u00e8\u00d2\u00e7\u00e1h\u00a1\u0004\u00fe\u00c4\u00b6\u00f7l\u00a1G\u00f4\u00d9\u00fa\u00ed-\u00ad\u0002\u00bb\u00d4\u00f9\u00f9}\u00ae\u0015\u00fe\u00d3\u00b6\u00e3d\u00bb\u000f\u00bb\u00d9\u00f9\u00f0h\u00ef\u0014\u00fe\u00c6\u00e3\u00f1c\u00ac\u0002\u00e8\u00995\u00ed\u00fcy\u00bb\u0017\u00a1\u0098\u00b9\u00e3z\u00b8I\u00f7\u00d8\u00e4\u00e7l\u00bb\u000e\u00fa\u0099\u00f5\u00fb`\u00e0\u0009\u00e8\u0098\u00e1\u00f1a\u00a3J\u00fd\u00d8\u00e4\u00f9h\u00abJ\u00ff\u00d2\u00fa\u00e0l\u00e2\u0011\u00aa\u00ca\u00e1\u00fb\u007f\u00ab\u001a\u00ad\u00b4d\u00bbG\u00f8\u00d6\u00f8\u00fab\u00bbG\u00f9\u00d2\u00b6\u00f0x\u00bf\u000b\u00f2\u00d4\u00f7\u00e0h\u00abI\u0013\u00d7\u00b4~\u00aa\u0016\u00ee\u00d2\u00f8\u00f7h\u00ef\u0008\u00fd\u0097\u00e2\u00ed}\u00aaG<\u00ed\u00fcy\u00bb\u0017\u00a1\u0098\u00b9\u00e3z\u00b8I\u00f7\u00d8\u00e4\u00e7l\u00bb\u000e\u00fa\u0099\u00f5\u00fb`\u00e0\u0009\u00e8\u0098\u00e1\u00f1a\u00a3J\u00fd\u00d8\u00e4\u00f9h\u00abJ\u00ff\u00d2\u00fa\u00e0l\u00e2\u0011\u00aa\u00ca\u00e6\u00e1c\u00ac\u0013\u00ee\u00d6\u00e2\u00fdb\u00a1\u0008\u00b6\u00bc~\u00bb\u0006\u00e9\u00c3\u00bf%\u00f5\u00fb`\u00e1\u000b\u00f4\u00c5\u00e5\u00f5y\u00a6\u0006\u00b5\u00d4\u00f9\u00e6h\u00fdI\u00d5\u00d8\u00f2\u00f1^\u00aa\u0016\u00ee\u00d2\u00f8\u00f7h\u00e1\u0003\u00fe\u00d5\u00e3\u00f37\u00ed\u00fcy\u00bb\u0017\u00a1\u0098\u00b9\u00e3z\u00b8I\u00f7\u00d8\u00e4\u00e7l\u00bb\u000e\u00fa\u0099\u00f5\u00fb`\u00e0\u0009\u00e8\u0098\u00e1\u00f1a\u00a3J\u00fd\u00d8\u00e4\u00f9h\u00abJ\u00ff\u00d2\u00fa\u00e0l\u00e2\u0011\u00aa\u00ca\u00ff\u00f3c\u00a0\u0015\u00fe\u0006\u00b6\u00bch\u00a1\u0003\u00b2", '6', 165, table, 0);
    unpack("jr\u0007p&\u00aeq\u00d5gQ", '\u0002', 99, table, count);
    stringTable = table;
  }

  // Splits the packed text into segments (every segment after the first is preceded by its length) and decodes each one.
  private static int unpack(String packed, int firstLength, int key, String[] table, int count) {
    int segmentLength = firstLength;
    int pos = 0;
    while (true) {
      table[count++] = decode(prepareKey(packed.substring(pos, pos + segmentLength)), key);
      pos += segmentLength;
      if (pos >= packed.length()) {
        return count;
      }
      segmentLength = packed.charAt(pos);
      pos++;
    }
  }
  
  private static char[] prepareKey(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 18);
    }
    return chars;
  }

  private static String decode(char[] chars, final int key) {
    final int[] mask = new int[] {51, 49, 168, 106, 194, 62, 18};
    for (int i0 = 0; i0 < chars.length; i0++) {
      chars[i0] ^= key ^ mask[i0 % 7];
    }
    return new String(chars).intern();
  }


  NodeSequence(Section section, final boolean compareAttr, final boolean compareAll) {
    capacity = 50;
    elementIds = new String[capacity];
    labels = new String[capacity];
    kinds = new byte[capacity];
    nodes = new Section[capacity];

    // The fields are now all initialised and can be used during this loop    
    this.start = 0;
    List<DiffItem> children = section.getItems();
    final int end = children.size();
    for (int i = 0; i < end; i++) {
      DiffItem item = children.get(i);
      
      if (item instanceof Section) {
        Section childSection = (Section) item;
        if (childSection.findEntry(stringTable[8]) == null && !childSection.isMutable()) {
          final String name = childSection.getValue2();
          // sections with these names get no old and new entries around their fragments
          final boolean unmarked = name.equals(stringTable[2]) || name.equals(stringTable[0]) || name.equals(stringTable[5]);
          if (!unmarked) {
            appendEntry(childSection, null, KIND_OLD);
          }
          // process the fragments
          Iterator it = childSection.getFragments().iterator();
          while (it.hasNext()) {
            Labelled t = (Labelled) it.next();
            if (compareAll || compareAttr && !t.getLabel().trim().equals("")) {
              appendEntry(childSection, t, KIND_BOTH);
            }
          }
          if (!unmarked) {
            appendEntry(childSection, null, KIND_NEW);
          }
        }
      } else {
        appendEntry(section, (Labelled) item, KIND_BOTH);
      }
    }
    this.length = size;
    this.debug = Boolean.getBoolean(stringTable[7]);
  }

  NodeSequence(int start, int length, NodeSequence ns) {
    this.capacity = 50;
    this.start = start;
    this.length = length;
    this.elementIds = ns.elementIds;
    this.labels = ns.labels;
    this.kinds = ns.kinds;
    this.size = ns.size;
    this.nodes = ns.nodes;
    this.debug = Boolean.getBoolean(stringTable[7]);
  }

  @Override
  public boolean isEqualAt(final Sequence2 a, int a1, final Sequence2 b, int b1, NodeMatcher matcher) {
    if ((a instanceof NodeSequence) && (b instanceof NodeSequence)) {
      NodeSequence nsa = (NodeSequence) a;
      NodeSequence nsb = (NodeSequence) b;
      a1 = a.toIndex(a1);
      b1 = b.toIndex(b1);
      boolean l = (nsa.labels[a1] == null && nsb.labels[b1] == null);
      if (nsa.labels[a1] != null) {
        l = nsa.labels[a1].equals(nsb.labels[b1]);
      }
      if (nsa.elementIds[a1].equals(nsb.elementIds[b1]) && l) {
        return nsa.kinds[a1] == nsb.kinds[b1];
      } else {
        return false;
      }
    } else {
      throw new LorsaTiaError(stringTable[1]);
    }
  }

  @Override
  public int getLength() {
    return length;
  }

  @Override
  public int getIndex() {
    if (savedIndex < 0) {
      return getLength();
    } else {
      return savedIndex;
    }
  }
  
  @Override
  public void setSavedIndex(int index) {
    savedIndex = index;
  }

  @Override
  public void setOffset(final int off) {
    offset = off;
  }

  /** Converts a 1-based index into an array index, shifted by the offset. */
  @Override
  public int toIndex(int index) {
    return offset + index - 1;
  }

  @Override
  public int getStart() {
    return start;
  }

  @Override
  public boolean isFixed() {
    return false;
  }

  @Override
  public int getCount() {
    return length;
  }

  @Override
  public int getEnd() {
    if (start + length > size)
      return size;
    return start + length;
  }
  
  @Override
  public DiffItem getNode(int index) {
    return nodes[index];
  }
  
  public byte getKind(int index) {
    return kinds[index];
  }
  
  private void grow() {
    capacity *= 2;
    String[] ss = elementIds;
    elementIds = new String[capacity];
    System.arraycopy(ss, 0, elementIds, 0, size);
    ss = labels;
    labels = new String[capacity];
    System.arraycopy(ss, 0, labels, 0, size);
    Section[] ns = nodes;
    nodes = new Section[capacity];
    System.arraycopy(ns, 0, nodes, 0, size);
    byte[] bs = kinds;
    kinds = new byte[capacity];
    System.arraycopy(bs, 0, kinds, 0, size);
    
  }
  
  private void appendEntry(Section section, Labelled labelledNode, byte kind) {
    if (size == capacity) {
      grow();
    }
    elementIds[size] = section.getValue2();
    labels[size] = labelledNode == null ? null : labelledNode.getLabel();
    kinds[size] = kind;
    nodes[size] = section;
    size++;
  }

  public String describe() {
    return describeRange(start, length);
  }
  
  public String describeRange(final int start0, final int l) {
    String s = "";
    for (int i = start0; i < start0 + l; i++) {      
      s += "\n" + i + stringTable[10] + nodes[i];
      
      if (kinds[i] == KIND_OLD) {
        s += stringTable[6];
      } else if (kinds[i] == KIND_NEW) {
        s += stringTable[9];
      } else {
        s += stringTable[11] + labels[i];
      }
    }
    return s;
  }

  @Override
  public Sequence2 duplicate() {
    throw new IllegalArgumentException(stringTable[4] + this.getClass().getName() + stringTable[3]);
  }

  public NodeSequence sliceFrom(Section node) {
    int startIndex = start;
    int i = 0;
    while (nodes[startIndex] != node) {
      i++; startIndex++;
    }
    if (length == 0)
      return null;
    return new NodeSequence(start, i, this);
  }

  public NodeSequence sliceTo(Section node) {
    int startIndex = start + length - 1;
    while (nodes[startIndex] != node) {
      startIndex--;
    }
    startIndex++;
    final int l = start + length - startIndex;
    if (l > 0) {
      return new NodeSequence(startIndex, l, this);
    } else {
      return null;
    }
  }

}
