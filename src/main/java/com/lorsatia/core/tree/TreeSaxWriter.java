package com.lorsatia.core.tree;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.Constants;
import com.lorsatia.core.ElementNode;
import com.lorsatia.core2.Section;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class TreeSaxWriter {

  private ContentHandler contentHandler;
  private HashMap<String, String> prefixMap;
  private boolean prefixed;
  private String defaultPrefix = "";
  private String defaultNamespace;
  private ComparisonConfig source;

  // Decoded string constants
  private final static String[] constants;

  static {
    String[] s = new String[20];
    int count = 0;
    String S = "";
    int N = "".length();
    char j = '\u0003';
    int i = -1;
    TOP: while(true) {
      int key = 152;
      i++;
      String s0 = S.substring(i, i + j);
      int flag = -1;
      while(true) {
        String s1 = xorDecode(key, toXorChars(s0));
        switch(flag) {

          case 0:
            s[count++] = s1;
            if ((i += j) < N) {
              j = S.charAt(i);
              break;
            }
            break TOP;

          default:
            s[count++] = s1;
            if ((i += j) < N) {
              j = S.charAt(i);
              continue TOP;
            }
            S = "";
            N = "".length();
            j = '\u0003';
            i = -1;
            break;

        }
        key = 103;
        i++;
        s0 = S.substring(i, i + j);
        flag = 0;
      }
    }
    constants = s;
  }


  private TreeSaxWriter() {} 


  public TreeSaxWriter(ComparisonConfig source) {
    this.source = source;
    this.defaultPrefix = "";
    this.prefixMap = buildPrefixMap();
    this.defaultNamespace = "";
  }

  /* Builds the map from prefix to namespace */
  private HashMap<String, String> buildPrefixMap() {
    HashMap<String, String> prefixMap = new HashMap<String, String>();
    String sNs = source.matcher.getDefaultPrefix();
    if (sNs != null)
      prefixMap.put("", sNs);
    Iterator<Map.Entry<String, String>> i = source.matcher.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry<String, String> tsNsPair = i.next();
      String uri = tsNsPair.getValue();
      String pfx = tsNsPair.getKey();
      prefixMap.put(uri, pfx);  
    }
    return prefixMap;
  }

  private String getPrefix(String name) {
    int i = name.indexOf(':');
    if (i == -1)
      return new String("");
    else
      return name.substring(0, i);
  }
  
  private String resolveUri(String pfx) {
    if (pfx.equals(""))
      return defaultPrefix;
    else return prefixMap.get(pfx);
  }

  private String getLocalName(String name) {
    int i = name.indexOf(':');
    if (i == -1)
      return name;
    else
      return name.substring(i+1);
  }
  
  public void setContentHandler(ContentHandler contentHandler) {
    this.contentHandler = contentHandler;
  }
    
  public void write(TagBuffer buffer, boolean includeABWNamespace) throws SAXException {
    this.prefixed = includeABWNamespace;
    contentHandler.startDocument();
    startPrefixMappings();
    writeStartElement(0, buffer);
    writeChildren(0, buffer);
    writeEndElement(0, buffer);
    endPrefixMappings();
    contentHandler.endDocument();
  }

  // Writes the start tag of the node at index i; the root gets extra attributes
  private void writeStartElement(int i, TagBuffer buffer) throws SAXException {
    Section node = buffer.nodeAt(i);
    AttributesImpl attrs = buildAttributes(i, buffer);
    if (i == 0 && source.getContentHandler().isEnabled()) {
      attrs.addAttribute(constants[4], constants[8], constants[10],
                         constants[14], constants[6]);
      if (source.getContentHandler().isActive())
        attrs.addAttribute(constants[4], constants[11], constants[9],
                           constants[14], constants[19]);
      else
        attrs.addAttribute(constants[4], constants[11], constants[9],
                           constants[14], constants[17]);
    }

    contentHandler.startElement(node.getName2(),
                                node.getPrefix(),
                                node.getLocalName(),
                                attrs);
  }

  private void writeEndElement(int i, TagBuffer buffer) throws SAXException {
    Section node = buffer.nodeAt(i);
    contentHandler.endElement(node.getName2(),
                              node.getPrefix(),
                              node.getLocalName());
  }

  private void writeChildren(int i, TagBuffer buffer) throws SAXException {
    if (buffer.hasNextSibling(i))
      return;

    i++;
    while (true) {
      i = buffer.endOfContent(i);
      boolean changesFound = false;

      // content taken from one of the two sides is written from that side
      if (buffer.isLeftAt(i) || buffer.isRightAt(i)) {
        changesFound = true;
        int id = buffer.markIndexAt(i);
        TagSequence side = buffer.getSide((buffer.isLeftAt(i) ? 0 : 1));
        writeSubtree(id, side);
      }

      if (!changesFound) {
        if (buffer.isStartAt(i)) {
          if (buffer.hasAttrValue(i, source.textOptions.keyOf(constants[3])))
          {
            writeStartElement(i, buffer);
            writeElement(i, buffer);
            writeEndElement(i, buffer);
          } else {
            writeStartElement(i, buffer);
            writeChildren(i, buffer);
            writeEndElement(i, buffer);
          }
        } else if (buffer.isTextAt(i)) { 
          writeText(buffer.getTextAt(i));
        }
      }
      if (buffer.isFlagged(i))
        return;
    }
  }

  private void writeSubtree(int i, TagSequence buffer) throws SAXException {
    if (!buffer.hasPrevSibling(i+1))
      return;
                 
    i++;
    while (true) {
      i = buffer.endOfContent(i);
      if (buffer.isStartAt(i)) {
        writeStartElementRef(i, buffer);
        writeSubtree(i, buffer);
        writeEndElementRef(i, buffer);
      } else if (buffer.isTextAt(i)) {
        writeText(buffer.getTextAt(i));
      }
      if (buffer.isFlagged(i)) {
        return;
      }
    }
  }

  private void writeStartElementRef(int i, TagSequence buffer) throws SAXException {
    Section node = buffer.nodeAt(i);
    AttributesImpl attrs = buildAttributesRef(i, buffer);

    contentHandler.startElement(node.getName2(),
                                node.getPrefix(),
                                node.getLocalName(),
                                attrs);
  }

  private void writeEndElementRef(int i, TagSequence buffer) throws SAXException {
    Section node = buffer.nodeAt(i);
    contentHandler.endElement(node.getName2(),
                              node.getPrefix(),
                              node.getLocalName());
  }

  private void writeText(String text) throws SAXException {
    contentHandler.characters(text.toCharArray(), 0, text.length());
  }

  private void startPrefixMappings() throws SAXException {
    try {
      if (prefixed)
        contentHandler.startPrefixMapping(constants[5], constants[4]);
    } catch (SAXException e) {
      throw rethrow(e);
    }

    Iterator<Map.Entry<String, String>> i = prefixMap.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry<String, String> entry = i.next();
      String uri = entry.getKey();
      String pfx = entry.getValue();
      
      try {
        if (uri.equals(constants[18]))
          continue;
        if (uri.equals(constants[5]))
          continue;      
        contentHandler.startPrefixMapping(uri, pfx);  
      } catch (SAXException e) {
        throw rethrow(e);
      }
    }
  }


  private void endPrefixMappings() throws SAXException {
    try {
      if (prefixed)
        contentHandler.endPrefixMapping(constants[5]);
    } catch (SAXException e) {
      throw rethrow(e);
    }

    Iterator<Map.Entry<String, String>> i = prefixMap.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry<String, String> entry = i.next();
      String uri = entry.getKey();
      try {
        if (uri == null)
          continue;
        if (uri.equals(defaultNamespace))
          continue;
        if (uri.equals(constants[18]))
          continue;
        if (uri.equals(constants[5]))
          continue;      
        contentHandler.endPrefixMapping(uri);
      } catch (SAXException e) {
        throw rethrow(e);
      }
    }
  }

  /* Writes the two entries following the node at index i, each wrapped in its own element */

  private void writeElement(int i, TagBuffer buffer) throws SAXException {
    try {
      // first entry
      contentHandler.startElement(constants[4], constants[0], Constants.prefixedString4,
                                  new AttributesImpl());
      if (!buffer.isEmptyAt(i+2)) {
        if (buffer.isTextAt(i+2))
          writeText(buffer.getTextAt(i+2));
        else {
          writeStartElement(i+2, buffer);
          writeChildren(i+2, buffer);
          writeEndElement(i+2, buffer);
        }
      }
      contentHandler.endElement(constants[4], constants[0], Constants.prefixedString4);

      // second entry
      int j = buffer.skipEntry(i+2);
      contentHandler.startElement(constants[4], constants[2], Constants.prefixedString51,
                                  new AttributesImpl());
      if (!buffer.isEmptyAt(j)) {
        if (buffer.isTextAt(j)) 
          writeText(buffer.getTextAt(j));
        else {
          writeStartElement(j, buffer); 
          writeChildren(j, buffer);
          writeEndElement(j, buffer);
        }
      }
      contentHandler.endElement(constants[4], constants[2], Constants.prefixedString51);
    } catch (SAXException e) {
      throw rethrow(e);
    }
  }


  private AttributesImpl buildAttributes(int i, TagBuffer so) {
    int attrName,attrL,attrR,attrVar;
    if (source.contentHandler.isEnabled()) {
      attrName = source.xmlOptions.intern(constants[12]);
      attrL = source.xmlOptions.intern("");
      attrR = source.xmlOptions.intern("");
      attrVar = source.xmlOptions.intern(constants[16]);
    } else {
      attrName = source.xmlOptions.intern(constants[7]);
      attrL = source.xmlOptions.intern(constants[13]);
      attrR = source.xmlOptions.intern(constants[15]);
      attrVar = source.xmlOptions.intern(constants[1]);
    }

    AttributesImpl attrs = new AttributesImpl();

    boolean startFlagged = false;
    boolean attrsFlagged = so.hasAttributes(i + 1);

    if (!attrsFlagged)
      attrsFlagged = so.isMarked(i);
    
    if (!attrsFlagged)
        return attrs;

    if (attrsFlagged) {
      i += 2;
      ElementNode en = (ElementNode)so.childAt(i);
      String name,ns,value;
      name = en.getLocalName();
      ns = en.getNamespaceUri();
      value = en.getValue3();

      attrs.addAttribute(name, ns, value, constants[14], en.getId());

      if (so.isStartNamed(i, attrName) && 
          (so.isAttrNamed(i + 1, attrL) || so.isAttrNamed(i + 1, attrR) ||
           ((source.contentHandler.isActive()) && so.isAttrNamed(i + 1, attrVar)))) {
        // we have a flag attribute
        startFlagged = true;
      }

      boolean flagged = so.isFlagged(i);

      if (!flagged)
        i = so.skipEntry(i);

      while (!flagged && so.hasAttrAt(i)) {
        en = (ElementNode)so.childAt(i);
        name = en.getLocalName();
        ns = en.getNamespaceUri();
        value = en.getValue3();
        attrs.addAttribute(name, ns, value, constants[14], en.getId());
        flagged = so.isFlagged(i);
        if (!flagged)
          i = so.skipEntry(i);
      }
    }
    if (startFlagged && (so.isLeftAt(i) || so.isRightAt(i))) {
      TagSequence side;
      if (so.isLeftAt(i))
        side = so.getSide(0);
      else
        side = so.getSide(1);
    
      i = so.markIndexAt(i);
    
      if (side.hasAttributes(i+1)) {
        i += 2;
        boolean flagged;
        do {        
          ElementNode en = (ElementNode)side.childAt(i);
          String name,ns,value;
          name = en.getLocalName();
          ns = en.getNamespaceUri();
          value = en.getValue3();
          attrs.addAttribute(name, ns, value, constants[14], en.getId());
          flagged = side.isFlagged(i);
          if (!flagged)
            i = side.skipEntry(i);        
          }
          while (!flagged && side.hasAttrAt(i)) ;
      }
    }

    return attrs;
  }

  private AttributesImpl buildAttributesRef(int i, TagSequence so) {
    AttributesImpl attrs = new AttributesImpl();

    if (so.hasAttributes(i + 1)) {
      i += 1;
      int j = so.skipEntry(i);
      boolean flagged;
      do {
        ElementNode en = (ElementNode)so.childAt(j);
        String name,ns,value;
        name = en.getLocalName();
        ns = en.getNamespaceUri();
        value = en.getValue3();
        attrs.addAttribute(name, ns, value, constants[14], en.getId());
        flagged = so.isFlagged(j);
        if (!flagged)
          j = so.skipEntry(j);
      }
      while (!flagged && so.hasAttrAt(j));
    }
    return attrs;
  }

  // Hands a caught exception back unchanged so that it can be rethrown
  private static SAXException rethrow(SAXException e) {
    return e;
  }
    
  private static char[] toXorChars(String s) {
    char[] ca = s.toCharArray();
    if (ca.length < 2) {
      ca[0] ^= 0x26;
    }
    return ca;
  }

  private static String xorDecode(int key, char[] cs) {
    for(int i = 0; i < cs.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 153;
          break;
        case 1:
          mask = 163;
          break;
        case 2:
          mask = 122;
          break;
        case 3:
          mask = 181;
          break;
        case 4:
          mask = 67;
          break;
        case 5:
          mask = 163;
          break;
        default:
          mask = 38;
          break;
      }
      cs[i] = (char) (cs[i] ^ (key ^ mask));
    }
    return new String(cs).intern();
  }

}
