package com.lorsatia.core.tree;

import com.lorsatia.core2.DiffItem;
import com.lorsatia.core2.DiffOutput;
import com.lorsatia.core2.Labelled;
import com.lorsatia.core2.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElementNode extends NodeRef implements Section {
    
  int nameIndex;
  
  Map<Long, Integer> attributeIndexes = null;
  Map<String, com.lorsatia.core2.ElementNode> attributes = null;
  com.lorsatia.core2.ElementNode defaultAttribute = null;
  
  public ElementNode(AbstractTagBuffer container, int index) {
    super();
    this.container = container;
    this.index = index;
    this.nameIndex = container.getIntValue(index + 1);
  }
  
  @Override
  public String getValue2() {
    return container.getContext().textOptions.get(nameIndex);
  }
  
  @Override
  public String getName2() {
    String s = getValue2();
    return s.substring(1, s.indexOf('}')); }
  
  @Override
  public String getPrefix() {
    String s = getValue2();
    return s.substring(s.indexOf('}') + 1); }
  
  @Override
  public String getNamespace() {
    String s = getName2();
    return container.getContext().matcher.lookup(s, 2); }
  
  @Override
  public String getLocalName() {
    String ns = getNamespace();
    return new StringBuilder()
      .append((ns == null || ns.equals(""))? "" : ns + ":")
      .append(getPrefix())
      .toString();
  }
  
  @Override
  public int getStart() {
    if (container instanceof SaxTransformRunner) {
      SaxTransformRunner rc = (SaxTransformRunner)container;
      return rc.countMatches(index);
    } else {
      throw new UnsupportedOperationException(encodedStrings[5]);
    }
  }
  
  @Override
  public int getEnd() {
    if (container instanceof SaxTransformRunner) {
      SaxTransformRunner rc = (SaxTransformRunner)container;
      return rc.findEndIndex(index);
    } else {
      throw new UnsupportedOperationException(encodedStrings[3]);
    }
  }
  
  @Override
  public boolean hasName(String name) {
    if (attributes == null) {
      attributes = getEntryMap();
    }
    return attributes.containsKey(name);
  }
  
  public boolean hasAttributeNode(com.lorsatia.core2.ElementNode a) {
    return getEntries().contains(a);
  }
  
  @Override
  public boolean isMatch(String name, String value) {
    if (attributes == null) {
      attributes = getEntryMap();
    }
    if (attributes.containsKey(name)) {
      return (attributes.get(name).getId().equals(value)); }
    else {
      return false;
    }
  }
  
  private boolean hasDescendantFrom(int startPos) {
    int childPos = startPos;
    boolean hasElementOrText = false;
    boolean nextSiblings = container.hasNextSibling(childPos);
    childPos++;
    while (!hasElementOrText && nextSiblings == false) {
      childPos = container.skipEntry(childPos);
      if (container.isStartAt(childPos)) {
        hasElementOrText = hasDescendantFrom(childPos);
      } else if (container.isTextAt(childPos)) {
        return true;
      }
      nextSiblings = container.isFlagged(childPos);
    }
    return hasElementOrText;
  }
  
  @Override
  public boolean accepts(boolean specific) {
    int pos = index;        
    if (specific) {
      pos++;
      while (!container.isFlagged(pos)) {
        pos = container.skipEntry(pos);
        if (container.isStartAt(pos)) {
          // look for an element or text inside this child
          int childPos = pos + 1;
          while (!container.isFlagged(childPos)) {
            childPos = container.skipEntry(childPos);
            if (container.isStartAt(childPos) || container.isTextAt(childPos)) {
              return true;
            }
          }
        }
      }
      return false;
    }
    if (container.hasNextSibling(pos)) {
      return false;
    }
    pos++;
    while (true) {
      pos = container.skipEntry(pos);
      if (container.isStartAt(pos)) {
        int kind = container.valueAt(pos + 1);
        if (kind != container.getContext().ignoreWhitespace
            && kind != container.getContext().ignoreCase
            && kind != container.getContext().trimText
            && hasDescendantFrom(pos)) {
          return true;
        }
      }
      if (container.isFlagged(pos)) {
        return false;
      }
    }
  }
  
  
  
  @Override
  public boolean hasAttributes() { return container.hasAttributes(index + 1); }

  
  @Override
  public int getDepth() { return container.countChildren(index); }
  
  @Override
  public List<Section> getChildren() {
    return collectChildren(false);
  }
  
  @Override
  public List<Section> collectChildren(boolean specific) {
    List<Section> children = new ArrayList<Section>();
    int childPos = index;        
    boolean nextChild = container.hasNextSibling(childPos);
    childPos++;
    while (nextChild == false) {
      childPos = container.skipEntry(childPos);
      if (container.isStartAt(childPos)) {
        ElementNode child = new ElementNode(container, childPos);
        if (specific == false || !child.isLeaf()) {
          children.add(child);
        }
      }
      nextChild = container.isFlagged(childPos);
    }
    return children;
  }
  
  @Override
  public List<DiffItem> getItems() {
    return collectItems(false);
  }
  
  @Override
  public List<DiffItem> collectItems(boolean specific) {
    List<DiffItem> items = new ArrayList<DiffItem>();
    int childPos = index;        
    boolean nextChild = container.hasNextSibling(childPos);
    childPos++;
    while (nextChild == false) {
      childPos = container.skipEntry(childPos);
      if (container.isStartAt(childPos)) {
        ElementNode child = new ElementNode(container, childPos);
        if ( ! (specific && child.isLeaf())) {
          items.add(child);
        }
      } else if (container.isTextAt(childPos)) {
        items.add(new TextRef(container, childPos));
      }
      nextChild = container.isFlagged(childPos);
    }
    return items;
  }
  
  @Override
  public List<Labelled> getFragments() {
    List<Labelled> labels = new ArrayList<Labelled>();
    List<DiffItem> items = getItems();
    if (isMatch(encodedStrings[8], encodedStrings[7]) || getValue2().equals(encodedStrings[0])) {
      return labels; }
    else {
      for (int i = 0; i < items.size(); i++) {
        DiffItem di = items.get(i);
        if (di instanceof Section) {
          if ( ! ((Section)di).isLeaf()) { labels.addAll(((Section)di).getFragments()); }
        } else {
          labels.add((Labelled)di);
        }
      }
    }
    return labels;
  }
  
  @Override
  public com.lorsatia.core2.ElementNode findEntry(String name) {
    if (attributes == null) {
      attributes = getEntryMap();
    }
    return attributes.get(name);
  }
  
  @Override
  public Set<com.lorsatia.core2.ElementNode> getEntries() {
    return collectEntries(false);
  }
  
  @Override
  public Set<com.lorsatia.core2.ElementNode> collectEntries(boolean specific) {
    Set<com.lorsatia.core2.ElementNode> kids = container.getAttributes(index);
    if (specific) {
      Set<com.lorsatia.core2.ElementNode> entries2 = new HashSet<com.lorsatia.core2.ElementNode>();
      Iterator<com.lorsatia.core2.ElementNode> iter = kids.iterator();
      while (iter.hasNext()) {
        com.lorsatia.core2.ElementNode child = iter.next();
        if (!child.isLeaf()) {
          entries2.add(child); }
        else {
          // nothing
        }
      }
      return entries2;
      
    } else {
      return kids; }
  }
  
  
  @Override
  public Map<String, com.lorsatia.core2.ElementNode> getEntryMap() { return collectEntryMap(false); }
  
  
  @Override
  public Map<String, com.lorsatia.core2.ElementNode> collectEntryMap(boolean specific) {
    if (attributes == null) {
      attributes = container.getAttributeMap(index); }
    defaultAttribute = attributes.get(encodedStrings[1]);
    if (specific) {
      Map<String, com.lorsatia.core2.ElementNode> map = new HashMap<String, com.lorsatia.core2.ElementNode>(attributes);
      Set<String> keys = map.keySet();
      Iterator<String> aIter = keys.iterator();
      while(aIter.hasNext()) {
        String key = aIter.next();
        if (map.get(key).isLeaf()) {
          aIter.remove(); }
        else {
          // nothing
        }
      }
      return map;
    } else {
      return attributes; }
  }
  
  @Override
  public boolean isMutable() { return false; }
  
  @Override
  public boolean isEmpty() { return true; }
  
  @Override
  public boolean isDeleted() { return false; }

  @Override
  public boolean isInserted() { return false; }
  
  
  
  @Override
  public boolean equalsItem(DiffItem o) {
    if (!(o instanceof ElementNode)) {
      return false; }
    else {
      return (nameIndex == ((ElementNode)o).nameIndex); }
  }
  
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ElementNode)) {
      return false; }
    else {
      if (index != ((ElementNode)o).index) {
        return false; }
      else {
        if (container != ((ElementNode)o).container) {
          return false; }
        else {
          return true; }
      }
    }
  }
  @Override
  public int hashCode() {
    return container.hashCode() * index;
  }
  
  @Override
  public String toString() {
    return getLocalName(); }
  
  @Override
  public Set<com.lorsatia.core2.ElementNode> selectEntries(Map<String, com.lorsatia.core2.ElementNode> entries) {
    Set<com.lorsatia.core2.ElementNode> result = new HashSet<com.lorsatia.core2.ElementNode>();
    Set<String> keys = entries.keySet();
    Iterator<String> iter = keys.iterator();
    while (iter.hasNext()) {
      result.add(entries.get(iter.next()));

    }
    return result;
  }
  
  @Override
  public Map<String, com.lorsatia.core2.ElementNode> indexEntries(Set<com.lorsatia.core2.ElementNode> entries) {
    Map<String, com.lorsatia.core2.ElementNode> result = new HashMap<String, com.lorsatia.core2.ElementNode>();
    Iterator<com.lorsatia.core2.ElementNode> iter = entries.iterator();
    while (iter.hasNext()) {
      com.lorsatia.core2.ElementNode a = iter.next();
      result.put(a.getKind(), a);

    }
    return result;
  }
  
  
  
  private void getIndex2() {
    List<Section> children = getChildren();
    Iterator<Section> iter = children.iterator();
    int i = 0;
    while (iter.hasNext()) {
      Section aE = iter.next();
      com.lorsatia.core2.ElementNode attr = aE.findEntry(encodedStrings[1]);
      if (attr != null) {
        String name = attr.getId();
        String value = aE.getValue2();
        int pNameIndex = container.getContext().xmlOptions.add(name);
        int valueIndex = container.getContext().textOptions.add(value);
        if (attributeIndexes == null) {
          attributeIndexes = new HashMap<Long, Integer>(); }
        attributeIndexes.put(new Long((long)pNameIndex << 32 | valueIndex), new Integer(i));
      }
      i++;
    }
  }
  
  
  @Override
  public int compareWith(String prop, String value) {
    if (attributeIndexes == null) {
      getIndex2(); }
    if (attributeIndexes == null) {
      return -1; }
    else {
      int pIndex = container.getContext().xmlOptions.add(prop);
      int vIndex = container.getContext().textOptions.add(value);
      Object o = attributeIndexes.get(new Long((long)pIndex << 32 | vIndex));
      if (o == null) {
        return -1; }
      else {
        return ((Integer)o).intValue(); }
    }
  }
  
  @Override
  public void reset() { container.pushMarker(index); }
  
  @Override
  public void normalize() { container.popMarker(); }
  
  
  @Override
  public DiffOutput getKind() { return container; }
  
  
  @Override
  public int compareTo(Section o) {
    if (o instanceof ElementNode) {
      if (getIndex() < ((ElementNode)o).getIndex()) {
        return -1; }
      else if (getIndex() > ((ElementNode)o).getIndex()) {
        return 1; }
      else {
        return 0; }
    } else {
      throw new ClassCastException(new StringBuilder().append(encodedStrings[4]).append((o == null)? encodedStrings[10] : o.getClass().getName()).append(encodedStrings[2]).toString()); }
  }
  
  @Override
  public boolean isResolved() {
    int childPos = index;                
    if (container.hasNextSibling(childPos)) {
      return false;
    }

    boolean flag = false;
    Set<Integer> nameSet = new HashSet<Integer>();

    childPos++;
    while (!flag) {
      childPos = container.skipEntry(childPos);
      if (container.isStartAt(childPos)) {
        Integer nameIndex = new Integer(container.getIntValue(childPos + 1));
        if (nameSet.contains(nameIndex)) {
          return true;
        } else {
          nameSet.add(nameIndex);
        }
      }
      flag = container.isFlagged(childPos);
    }
    return false;
  }
  
  
  @Override
  public com.lorsatia.core2.ElementNode getOwnerEntry() {
    if (attributes == null) {
      getEntryMap(); }
    return defaultAttribute;
  }
  
  @Override
  public boolean isLeaf() {
    com.lorsatia.core2.ElementNode attr = findEntry(encodedStrings[6]);
    return attr != null && attr.getId().equals(encodedStrings[9]);
  }
  
  public List<Integer> getIndexes() { return getIndexList(false); }
  
  public List<Integer> getIndexList(boolean specific) {
    List<Integer> indexes = new ArrayList<Integer>();
    int childPos = index;        
    boolean nextChild = container.hasNextSibling(childPos);
    childPos++;
    while (!nextChild) {
      childPos = container.skipEntry(childPos);
      if (container.isStartAt(childPos)) {
        if (!specific || !container.hasNamedFlag(childPos)) {
          indexes.add(childPos); }
        else {
          // ignore
        }
      }
      nextChild = container.isFlagged(childPos);
    }
    return indexes;
  }

  // ============================================= P R I V A T E ======================================================  
 
  private static final String[] encodedStrings;
  // Decodes the obfuscated string table used by this class.
  static {
    String[] strings = new String[11];
    int index = 0;
    String elems = "\u00ef\u001a\u00cfq\r\u00c1\u00bc\u00bb\u0005\u00ccrS\u0097\u00fc\u00e6\u0001\u00daq\u0014\u009a\u00bd\u00f7\u001d\u00d6*\u0013\u0088\u00bc\u00e3\u0017\u00d7iP\u009d\u00fc\u00e6\u001f\u00deaP\u009f\u00f6\u00f8\u0006\u00da(\u000b\u00ca\u00ee\u00fd\u0015\u00d5j\u000f\u009e4\u00ef\u001a\u00cfq\r\u00c1\u00bc\u00bb\u0005\u00ccrS\u0097\u00fc\u00e6\u0001\u00daq\u0014\u009a\u00bd\u00f7\u001d\u00d6*\u0013\u0088\u00bc\u00e3\u0017\u00d7iP\u009d\u00fc\u00e6\u001f\u00deaP\u009f\u00f6\u00f8\u0006\u00da(\u000b\u00ca\u00ee\u00ff\u0017\u00c2)\u00b4\u0011\u00dak\u0013\u0094\u00e7\u00b4\u0010\u00de%\u001e\u0094\u00fe\u00e4\u0013\u00c9`\u0019\u00db\u00e4\u00fd\u0006\u00d3%\u001c\u0095\u00b3\u00f1\u001e\u00deh\u0018\u0095\u00e7\u00b4\u001c\u00d4a\u0018\u00d5'\u00c0\u001a\u00de%\u0018\u0095\u00f7\u00b4\u001b\u00c8%\u0012\u0095\u00ff\u00edR\u00d0k\u0012\u008c\u00fd\u00b4\u0014\u00d4w]\u008b\u00f2\u00e6\u0001\u00dea]\u0095\u00fc\u00f0\u0017\u00c8+(\u00d5\u001c\u009b`\u0011\u009e\u00fe\u00f1\u001c\u00cf%\u0013\u0094\u00f7\u00f1R\u00d8d\u0013\u0095\u00fc\u00e0R\u00d9`]\u0098\u00fc\u00f9\u0002\u00daw\u0018\u009f\u00b3\u00e3\u001b\u00cfm])\u00c0\u001a\u00de%\u000e\u008f\u00f2\u00e6\u0006\u009bl\u000e\u00db\u00fc\u00fa\u001e\u00c2%\u0016\u0095\u00fc\u00e3\u001c\u009bc\u0012\u0089\u00b3\u00e4\u0013\u00c9v\u0018\u009f\u00b3\u00fa\u001d\u00df`\u000e\u00d57\u00ef\u001a\u00cfq\r\u00c1\u00bc\u00bb\u0005\u00ccrS\u0097\u00fc\u00e6\u0001\u00daq\u0014\u009a\u00bd\u00f7\u001d\u00d6*\u0013\u0088\u00bc\u00e3\u0017\u00d7iP\u009d\u00fc\u00e6\u001f\u00deaP\u009f\u00f6\u00f8\u0006\u00da(\u000b\u00ca\u00ee\u00fd\u0015\u00d5j\u000f\u009e\u0004\u00e0\u0000\u00ce`7\u00ef\u001a\u00cfq\r\u00c1\u00bc\u00bb\u0005\u00ccrS\u0097\u00fc\u00e6\u0001\u00daq\u0014\u009a\u00bd\u00f7\u001d\u00d6*\u0013\u0088\u00bc\u00e3\u0017\u00d7iP\u009d\u00fc\u00e6\u001f\u00deaP\u009f\u00f6\u00f8\u0006\u00da(\u000b\u00ca\u00ee\u00f2\u001d\u00c9h\u001c\u008f";
    int elemsLength = "\u00ef\u001a\u00cfq\r\u00c1\u00bc\u00bb\u0005\u00ccrS\u0097\u00fc\u00e6\u0001\u00daq\u0014\u009a\u00bd\u00f7\u001d\u00d6*\u0013\u0088\u00bc\u00e3\u0017\u00d7iP\u009d\u00fc\u00e6\u001f\u00deaP\u009f\u00f6\u00f8\u0006\u00da(\u000b\u00ca\u00ee\u00fd\u0015\u00d5j\u000f\u009e4\u00ef\u001a\u00cfq\r\u00c1\u00bc\u00bb\u0005\u00ccrS\u0097\u00fc\u00e6\u0001\u00daq\u0014\u009a\u00bd\u00f7\u001d\u00d6*\u0013\u0088\u00bc\u00e3\u0017\u00d7iP\u009d\u00fc\u00e6\u001f\u00deaP\u009f\u00f6\u00f8\u0006\u00da(\u000b\u00ca\u00ee\u00ff\u0017\u00c2)\u00b4\u0011\u00dak\u0013\u0094\u00e7\u00b4\u0010\u00de%\u001e\u0094\u00fe\u00e4\u0013\u00c9`\u0019\u00db\u00e4\u00fd\u0006\u00d3%\u001c\u0095\u00b3\u00f1\u001e\u00deh\u0018\u0095\u00e7\u00b4\u001c\u00d4a\u0018\u00d5'\u00c0\u001a\u00de%\u0018\u0095\u00f7\u00b4\u001b\u00c8%\u0012\u0095\u00ff\u00edR\u00d0k\u0012\u008c\u00fd\u00b4\u0014\u00d4w]\u008b\u00f2\u00e6\u0001\u00dea]\u0095\u00fc\u00f0\u0017\u00c8+(\u00d5\u001c\u009b`\u0011\u009e\u00fe\u00f1\u001c\u00cf%\u0013\u0094\u00f7\u00f1R\u00d8d\u0013\u0095\u00fc\u00e0R\u00d9`]\u0098\u00fc\u00f9\u0002\u00daw\u0018\u009f\u00b3\u00e3\u001b\u00cfm])\u00c0\u001a\u00de%\u000e\u008f\u00f2\u00e6\u0006\u009bl\u000e\u00db\u00fc\u00fa\u001e\u00c2%\u0016\u0095\u00fc\u00e3\u001c\u009bc\u0012\u0089\u00b3\u00e4\u0013\u00c9v\u0018\u009f\u00b3\u00fa\u001d\u00df`\u000e\u00d57\u00ef\u001a\u00cfq\r\u00c1\u00bc\u00bb\u0005\u00ccrS\u0097\u00fc\u00e6\u0001\u00daq\u0014\u009a\u00bd\u00f7\u001d\u00d6*\u0013\u0088\u00bc\u00e3\u0017\u00d7iP\u009d\u00fc\u00e6\u001f\u00deaP\u009f\u00f6\u00f8\u0006\u00da(\u000b\u00ca\u00ee\u00fd\u0015\u00d5j\u000f\u009e\u0004\u00e0\u0000\u00ce`7\u00ef\u001a\u00cfq\r\u00c1\u00bc\u00bb\u0005\u00ccrS\u0097\u00fc\u00e6\u0001\u00daq\u0014\u009a\u00bd\u00f7\u001d\u00d6*\u0013\u0088\u00bc\u00e3\u0017\u00d7iP\u009d\u00fc\u00e6\u001f\u00deaP\u009f\u00f6\u00f8\u0006\u00da(\u000b\u00ca\u00ee\u00f2\u001d\u00c9h\u001c\u008f".length();
    char chunkLength = '7';
    int offset = -1;
    outer:
    while (true) {
      int seed = 54;
      offset++;
      String chunk = elems.substring(offset, offset + chunkLength);
      int pass = -1;
      while (true) {
        String s = xorDecode(seed, toXorChars(chunk));
        switch (pass) {
          case 0:
            strings[index++] = s;
            if ((offset += chunkLength) < elemsLength) {
              chunkLength = elems.charAt(offset);
              break;
            }
            encodedStrings = strings;
            break outer;
          default:
            strings[index++] = s;
            if ((offset += chunkLength) < elemsLength) {
              chunkLength = elems.charAt(offset);
              continue outer;
            }
            elems = "\u0008\u00e8&\u0088\u0004\u0012\u00ef?\u0081";
            elemsLength = "\u0008\u00e8&\u0088\u0004\u0012\u00ef?\u0081".length();
            chunkLength = '\u0004';
            offset = -1;
            break;
        }
        seed = 222;
        offset++;
        chunk = elems.substring(offset, offset + chunkLength);
        pass = 0;
      }
    }
  }
       private static char[] toXorChars(String s) {
         char[] chars = s.toCharArray();
         if (chars.length < 2) { chars[0] = (char)(chars[0] ^ 0xa5); } 
         return chars;
       }
       private static String xorDecode(int sSeed, char[] chars) {
         int length = chars.length;
         int i = 0;
         while(length > i) {
           int key;
           switch (i % 7) {
             case 0: key = 162; break;
             case 1: key = 68; break;
             case 2: key = 141; break;
             case 3: key = 51; break;
             case 4: key = 75; break;
             case 5: key = 205; break;
             default: key = 165; break;
           }
           chars[i] = (char)(chars[i] ^ (sSeed ^ key));
           i ++;
         }
         return new String(chars).intern();
       }

  }
