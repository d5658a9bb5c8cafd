package com.lorsatia.resources;

import com.saxonica.config.ProfessionalConfiguration;

import java.io.BufferedReader;
import java.io.StringReader;

import net.sf.saxon.s9api.Processor;

/**
 * Provides methods for setting licence key in a {@link ProfessionalConfiguration}.
 *
 */
public final class SaxonLicense {

  private static String k;
  private static final String[] STRINGS;

  // unpack the encrypted string table
  static {
    final String[] table = new String[3];
    int count = 0;
    final String packed = "";
    final int packedLength = ""
        .length();
    char chunkLength = '\u02ca';
    int pos = -1;
    while (true) {
      pos++;
      table[count++] = decrypt(29, toChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    STRINGS = table;
    k = STRINGS[0];
  }
  
  private static String decode(final String s) {
    final int z = ResourceUtils.zero;
    final String decodingMap = STRINGS[1];
    
    // decode two characters at a time, and return a single character
    final StringBuffer result = new StringBuffer(s.length());
    for (int i = s.length() - 1; i >= 0; i -= 2) {
      result.append((char)
        ((decodingMap.indexOf(s.charAt(i)) << 4) | 
          decodingMap.indexOf(s.charAt(i - 1))));
      if (z != 0) { break; }
    }
    return result.toString();
 }
  
  public static void applyLicenseKey(final ProfessionalConfiguration config) {
    config.supplyLicenseKey(new BufferedReader(new StringReader(decode(k))));
  }

  public static void applyLicenseToProcessor(Processor processor) {
    processor.setConfigurationProperty(STRINGS[2], decode(k));
  }

  private static char[] toChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6a;
    }
    return chars;
  }

  private static String decrypt(final int key, final char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      final int mask;
      switch (i % 7) {
        case 0:
          mask = 159;
          break;
        case 1:
          mask = 42;
          break;
        case 2:
          mask = 146;
          break;
        case 3:
          mask = 27;
          break;
        case 4:
          mask = 25;
          break;
        case 5:
          mask = 222;
          break;
        default:
          mask = 106;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
