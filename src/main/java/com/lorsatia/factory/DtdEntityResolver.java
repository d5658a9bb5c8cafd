package com.lorsatia.factory;

import com.lorsatia.resources.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

// Resolves a matching system id to a DTD found among the resources.
public final class DtdEntityResolver implements EntityResolver {

  @Override
  public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
    InputSource inputSource = null; 
    if (systemId.endsWith(strings[1])) {
      URL dtd = ResourceUtils.findResource(strings[0], this);
      if (dtd==null) {
        return null;
      }
      InputStream dtdStream = dtd.openStream();
      if (dtdStream!=null) inputSource = new InputSource(dtdStream);
    }
    return inputSource;
  }

  public static final String resourcePath;
  
  private static final String[] strings;
  static {
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "\u00c5H\u00ec\u0015#\u00d9\u00ba\u0098X\u00e2\u000ce\u00d4\u00fa\u008e_\u00e7Wh\u00cd\u00a5\u00c7\u0019\u00ad\u001cx\u00d1\u0007\u008eS\u00f3Vh\u00c1\u00b1";
    int length = "\u00c5H\u00ec\u0015#\u00d9\u00ba\u0098X\u00e2\u000ce\u00d4\u00fa\u008e_\u00e7Wh\u00cd\u00a5\u00c7\u0019\u00ad\u001cx\u00d1\u0007\u008eS\u00f3Vh\u00c1\u00b1"
        .length();
    char chunkLength = '\u001b';
    int pos = -1;
    while (true) {
      pos++;
      String value = decode(53, toChars(encoded.substring(pos, pos + chunkLength)));
      decoded[count++] = value;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    strings = decoded;
    resourcePath = strings[0];
  }

  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length<2) chars[0] ^= 0xe0;
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int idx=0; idx<chars.length; idx++) {
      int mask;
      switch(idx%7) {
        case 0: mask = 223; break;
        case 1: mask = 30; break;
        case 2: mask = 182; break;
        case 3: mask = 77; break;
        case 4: mask = 57; break;
        case 5: mask = 128; break;
        default: mask = 224; break;
      }
      chars[idx] = (char)(chars[idx] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
