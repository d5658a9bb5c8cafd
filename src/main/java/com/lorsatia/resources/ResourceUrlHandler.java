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
    String packed = "";
    int packedLength = ""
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
    packed = "";
    packedLength = ""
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
