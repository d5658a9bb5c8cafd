package com.lorsatia.core;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.Templates;

import org.xml.sax.helpers.XMLFilterImpl;

public class ParameterizedFilter {

  private static final String[] messages;
  private Templates template = null;
  private Class<? extends XMLFilterImpl> classParam = null;
  private URL url = null;
  private File file = null;
  private ParameterType type = null;
  private Map<String, String> stringParameters = new LinkedHashMap<String, String>();

  static {
    // The message prefixes are stored encoded and decoded when the class is loaded.
    String[] decodedMessages = new String[4];
    int count = 0;
    String encoded = "/!\u0095\u00a1OCV\u000b%\u008f\u00efA\u00170\u0005,\u009e\u00e3\u0000C\u001e\u0009`\u008f\u00b6PRV\u00053\u00db$/!\u0095\u00a1OCV\u000b%\u008f\u00efA\u0017\"\u0009-\u008b\u00a3AC\u0013\u001fl\u00db\u00bbHRV\u00189\u008b\u00aa\u0000^\u0005L";
    int encodedLength = "/!\u0095\u00a1OCV\u000b%\u008f\u00efA\u00170\u0005,\u009e\u00e3\u0000C\u001e\u0009`\u008f\u00b6PRV\u00053\u00db$/!\u0095\u00a1OCV\u000b%\u008f\u00efA\u0017\"\u0009-\u008b\u00a3AC\u0013\u001fl\u00db\u00bbHRV\u00189\u008b\u00aa\u0000^\u0005L".length();
    char chunkLength = '\u001f';
    int pos = -1;
    outer:
    while (true) {
      int key = 134;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int segment = -1;
      while (true) {
        String decoded = decode(key, prepare(chunk));
        switch (segment) {
          case 0:
            decodedMessages[count++] = decoded;
            if ((pos += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(pos);
              break;
            }
            break outer;
          default:
            decodedMessages[count++] = decoded;
            if ((pos += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(pos);
              continue outer;
            }
            encoded = "\u00b1\u00bf\u000b?\u00d1\u00dd\u00c8\u0095\u00bb\u0011q\u00df\u0089\u00ab\u009e\u00bf\u0016\"\u0092\u0089\u009c\u009a\u00bbE%\u00c7\u00d9\u008d\u00d2\u00b7\u0016q\u001e\u00b1\u00bf\u000b?\u00d1\u00dd\u00c8\u0095\u00bb\u0011q\u00df\u0089\u00bd\u00a0\u0092Iq\u00ca\u00c1\u008d\u00d2\u00aa\u001c!\u00db\u0089\u0081\u0081\u00fe";
            encodedLength = "\u00b1\u00bf\u000b?\u00d1\u00dd\u00c8\u0095\u00bb\u0011q\u00df\u0089\u00ab\u009e\u00bf\u0016\"\u0092\u0089\u009c\u009a\u00bbE%\u00c7\u00d9\u008d\u00d2\u00b7\u0016q\u001e\u00b1\u00bf\u000b?\u00d1\u00dd\u00c8\u0095\u00bb\u0011q\u00df\u0089\u00bd\u00a0\u0092Iq\u00ca\u00c1\u008d\u00d2\u00aa\u001c!\u00db\u0089\u0081\u0081\u00fe".length();
            chunkLength = ' ';
            pos = -1;
            break;
        }
        key = 24;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        segment = 0;
      }
    }
    messages = decodedMessages;
  }

  public ParameterizedFilter(Templates template) {
    this.template = template;
    this.type = ParameterType.TEMPLATES;
  }

  public ParameterizedFilter(Class<? extends XMLFilterImpl>  c) {
    this.classParam = c;
    this.type = ParameterType.CLASS;
  }

  public ParameterizedFilter(URL url) {
    this.url = url;
    this.type = ParameterType.URL;
  }

  public ParameterizedFilter(File file) {
    this.file = file;
    this.type = ParameterType.FILE;
  }

  @SuppressWarnings("unused")
  private ParameterizedFilter() { }

  public void setStringParameter(String parameterName, String value) {
    stringParameters.put(parameterName, value);
  }

  public String getStringParameter(String name) {
    return stringParameters.get(name);
  }

  public Iterator<Map.Entry<String, String>> getStringParametersIterator() {
    return stringParameters.entrySet().iterator();
  }

  public ParameterType getType() {
    return type;
  }

  public URL getURL() throws UnsupportedOperationException {
    if (type != ParameterType.URL) {
      throw new UnsupportedOperationException(
          messages[3] + type.toString());
    }
    return url;
  }

  public Class<? extends XMLFilterImpl> getClassParam() throws UnsupportedOperationException {
    if (type != ParameterType.CLASS) {
      throw new UnsupportedOperationException(
          messages[2] + type.toString());
    }
    return classParam;
  }

  public File getFile() throws UnsupportedOperationException {
    if (type != ParameterType.FILE) {
      throw new UnsupportedOperationException(
          messages[0] + type.toString());
    }
    return file;
  }

  public Templates getTemplate() throws UnsupportedOperationException {
    if (type != ParameterType.TEMPLATES) {
      throw new UnsupportedOperationException(
          messages[1] + type.toString());
    }
    return template;
  }

  private static char[] prepare(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xf0;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 234;
          break;
        case 1:
          mask = 198;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 73;
          break;
        case 4:
          mask = 166;
          break;
        case 5:
          mask = 177;
          break;
        default:
          mask = 240;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
