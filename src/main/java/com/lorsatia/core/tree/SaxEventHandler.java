package com.lorsatia.core.tree;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.lorsatia.core2.ComparisonConfig;

public class SaxEventHandler extends DefaultHandler {

  private static final String[] STRINGS;

  // Builds the string table used for the messages below.
  static {
    String[] table = new String[9];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u001d';
    int index = -1;
    outer:
    while (true) {
      int key = 189;
      index++;
      String chunk = data.substring(index, index + chunkLength);
      int phase = -1;
      while (true) {
        String decoded = decode(key, prepare(chunk));
        table[count++] = decoded;
        if (phase == 0) {
          if ((index += chunkLength) < dataLength) {
            chunkLength = data.charAt(index);
          }
          else {
            break outer;
          }
        }
        else {
          if ((index += chunkLength) < dataLength) {
            chunkLength = data.charAt(index);
            continue outer;
          }
          data = "";
          dataLength = "".length();
          chunkLength = '\u0018';
          index = -1;
        }
        key = 140;
        index++;
        chunk = data.substring(index, index + chunkLength);
        phase = 0;
      }
    }
    STRINGS = table;
  }

  public static final int MAX_DEPTH = 100;
  private int depth = 0;
  private String text = STRINGS[7];

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  private ComparisonConfig context = null;
  private StringBuffer textBuffer = new StringBuffer();
  public AbstractTagBuffer output;

  public SaxEventHandler(ComparisonConfig c, AbstractTagBuffer output) {
    context = c;
    this.output = output;
  }

  @Override
  public void startPrefixMapping(String prefix, String uri) {
    context.matcher.addMapping(uri, prefix, depth < 1);
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    flushText();

    output.writeNamed(localName, uri);

    for (int i = 0; i < attributes.getLength(); i++) {

      String attrUri = attributes.getURI(i);
      String attrLocal = attributes.getLocalName(i);

      // attributes in the excluded namespace are not copied
      if (!STRINGS[0].equals(attrUri)) {
        String attrValue = attributes.getValue(i);
        output.writeAttrPair(attrLocal, attrUri, attrValue);
      }
    }

    output.closeAll();

    depth++;
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    flushText();

    output.reset();
  }

  @Override
  public void characters(char[] chars, int start, int length) {
    String str = new String(chars, start, length);
    if (length == 0) {
      return;
    }
    textBuffer.append(chars, start, length);

  }

  private void flushText() {
    if (textBuffer.length() > 0) {
      String s = textBuffer.toString();
      textBuffer = new StringBuffer();
      output.setTitle(s);
    }
  }

  @Override
  public void ignorableWhitespace(char[] chars, int start, int length) {
    flushText();
  }

  private void printLocation(SAXParseException e) {
    System.err.print(STRINGS[5] + e.getLineNumber());
    System.err.print(STRINGS[2] + e.getColumnNumber());
    if (e.getSystemId() != null) {
      System.err.println(STRINGS[8] + e.getSystemId());
    }
    else
      System.err.println(STRINGS[4] + getText());
  }


  @Override
  public void warning(SAXParseException exception) throws SAXException {
    System.err.println(STRINGS[6] + exception.getMessage());
    printLocation(exception);
    System.err.println();
  }

  @Override
  public void error(SAXParseException exception) throws SAXException {
    System.err.println(STRINGS[1] + exception.getMessage());
    printLocation(exception);
    System.err.println();
  }

  @Override
  public void fatalError(SAXParseException exception) throws SAXException {
    System.err.println(STRINGS[3] + exception.getMessage());
    printLocation(exception);
    System.err.println();
    throw exception;
  }

  @Override
  public void endDocument() throws SAXException {
    super.endDocument();
  }

  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x82;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 204;
          break;
        case 1:
          mask = 241;
          break;
        case 2:
          mask = 58;
          break;
        case 3:
          mask = 20;
          break;
        case 4:
          mask = 180;
          break;
        case 5:
          mask = 50;
          break;
        default:
          mask = 130;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
