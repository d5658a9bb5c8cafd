package com.lorsatia.core.tree;

import com.lorsatia.core.Attribute;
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
  Map<String, Attribute> attributes = null;
  Attribute defaultAttribute = null;
  
  public ElementNode(AbstractTagBuffer container, int index) {
    super();
    this.container = container;
    this.index = index;
    this.nameIndex = container.getIntValue(index + 1);
  }
  
  @Override
  public String getValue2() {
    return container.getContext().valueTable.get(nameIndex);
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
    return container.getContext().getUriTable().lookup(s, 2); }
  
  @Override
  public String getLocalName() {
    String ns = getNamespace();
    return new StringBuilder()
      .append((ns == null || ns.equals(""))? "" : ns + "")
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
  
  public boolean hasAttributeNode(Attribute a) {
    return getEntries().contains(a);
  }
  
  @Override
  public boolean isMatch(String name, String value) {
    if (attributes == null) {
      attributes = getEntryMap();
    }
    if (attributes.containsKey(name)) {
      return (attributes.get(name).getValue3().equals(value)); }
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
      childPos = container.endOfContent(childPos);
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
      pos = container.endOfContent(pos);
      if (container.isStartAt(pos)) {
        int kind = container.valueAt(pos + 1);
        if (kind != container.nodeKinds.KIND_ATTR
            && kind != container.nodeKinds.KIND_ELEM
            && kind != container.nodeKinds.KIND_TEXT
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
  public boolean isEmpty2() { return container.isTextFollowing(index + 1); }

  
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
      childPos = container.endOfContent(childPos);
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
      childPos = container.endOfContent(childPos);
      if (container.isStartAt(childPos)) {
        ElementNode child = new ElementNode(container, childPos);
        if ( ! (specific && child.isLeaf())) {
          items.add(child);
        }
      } else if (container.isTextAt(childPos)) {
        items.add(new DiffItemText(container, childPos));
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
  public Attribute findEntry(String name) {
    if (attributes == null) {
      attributes = getEntryMap();
    }
    return attributes.get(name);
  }
  
  @Override
  public Set<Attribute> getEntries() {
    return collectEntries(false);
  }
  
  @Override
  public Set<Attribute> collectEntries(boolean specific) {
    Set<Attribute> kids = container.getChildSet(index);
    if (specific) {
      Set<Attribute> entries2 = new HashSet<Attribute>();
      Iterator<Attribute> iter = kids.iterator();
      while (iter.hasNext()) {
        Attribute child = iter.next();
        if (!child.isEmpty2()) {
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
  public Map<String, Attribute> getEntryMap() { return collectEntryMap(false); }
  
  
  @Override
  public Map<String, Attribute> collectEntryMap(boolean specific) {
    if (attributes == null) {
      attributes = container.getChildMap(index); }
    defaultAttribute = attributes.get(encodedStrings[1]);
    if (specific) {
      Map<String, Attribute> map = new HashMap<String, Attribute>(attributes);
      Set<String> keys = map.keySet();
      Iterator<String> aIter = keys.iterator();
      while(aIter.hasNext()) {
        String key = aIter.next();
        if (map.get(key).isEmpty2()) {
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
  public Set<Attribute> selectEntries(Map<String, Attribute> entries) {
    Set<Attribute> result = new HashSet<Attribute>();
    Set<String> keys = entries.keySet();
    Iterator<String> iter = keys.iterator();
    while (iter.hasNext()) {
      result.add(entries.get(iter.next()));

    }
    return result;
  }
  
  @Override
  public Map<String, Attribute> indexEntries(Set<Attribute> entries) {
    Map<String, Attribute> result = new HashMap<String, Attribute>();
    Iterator<Attribute> iter = entries.iterator();
    while (iter.hasNext()) {
      Attribute a = iter.next();
      result.put(a.getValue2(), a);

    }
    return result;
  }
  
  
  
  private void getIndex2() {
    List<Section> children = getChildren();
    Iterator<Section> iter = children.iterator();
    int i = 0;
    while (iter.hasNext()) {
      Section aE = iter.next();
      Attribute attr = aE.findEntry(encodedStrings[1]);
      if (attr != null) {
        String name = attr.getValue3();
        String value = aE.getValue2();
        int pNameIndex = container.getContext().nameTable.indexOf(name);
        int valueIndex = container.getContext().valueTable.indexOf(value);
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
      int pIndex = container.getContext().nameTable.indexOf(prop);
      int vIndex = container.getContext().valueTable.indexOf(value);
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
      childPos = container.endOfContent(childPos);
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
  public Attribute getOwnerEntry() {
    if (attributes == null) {
      getEntryMap(); }
    return defaultAttribute;
  }
  
  @Override
  public boolean isLeaf() {
    Attribute attr = findEntry(encodedStrings[6]);
    return attr != null && attr.getValue3().equals(encodedStrings[9]);
  }
  
  public List<Integer> getIndexes() { return getIndexList(false); }
  
  public List<Integer> getIndexList(boolean specific) {
    List<Integer> indexes = new ArrayList<Integer>();
    int childPos = index;        
    boolean nextChild = container.hasNextSibling(childPos);
    childPos++;
    while (!nextChild) {
      childPos = container.endOfContent(childPos);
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
    String elems = "";
    int elemsLength = "".length();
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
            elems = "";
            elemsLength = "".length();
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
