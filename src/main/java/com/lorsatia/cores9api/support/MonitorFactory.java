/*
 * Picks the ResourceMonitor by a configuration switch: if the setting named by key is enabled in
 * the located factory configuration, a ThreadMonitor timing user time is built, otherwise a
 * BasicMonitor with wall-clock time and unknown memory.
 */
package com.lorsatia.cores9api.support;

import com.lorsatia.factory.ConfigLoader;
import com.lorsatia.factory.XmlFactoryLocator;

public class MonitorFactory {

  /**
   * The key is computed once at class load by passing the characters through decodeChars, then
   * decodeString with seed 208.
   */
  private static final String key = decodeString(208,decodeChars("\u0094\u00c7\u0092\u0096\u00f0\u009ft\u0099\u0086\u0094\u008d\u00e3\u008e|\u009c\u00e5\u008f\u008b\u00f8\u009fr\u008a"));

  public static ResourceMonitor create() {
    ResourceMonitor monitor;
    if (ConfigLoader.getInstance().isEnabled(key,XmlFactoryLocator.getInstance().getConfiguration())) {
      monitor = new ThreadMonitor(true);
    } else {
      monitor = new BasicMonitor();
    }
    return monitor;
  }
  
  private static char[] decodeChars(String charString) {
    char[] decodeChars = charString.toCharArray();
    if (decodeChars.length<2) {
      decodeChars[0] ^= 0xcd;
    }
    return decodeChars;
  }

  private static String decodeString(int seed, char[] decode) {
    char[] decodeChars = decode;
    for (int i=0; i<decodeChars.length; i++) {
      char c = decodeChars[i];
      // Each char is XORed with the seed combined with one of seven constants chosen by its index
      // modulo 7, so index 9 uses case 2, seed ^ 0x30.
      switch(i%7) {
        case 0:         
          c ^= seed ^ 0x28; 
          break;
        case 1:         
          c ^= seed ^ 0x78; 
          break;
        case 2:         
          c ^= seed ^ 0x30; 
          break;
        case 3:         
          c ^= seed ^ 0x35; 
          break;
        case 4:         
          c ^= seed ^ 0x41; 
          break;
        case 5:         
          c ^= seed ^ 0x3b; 
          break;
        default:        
          c ^= seed ^ 0xcd; 
          break;
      }
      decodeChars[i] = c;
    }
    return new String(decodeChars).intern();
  }
}
