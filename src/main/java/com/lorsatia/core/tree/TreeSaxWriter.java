package com.lorsatia.core.tree;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.Constants;
import com.lorsatia.core2.ElementNode;
import com.lorsatia.core2.tree.TreeResultWriter;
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
    String S = "nW\u0086\u0009tU\u0081E\u00baU\u00d9d_";
    int N = "nW\u0086\u0009tU\u0081E\u00baU\u00d9d_".length();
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
            S = "\u0090\u00a1j9\u0085\u00aci\u00a6T\u00fen\u00d1\u00b3j\u00a5\n\u00a8.\u008c\u00b7|\u00a6M\u00a5o\u009d\u00abp\u00fdJ\u00b7n\u0089\u00a1q\u00be\u0009\u00a2.\u008c\u00a9x\u00b6\u0009\u00a0$\u0092\u00b0|\u00ffR\u00f5<\u009b\u00bc~\u00baE\u00aa&\u009b/\u0096\u00b0i\u00a2\u001e\u00ebn\u0089\u00b3j\u00fcH\u00ab3\u008d\u00a5i\u00bbE\u00ea\"\u0091\u00a92\u00bcW\u00eb6\u009b\u00a8q\u00ffB\u00ab3\u0093\u00a1y\u00ff@\u00a1-\u008a\u00a50\u00a4\u0015\u0008\u0092\u00abo\u00a1E\u00b0(\u009f\u0003\u00cc\u00ea-6\u0085\u00aci\u00a6T\u00fen\u00d1\u00b3j\u00a5\n\u00a8.\u008c\u00b7|\u00a6M\u00a5o\u009d\u00abp\u00fdJ\u00b7n\u0089\u00a1q\u00be\u0009\u00a2.\u008c\u00a9x\u00b6\u0009\u00a0$\u0092\u00b0|\u00ffR\u00f5<\u009a\u00a1q\u00a6E\u0007\u0088\u00a1o\u00a1M\u00ab/\u0015\u0092\u00abo\u00a1E\u00b0(\u009f\u00fe~\u00bdJ\u00b0$\u0090\u00b00\u00a6]\u00b4$\u0010\u0092\u00abo\u00a1E\u00b0(\u009f\u00fek\u00b7V\u00b7(\u0091\u00aa\u000c\u009d\u00abs\u00a6A\u00aa5\u00d3\u00b0d\u00a2A8\u0085\u00aci\u00a6T\u00fen\u00d1\u00b3j\u00a5\n\u00a8.\u008c\u00b7|\u00a6M\u00a5o\u009d\u00abp\u00fdJ\u00b7n\u0089\u00a1q\u00be\u0009\u00a2.\u008c\u00a9x\u00b6\u0009\u00a0$\u0092\u00b0|\u00ffR\u00f5<\u009a\u00a1q\u00a6E\u0092s\u0006\u009a\u00a1q\u00b7P\u00a1\u0005\u00bd\u0080\\\u0086e\u0003\u009f\u00a0y\u0003\u00bf\u00f9_\u000c\u009d\u00ac|\u00bcC\u00a12\u00d3\u00abs\u00be]$\u0096\u00b0i\u00a2\u001e\u00ebn\u0089\u00b3j\u00fcS\u00f7o\u0091\u00b6z\u00fd|\u0089\r\u00d1\u00f5$\u00eb\u001c\u00eb/\u009f\u00a9x\u00a1T\u00a5\"\u009b\u000c\u0098\u00b1q\u00be\u0009\u00a7.\u0090\u00b0x\u00aaP";
            N = "\u0090\u00a1j9\u0085\u00aci\u00a6T\u00fen\u00d1\u00b3j\u00a5\n\u00a8.\u008c\u00b7|\u00a6M\u00a5o\u009d\u00abp\u00fdJ\u00b7n\u0089\u00a1q\u00be\u0009\u00a2.\u008c\u00a9x\u00b6\u0009\u00a0$\u0092\u00b0|\u00ffR\u00f5<\u009b\u00bc~\u00baE\u00aa&\u009b/\u0096\u00b0i\u00a2\u001e\u00ebn\u0089\u00b3j\u00fcH\u00ab3\u008d\u00a5i\u00bbE\u00ea\"\u0091\u00a92\u00bcW\u00eb6\u009b\u00a8q\u00ffB\u00ab3\u0093\u00a1y\u00ff@\u00a1-\u008a\u00a50\u00a4\u0015\u0008\u0092\u00abo\u00a1E\u00b0(\u009f\u0003\u00cc\u00ea-6\u0085\u00aci\u00a6T\u00fen\u00d1\u00b3j\u00a5\n\u00a8.\u008c\u00b7|\u00a6M\u00a5o\u009d\u00abp\u00fdJ\u00b7n\u0089\u00a1q\u00be\u0009\u00a2.\u008c\u00a9x\u00b6\u0009\u00a0$\u0092\u00b0|\u00ffR\u00f5<\u009a\u00a1q\u00a6E\u0007\u0088\u00a1o\u00a1M\u00ab/\u0015\u0092\u00abo\u00a1E\u00b0(\u009f\u00fe~\u00bdJ\u00b0$\u0090\u00b00\u00a6]\u00b4$\u0010\u0092\u00abo\u00a1E\u00b0(\u009f\u00fek\u00b7V\u00b7(\u0091\u00aa\u000c\u009d\u00abs\u00a6A\u00aa5\u00d3\u00b0d\u00a2A8\u0085\u00aci\u00a6T\u00fen\u00d1\u00b3j\u00a5\n\u00a8.\u008c\u00b7|\u00a6M\u00a5o\u009d\u00abp\u00fdJ\u00b7n\u0089\u00a1q\u00be\u0009\u00a2.\u008c\u00a9x\u00b6\u0009\u00a0$\u0092\u00b0|\u00ffR\u00f5<\u009a\u00a1q\u00a6E\u0092s\u0006\u009a\u00a1q\u00b7P\u00a1\u0005\u00bd\u0080\\\u0086e\u0003\u009f\u00a0y\u0003\u00bf\u00f9_\u000c\u009d\u00ac|\u00bcC\u00a12\u00d3\u00abs\u00be]$\u0096\u00b0i\u00a2\u001e\u00ebn\u0089\u00b3j\u00fcS\u00f7o\u0091\u00b6z\u00fd|\u0089\r\u00d1\u00f5$\u00eb\u001c\u00eb/\u009f\u00a9x\u00a1T\u00a5\"\u009b\u000c\u0098\u00b1q\u00be\u0009\u00a7.\u0090\u00b0x\u00aaP".length();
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
    String sNs = source.matcher.getDefaultKey();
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
    
  public void write(TreeResultWriter buffer, boolean includeABWNamespace) throws SAXException {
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
  private void writeStartElement(int i, TreeResultWriter buffer) throws SAXException {
    Section node = buffer.elementAt(i);
    AttributesImpl attrs = buildAttributes(i, buffer);
    if (i == 0 && prefixed && source.getContentHandler().isEnabled()) {
      attrs.addAttribute(constants[4], constants[8], constants[10],
                         constants[14], constants[6]);
      if (source.getContentHandler().active)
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

  private void writeEndElement(int i, TreeResultWriter buffer) throws SAXException {
    Section node = buffer.elementAt(i);
    contentHandler.endElement(node.getName2(),
                              node.getPrefix(),
                              node.getLocalName());
  }

  private void writeChildren(int i, TreeResultWriter buffer) throws SAXException {
    if (buffer.hasNextSibling(i))
      return;

    i++;
    while (true) {
      i = buffer.skipEntry(i);
      boolean changesFound = false;

      // content taken from one of the two sides is written from that side
      if (buffer.isLeftAt(i) || buffer.isRightAt(i)) {
        changesFound = true;
        int id = buffer.markIndexAt(i);
        AbstractTagBuffer side = buffer.getSide((buffer.isLeftAt(i) ? 0 : 1));
        writeSubtree(id, side);
      }

      if (!changesFound) {
        if (buffer.isStartAt(i)) {
          if (buffer.hasAttrValue(i, source.textOptions.add(constants[3])))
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

  private void writeSubtree(int i, AbstractTagBuffer buffer) throws SAXException {
    if (buffer.hasNextSibling(i))
      return;
                 
    i++;
    while (true) {
      i = buffer.skipEntry(i);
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

  private void writeStartElementRef(int i, AbstractTagBuffer buffer) throws SAXException {
    Section node = buffer.elementAt(i);
    AttributesImpl attrs = buildAttributesRef(i, buffer);

    contentHandler.startElement(node.getName2(),
                                node.getPrefix(),
                                node.getLocalName(),
                                attrs);
  }

  private void writeEndElementRef(int i, AbstractTagBuffer buffer) throws SAXException {
    Section node = buffer.elementAt(i);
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
        if (prefixed && uri.equals(constants[5]))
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
        if (prefixed && uri.equals(constants[5]))
          continue;      
        contentHandler.endPrefixMapping(uri);
      } catch (SAXException e) {
        throw rethrow(e);
      }
    }
  }

  /* Writes the two entries following the node at index i, each wrapped in its own element */

  private void writeElement(int i, TreeResultWriter buffer) throws SAXException {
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
      int j = buffer.nextSiblingIndex(i+2);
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


  private AttributesImpl buildAttributes(int i, TreeResultWriter so) {
    int attrName,attrL,attrR,attrVar;
    if (source.contentHandler.isEnabled()) {
      attrName = source.xmlOptions.add(constants[12]);
      attrL = source.xmlOptions.add("A");
      attrR = source.xmlOptions.add("B");
      attrVar = source.xmlOptions.add(constants[16]);
    } else {
      attrName = source.xmlOptions.add(constants[7]);
      attrL = source.xmlOptions.add(constants[13]);
      attrR = source.xmlOptions.add(constants[15]);
      attrVar = source.xmlOptions.add(constants[1]);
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

      if (so.isAttrNamed(i, attrName) && 
          (so.isValueEqualTo(i + 1, attrL) || so.isValueEqualTo(i + 1, attrR) ||
           ((source.contentHandler.active) && so.isValueEqualTo(i + 1, attrVar)))) {
        // we have a flag attribute
        startFlagged = true;
      }

      boolean flagged = so.isFlagged(i);

      if (!flagged)
        i = so.nextSiblingIndex(i);

      while (!flagged && so.isAttrAt(i)) {
        en = (ElementNode)so.childAt(i);
        name = en.getLocalName();
        ns = en.getNamespaceUri();
        value = en.getValue3();
        attrs.addAttribute(name, ns, value, constants[14], en.getId());
        flagged = so.isFlagged(i);
        if (!flagged)
          i = so.nextSiblingIndex(i);
      }
    }
    if (startFlagged && (so.isLeftAt(i) || so.isRightAt(i))) {
      AbstractTagBuffer side;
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
            i = side.nextSiblingIndex(i);        
          }
          while (!flagged && side.isAttrAt(i)) ;
      }
    }

    return attrs;
  }

  private AttributesImpl buildAttributesRef(int i, AbstractTagBuffer so) {
    AttributesImpl attrs = new AttributesImpl();

    if (so.hasAttributes(i + 1)) {
      i += 1;
      int j = so.nextSiblingIndex(i);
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
          j = so.nextSiblingIndex(j);
      }
      while (!flagged && so.isAttrAt(j));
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
