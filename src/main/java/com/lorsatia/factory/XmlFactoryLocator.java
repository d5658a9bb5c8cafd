package com.lorsatia.factory;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.resources.ResourceUtils;

import java.util.Properties;

/**
 * <p>A utility class providing methods for the loading of {@link XmlFactory} implementations.</p> 
 */
public class XmlFactoryLocator {
  private static final String[] strings;
  static {
    String[] decoded = new String[6];
    int count = 0;
    String encoded = "\u0018\u000c^k\u00d6\u00db\u00e8\u0008\u0002G,\u00db\u009a\u00fc\u001a\u0000G*\u00c8\u00cd\u00b4?\u0006U$\u00cf\u00d8\u00ee#\u000e_\u0003\u00db\u00d7\u00ee\u0014\u0011J\u0014\u0018\u000c^k\u00d6\u00db\u00e8\u0008\u0002G,\u00db\u009a\u00fc\u001a\u0000G*\u00c8\u00cd\u001b#.\u007fe\u00dc\u00d5\u00f9\u000f\u000cA<\u009a\u00d7\u00f6\u001a\u0010@e\u00d4\u00db\u00ee[\u0005\\0\u00d4\u00d0\"#.\u007fe\u00dc\u00d5\u00f9\u000f\u000cA<\u009a\u00d7\u00fb\u0015\r\\1\u009a\u00d6\u00ff[\n]6\u00ce\u00d5\u00f4\u000f\nR1\u00df\u00d0(\u0018\u000c^k\u00d6\u00db\u00e8\u0008\u0002G,\u00db\u009a\u00fc\u001a\u0000G*\u00c8\u00cd\u00b4?\u0006U$\u00cf\u00d8\u00ee#\u000e_\u0003\u00db\u00d7\u00ee\u0014\u0011Z \u00c9";
    int length = "\u0018\u000c^k\u00d6\u00db\u00e8\u0008\u0002G,\u00db\u009a\u00fc\u001a\u0000G*\u00c8\u00cd\u00b4?\u0006U$\u00cf\u00d8\u00ee#\u000e_\u0003\u00db\u00d7\u00ee\u0014\u0011J\u0014\u0018\u000c^k\u00d6\u00db\u00e8\u0008\u0002G,\u00db\u009a\u00fc\u001a\u0000G*\u00c8\u00cd\u001b#.\u007fe\u00dc\u00d5\u00f9\u000f\u000cA<\u009a\u00d7\u00f6\u001a\u0010@e\u00d4\u00db\u00ee[\u0005\\0\u00d4\u00d0\"#.\u007fe\u00dc\u00d5\u00f9\u000f\u000cA<\u009a\u00d7\u00fb\u0015\r\\1\u009a\u00d6\u00ff[\n]6\u00ce\u00d5\u00f4\u000f\nR1\u00df\u00d0(\u0018\u000c^k\u00d6\u00db\u00e8\u0008\u0002G,\u00db\u009a\u00fc\u001a\u0000G*\u00c8\u00cd\u00b4?\u0006U$\u00cf\u00d8\u00ee#\u000e_\u0003\u00db\u00d7\u00ee\u0014\u0011Z \u00c9"
        .length();
    char chunkLength = '\u0026';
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
            encoded = "\u0000?`\u0014\u00eb\u00e3\u00db:8c\u001b\u00ed\u00a6\u00ce(2u\u0018\u00fa\u00ff";
            length = "\u0000?`\u0014\u00eb\u00e3\u00db:8c\u001b\u00ed\u00a6\u00ce(2u\u0018\u00fa\u00ff"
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

  private static final XmlFactoryLocator instance = new XmlFactoryLocator();

  private XmlFactoryLocator() {
    super();
  }

  public static XmlFactoryLocator getInstance() {
    return instance;
  }

  /**
   * @return the settings that the factories are configured with
   */
  public Properties getConfiguration() {
    return ConfigLoader.getDefaults();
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
