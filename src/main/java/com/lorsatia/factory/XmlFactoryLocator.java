package com.lorsatia.factory;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.resources.ResourceUtils;

/**
 * <p>A utility class providing methods for the loading of {@link XmlFactory} implementations.</p> 
 */
public class XmlFactoryLocator {
  private static final String[] strings;
  static {
    String[] decoded = new String[6];
    int count = 0;
    String encoded = "";
    int length = ""
        .length();
    char chunkLength = '\u0014';
    int pos = -1;
    outer: while (true) {
      int key = 196;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              continue outer;
            }
            // second encoded block, decoded with another key
            encoded = "";
            length = ""
                .length();
            chunkLength = '\u0014';
            pos = -1;
            break;
        }
        key = 246;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }

  private XmlFactoryLocator() {
    super();
  }
  
  public static XmlFactory loadFactory() {
    boolean packageLoaded = Package.getPackage(strings[1])!=null;
    
    final XmlFactory factory;
    try {
      Class<?> factoryClass;
      if (packageLoaded) {
        factoryClass = ResourceUtils.loadClass(strings[4],XmlFactoryLocator.class);
      } 
      else {
        factoryClass = ResourceUtils.loadClass(strings[0],XmlFactoryLocator.class);
      }
      factory = (XmlFactory)factoryClass.newInstance();
    } catch (ClassNotFoundException e) {
      throw new LorsaTiaError(strings[2],e);
    } catch (IllegalAccessException e) {
      throw new LorsaTiaError(strings[5],e);
    } catch (InstantiationException e) {
      throw new LorsaTiaError(strings[3],e);
    }
    return factory;
  }

  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length<2) chars[0] ^= 0x5e;
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int idx=0; idx<chars.length; idx++) {
      int mask;
      switch(idx%7) {
        case 0: mask = 191; break;
        case 1: mask = 167; break;
        case 2: mask = 247; break;
        case 3: mask = 129; break;
        case 4: mask = 126; break;
        case 5: mask = 112; break;
        default: mask = 94; break;
      }
      chars[idx] = (char)(chars[idx] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
