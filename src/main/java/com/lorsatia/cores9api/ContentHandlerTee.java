package com.lorsatia.cores9api;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * Content Handler Tee writes out all data to primary output handler and sends a copy to a secondary output handler
 * 
 */
class ContentHandlerTee implements ContentHandler, LexicalHandler {
  private ContentHandlerTee () {
    //To prevent use of no argument constructor
  }
  
  ContentHandlerTee(ContentHandler primaryOutputHandler, ContentHandler secondaryOutputHandler) {
    if (primaryOutputHandler == null) {
      throw new IllegalArgumentException(messages[1]);
    }
    if (secondaryOutputHandler == null) {
      throw new IllegalArgumentException(messages[0]);
    }
    primaryContentHandler = primaryOutputHandler;
    secondaryContentHandler = secondaryOutputHandler;
    if (primaryOutputHandler instanceof LexicalHandler) {
      primaryLexicalHandler = (LexicalHandler)primaryOutputHandler;
    }
    if (secondaryOutputHandler instanceof LexicalHandler) {
      secondaryLexicalHandler = (LexicalHandler)secondaryOutputHandler;
    }
  }
  
  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    primaryContentHandler.characters(ch, start, length);
    secondaryContentHandler.characters(ch, start, length);
  }

  @Override
  public void endDocument() throws SAXException {
    primaryContentHandler.endDocument();
    secondaryContentHandler.endDocument();
  }

  @Override
  public void endElement(String namespaceUri, String localName, String qName) throws SAXException {
    primaryContentHandler.endElement(namespaceUri, localName, qName);
    secondaryContentHandler.endElement(namespaceUri, localName, qName);
  }

  @Override
  public void endPrefixMapping(String prefix) throws SAXException {
    primaryContentHandler.endPrefixMapping(prefix);
    secondaryContentHandler.endPrefixMapping(prefix);
  }

  @Override
  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    primaryContentHandler.ignorableWhitespace(ch, start, length);
    secondaryContentHandler.ignorableWhitespace(ch, start, length);
  }

  @Override
  public void processingInstruction(String target, String data) throws SAXException {
    primaryContentHandler.processingInstruction(target, data);
    secondaryContentHandler.processingInstruction(target, data);
  }

  @Override
  public void setDocumentLocator(Locator locator) {
    primaryContentHandler.setDocumentLocator(locator);
    secondaryContentHandler.setDocumentLocator(locator);
  }

  @Override
  public void skippedEntity(String name) throws SAXException {
    primaryContentHandler.skippedEntity(name);
    secondaryContentHandler.skippedEntity(name);
  }

  @Override
  public void startDocument() throws SAXException {
    primaryContentHandler.startDocument();
    secondaryContentHandler.startDocument();
  }

  @Override
  public void startElement(String namespaceUri, String localName, String qName, Attributes atts) throws SAXException {
    primaryContentHandler.startElement(namespaceUri, localName, qName, atts);
    secondaryContentHandler.startElement(namespaceUri, localName, qName, atts);
  }

  @Override
  public void startPrefixMapping(String prefix, String uri) throws SAXException {
    primaryContentHandler.startPrefixMapping(prefix, uri);
    secondaryContentHandler.startPrefixMapping(prefix, uri);
  }

  /*
   * Implementation of LexicalHandler is optional. If a lexical handler is to be provided
   * by a configuration/or application, then it must be set on primary or secondary output handler
   * respectively.
   */

  /**
   * Invoked when a comment is extracted from the input
   * 
   * @param chars - The comment characters
   * @param start - The start position in the array
   * @param length - The number of characters to read from the array
   */
  @Override
  public void comment(char[] chars, int start, int length) throws SAXException {
    if (primaryLexicalHandler != null) {
      primaryLexicalHandler.comment(chars, start, length);
    }
    if (secondaryLexicalHandler != null) {
      secondaryLexicalHandler.comment(chars, start, length);
    }
  }

  /**
   * Invoked when the end of a CDATA section is reached
   */
  @Override
  public void endCDATA() throws SAXException {
    if (primaryLexicalHandler != null) {
      primaryLexicalHandler.endCDATA();
    }
    if (secondaryLexicalHandler != null) {
      secondaryLexicalHandler.endCDATA();
    }
  }

  /**
   * Invoked once the DTD for the given document has been fully read.
   */
  @Override
  public void endDTD() throws SAXException {
    if (primaryLexicalHandler != null) {
      primaryLexicalHandler.endDTD();
    }
    if (secondaryLexicalHandler != null) {
      secondaryLexicalHandler.endDTD();
    }
  }

  /**
   * Invoked at the end of any entity read whilst parsing XML
   * @param name - the name of the entity
   */
  @Override
  public void endEntity(String name) throws SAXException {
    if (primaryLexicalHandler != null) {
      primaryLexicalHandler.endEntity(name);
    }
    if (secondaryLexicalHandler != null) {
      secondaryLexicalHandler.endEntity(name);
    }
  }

  /**
   * Invoked when a sequence of CDATA characters is reached.
   */
  @Override
  public void startCDATA() throws SAXException { 
    if (primaryLexicalHandler != null) {
      primaryLexicalHandler.startCDATA();
    }
    if (secondaryLexicalHandler != null) {
      secondaryLexicalHandler.startCDATA();
    }
  }

  /**
   * Invoked to start a DTD section of the xml document. 
   * @param name - entity name
   * @param publicId - public identifier (optional)
   * @param systemId - URL where the DTD is stored
   */
  @Override
  public void startDTD(String name, String publicId, String systemId) throws SAXException {
    if (primaryLexicalHandler != null) {
      primaryLexicalHandler.startDTD(name, publicId, systemId);
    }
    if (secondaryLexicalHandler != null) {
      secondaryLexicalHandler.startDTD(name, publicId, systemId);
    }
  }

  /**
   * Invoked when a General Entity is being included in the XML document.
   * @param name - name of the entity
   */
  @Override
  public void startEntity(String name) throws SAXException {
    if (primaryLexicalHandler != null) {
      primaryLexicalHandler.startEntity(name);
    }
    if (secondaryLexicalHandler != null) {
      secondaryLexicalHandler.startEntity(name);
    }
  }

  private ContentHandler primaryContentHandler;
  private ContentHandler secondaryContentHandler;
  
  private LexicalHandler primaryLexicalHandler;
  private LexicalHandler secondaryLexicalHandler;
  
  private final static String[] messages;

  // The messages are stored encoded, each part prefixed by its length, and decoded when the class is loaded.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "\u0096:\u00d7k$/1\u00b7&\u0094k?? \u00b0+\u0094l+%4\u00a9:\u00c6$#8p\u00ab*\u00d8hd\u001f\u0095-\u00ddi+9)\u00e50\u00c1p:>$\u00e57\u00d5j.'5\u00b7\u007f\u00ddwj%%\u00a93\u009a";
    int packedLength = packed.length();
    char partLength = '!';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decode(51, prepare(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packedLength) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    messages = decoded;
  }

  private static char[] prepare(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x63;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 246;
          break;
        case 1:
          mask = 108;
          break;
        case 2:
          mask = 135;
          break;
        case 3:
          mask = 55;
          break;
        case 4:
          mask = 121;
          break;
        case 5:
          mask = 120;
          break;
        default:
          mask = 99;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
