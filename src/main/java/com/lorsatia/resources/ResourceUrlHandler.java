package com.lorsatia.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

import org.apache.xml.resolver.helpers.UrlResourceHandler;

/**
 * URL Resource Handler which provides access to resource files on the class path.
 */
class ResourceUrlHandler implements UrlResourceHandler, UrlStreamOpener {

  private final static Logger LOGGER;
  
  public final static ResourceUrlHandler INSTANCE;

  private static final String[] STRINGS;

  // unpack the encrypted string table, which is stored in two blocks
  static {
    final String[] table = new String[7];
    int count = 0;
    String packed = "\u00dc\u00caw\u00c41\u0015\u00ce\u00ff\u00d6m\u00df'V\u00d9\u00ba\u00cal\u008a!]\u00d9\u00ba\u00c6n\u00cb&F\u009c\u00ea\u00c4v\u00c2u\u0014\u00c8\u00c0q\u00c5 G\u00df\u00ff\u0085l\u00c5!\u0015\u00da\u00f5\u00d0l\u00ceo\u0015 \u00d6\u00cam\u00c1<[\u00db\u00ba\u00c3m\u00d8uV\u00d0\u00fb\u00d6q\u008a%T\u00c8\u00f2\u0085p\u00cf&Z\u00c9\u00e8\u00c6g\u008a!\u00b6\u0085v\u00d8,\\\u00d2\u00fd\u0085v\u00c20\u0015\u00df\u00f5\u00cbv\u00cf-A\u009c\u00f9\u00c9c\u00d9&\u0015\u00d0\u00f5\u00c4f\u00cf')\u00f9\u00cao\u00849Z\u00ce\u00e9\u00c4v\u00c34\u001b\u00ce\u00ff\u00d6m\u00df'V\u00d9\u00e9\u008bP\u00cf&Z\u00c9\u00e8\u00c6g\u00ff'Y\u00f4\u00fb\u00cbf\u00c60G";
    int packedLength = "\u00dc\u00caw\u00c41\u0015\u00ce\u00ff\u00d6m\u00df'V\u00d9\u00ba\u00cal\u008a!]\u00d9\u00ba\u00c6n\u00cb&F\u009c\u00ea\u00c4v\u00c2u\u0014\u00c8\u00c0q\u00c5 G\u00df\u00ff\u0085l\u00c5!\u0015\u00da\u00f5\u00d0l\u00ceo\u0015 \u00d6\u00cam\u00c1<[\u00db\u00ba\u00c3m\u00d8uV\u00d0\u00fb\u00d6q\u008a%T\u00c8\u00f2\u0085p\u00cf&Z\u00c9\u00e8\u00c6g\u008a!\u00b6\u0085v\u00d8,\\\u00d2\u00fd\u0085v\u00c20\u0015\u00df\u00f5\u00cbv\u00cf-A\u009c\u00f9\u00c9c\u00d9&\u0015\u00d0\u00f5\u00c4f\u00cf')\u00f9\u00cao\u00849Z\u00ce\u00e9\u00c4v\u00c34\u001b\u00ce\u00ff\u00d6m\u00df'V\u00d9\u00e9\u008bP\u00cf&Z\u00c9\u00e8\u00c6g\u00ff'Y\u00f4\u00fb\u00cbf\u00c60G"
        .length();
    char chunkLength = '!';
    int pos = -1;
    while (true) {
      pos++;
      table[count++] = decrypt(21, toChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    packed = "ex\u00d0x\u0086\u00fd @p\u00d0r\u00c9\u00fdhC9\u00ddz\u0088\u00fas\u0006i\u00dfb\u0081\u00a9rCj\u00d1c\u009b\u00eae\u0006\u001eNm\u00caf\u00d3\u00a6/T|\u00cdy\u009c\u00fbcCj\u0090z\u0086\u00fbsGm\u00d7w\u00c7\u00eaoK6";
    packedLength = "ex\u00d0x\u0086\u00fd @p\u00d0r\u00c9\u00fdhC9\u00ddz\u0088\u00fas\u0006i\u00dfb\u0081\u00a9rCj\u00d1c\u009b\u00eae\u0006\u001eNm\u00caf\u00d3\u00a6/T|\u00cdy\u009c\u00fbcCj\u0090z\u0086\u00fbsGm\u00d7w\u00c7\u00eaoK6"
        .length();
    chunkLength = '$';
    pos = -1;
    while (true) {
      pos++;
      table[count++] = decrypt(169, toChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    STRINGS = table;
    LOGGER = Logger.getLogger(STRINGS[4]);
    INSTANCE = new ResourceUrlHandler();
  }

  @Override
  public InputStream openStream(final URL url) throws IOException {
    final String urlString = url.toString();
    InputStream str = null;

    if (urlString.startsWith(STRINGS[6])) {
      str = openResource(urlString, STRINGS[6]);
    } else {
      str = url.openStream();
    }
    return str;
  }

  private InputStream openResource(final String urlString, final String scheme) throws FileNotFoundException {
    InputStream str = null;
    // try the class loader of this class first, then the thread's context class loader
    final ClassLoader cl = getClass().getClassLoader();

    final String resourcePath = urlString.substring(scheme.length());

    LOGGER.finest(STRINGS[2] + resourcePath);
    str = cl.getResourceAsStream(resourcePath);

    if (str == null) {
      LOGGER.finest(STRINGS[1] + resourcePath + STRINGS[3]);
      str = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourcePath);
    }

    if (str == null) {
      LOGGER.finer(STRINGS[1] + resourcePath);
      throw new FileNotFoundException(STRINGS[5] + resourcePath + "");
    }

    LOGGER.finer(STRINGS[0] + resourcePath);
    return str;

  }

  private static char[] toChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xa9;
    }
    return chars;
  }

  private static String decrypt(final int key, final char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      final int mask;
      switch (i % 7) {
        case 0:
          mask = 143;
          break;
        case 1:
          mask = 176;
          break;
        case 2:
          mask = 23;
          break;
        case 3:
          mask = 191;
          break;
        case 4:
          mask = 64;
          break;
        case 5:
          mask = 32;
          break;
        default:
          mask = 169;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
