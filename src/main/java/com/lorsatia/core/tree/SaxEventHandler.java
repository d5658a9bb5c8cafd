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
    String data = "\u00198\u00f3\u00d93\u00a0\u0010\u0006;\u00f0\u0087~\u00bc\u0011\u001e>\u00e0\u0086;\u00bf\u000fAc\u00ff\u00c4e\u00e1L^\u00074>\u00f5\u00c6{\u00b5\u001f\u0009]l\u00e4\u00c6e\u00faR\u001fl\r7-\u00f3\u00c8e\u00afZ\u0003>\u00e8\u00db3\u00af\u000fQ;\u00ef\u00c0e\u00ea\u001f\u0003)\u00e6\u00cd`\u00e1XQ\u0005=%\u00e9\u00cc)\u0009&-\u00f5\u00c7`\u00e1XKl";
    int dataLength = "\u00198\u00f3\u00d93\u00a0\u0010\u0006;\u00f0\u0087~\u00bc\u0011\u001e>\u00e0\u0086;\u00bf\u000fAc\u00ff\u00c4e\u00e1L^\u00074>\u00f5\u00c6{\u00b5\u001f\u0009]l\u00e4\u00c6e\u00faR\u001fl\r7-\u00f3\u00c8e\u00afZ\u0003>\u00e8\u00db3\u00af\u000fQ;\u00ef\u00c0e\u00ea\u001f\u0003)\u00e6\u00cd`\u00e1XQ\u0005=%\u00e9\u00cc)\u0009&-\u00f5\u00c7`\u00e1XKl".length();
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
          data = ")\u0013\u00c6\u00edL\u009ey)\u0009\u00de\u00b8V\u00d1.3\u0004\u00c5\u00ec]\u00d3.\u00099\u0098\u0004`\u0014\u00d8\u00b8";
          dataLength = ")\u0013\u00c6\u00edL\u009ey)\u0009\u00de\u00b8V\u00d1.3\u0004\u00c5\u00ec]\u00d3.\u00099\u0098\u0004`\u0014\u00d8\u00b8".length();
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
    context.matcher.addEntry(uri, prefix, depth < 1);
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    flushText();

    output.startQualifiedElement(localName, uri);

    for (int i = 0; i < attributes.getLength(); i++) {

      String attrUri = attributes.getURI(i);
      String attrLocal = attributes.getLocalName(i);

      // attributes in the excluded namespace are not copied
      if (!STRINGS[0].equals(attrUri)) {
        String attrValue = attributes.getValue(i);
        output.addQualifiedAttribute(attrLocal, attrUri, attrValue);
      }
    }

    output.closeAll();

    depth++;
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    flushText();

    output.endElement();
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
      if (!(context.getContentHandler().isIgnoreEmptyText() && s.trim().isEmpty())) {
        output.addText(s);
      }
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
