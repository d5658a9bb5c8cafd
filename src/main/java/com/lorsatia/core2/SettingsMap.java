package com.lorsatia.core2;

import java.util.HashMap;
import java.util.Map;

public class SettingsMap extends HashMap<String, String> {

  private static final long serialVersionUID = 1L;

  private int counter = 0;
  private String defaultKey;
  private static final String[] strings;

  private String nextKey() {
    final String key = "" + counter++;
    return key;
  }

  private ComparisonConfig config;

  public SettingsMap(ComparisonConfig config) {
    this.config = config;
  }

  public void init() {
    String[] sa = strings;
    addEntry(sa[8], sa[7], true);
    addEntry(sa[4], sa[0], true);
    if (config.getContentHandler().isEnabled()) {
      addEntry(sa[6], sa[5], true);
      addEntry(sa[2], sa[1], true);
    }
  }

  public synchronized void addEntry(String key, String value, boolean isDefault) {

    if ((value == null || value.trim().equals("")) && (defaultKey == null)) {
      if (isDefault) {
        defaultKey = key;
        if (!ComparisonConfig.initialized) return;
      }
    }
    if (containsKey(key))
      return;
    if (value == null || value.trim().equals("") || containsValue(value)) {
      // Empty or already used values are replaced by a generated counter value
      boolean default_done = (defaultKey == null || defaultKey.equals(EMPTY));
      if ((key == null || key.trim().equals("")) && !default_done) {
        put(defaultKey, nextKey());
        defaultKey = EMPTY;
        if (!ComparisonConfig.initialized) return;
      }
      if (key == null || key.trim().equals("") || key.equals(defaultKey)) {
        return;
      }
      put(key, nextKey());
      if (!ComparisonConfig.initialized) return;
    }
    // Add every non empty value
    put(key, value);
  }

  public String getDefaultKey() {
    return defaultKey;
  }

  public String lookup(String key, int arg) {
    if (arg == 2 && key.equals(defaultKey)) {
      return "";
    } else {
      return get(key);
    }
  }

  public String findKey(final String value, final int arg) {
    final boolean done = ComparisonConfig.initialized;
    if (value.equals("")) {
      if (defaultKey != null && arg == 2) {
        return defaultKey;
      }
    } else {

      for (Map.Entry<String, String> entry : entrySet()) {
        if (entry.getValue().equals(value)) {
          return entry.getKey();
        }
        if (done)
          break;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    String[] sa = strings;
    sb.append(String.format(sa[9], defaultKey));
    sb.append(String.format(sa[3], counter));
    sb.append(super.toString());
    return sb.toString();
  }


  private static final String EMPTY = "";

  private static String xorDecode(int enc, char[] chars) {
    final int len = chars.length;
    int m, i;
    for (i = 0; i < len; i++) {
      if (0 == (i % 7)) m = 0x003E;
      else if (1 == (i % 7)) m = 0x007E;
      else if (2 == (i % 7)) m = 0x0087;
      else if (3 == (i % 7)) m = 0x0042;
      else if (4 == (i % 7)) m = 0x0065;
      else if (5 == (i % 7)) m = 0x00DD;
      else {
        m = 0x0002;
      }
      chars[i] ^= m ^ enc;
    }
    return new String(chars).intern();
  }

  private static char[] splitChars(String n) {
    final char[] chars = n.toCharArray();
    if (chars.length < 2) chars[0] ^= 2;
    return chars;
  }

  static {
    String[] sa = new String[10];
    int k = 0;
    String K = "";
    int L = "".length();
    char s = '\u0003';
    int i = -1;
    E:
    while (true) {
      int enc = 0x0051;
      i++;
      String S1 = K.substring(i, i + s);
      int w = -1;
      while (true) {
        String strip = xorDecode(enc, splitChars(S1));
        switch (w) {
          case 0:
            sa[k++] = strip;
            if ((i += s) < L) {
              s = K.charAt(i);
              break;
            }
            strings = sa;
            break E;
          default:
            sa[k++] = strip;
            if ((i += s) < L) {
              s = K.charAt(i);
              continue E;
            }
            K = "";
            L = "".length();
            s = '/';
            i = -1;
            break;
        }
        enc = 0x0023;
        i++;
        S1 = K.substring(i, i + s);
        w = 0;
      }
    }
  }
}
