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
    String encoded = "";
    int encodedLength = "".length();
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
            encoded = "";
            encodedLength = "".length();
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
