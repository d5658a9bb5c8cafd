package com.lorsatia.core2;

import java.util.HashMap;
import java.util.Map;

public class SettingsMap extends HashMap<String, String> {

  private static final long serialVersionUID = 1L;

  private int counter = 0;
  private String defaultKey;
  private static final String[] strings;

  private String nextKey() {
    final String key = "ns" + counter++;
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
    String K = "\u0017B\u00ba\u0003\u000bW\u00ae3\u0007[\u00a2c\u000e\u00a3|\u0018X\u00a1=X\u00e3!\u001cN\u00a2zU\u00a20\u0000B\u00f9}G\u00a3+\u0002C\u00fb}U\u00e16\u001c_\u00b7pQ\u00e8~\u000e[\u00a2a]\u00ee&\u001bJ\"\u001f]\u00b3u]\u00f46\u001c\u000f\u00b1vZ\u00e9!\u000e[\u00b3w\u000e\u00acv\u000b\u0003\u00f6~U\u00fc#\u0006A\u00b1`\u000e\u00ac$\u0007[\u00a2c\u000e\u00a3|\u0018X\u00a1=C\u00bf}\u0000]\u00b1<l\u00c1\u001f@\u001e\u00ef*\u000c\u00a3=\u000eB\u00b3`D\u00ed0\n\u0003\u000bW\u00b73\u0007[\u00a2c\u000e\u00a3|\u0018X\u00a1=X\u00e3!\u001cN\u00a2zU\u00a20\u0000B\u00f9}G\u00a3=\u0000A\u00fb}U\u00e16\u001c_\u00b7pQ\u00e8~\u000e[\u00a2a]\u00ee&\u001bJ\u0008\u0003@\u00a4`U\u00f8:\u000e";
    int L = "\u0017B\u00ba\u0003\u000bW\u00ae3\u0007[\u00a2c\u000e\u00a3|\u0018X\u00a1=X\u00e3!\u001cN\u00a2zU\u00a20\u0000B\u00f9}G\u00a3+\u0002C\u00fb}U\u00e16\u001c_\u00b7pQ\u00e8~\u000e[\u00a2a]\u00ee&\u001bJ\"\u001f]\u00b3u]\u00f46\u001c\u000f\u00b1vZ\u00e9!\u000e[\u00b3w\u000e\u00acv\u000b\u0003\u00f6~U\u00fc#\u0006A\u00b1`\u000e\u00ac$\u0007[\u00a2c\u000e\u00a3|\u0018X\u00a1=C\u00bf}\u0000]\u00b1<l\u00c1\u001f@\u001e\u00ef*\u000c\u00a3=\u000eB\u00b3`D\u00ed0\n\u0003\u000bW\u00b73\u0007[\u00a2c\u000e\u00a3|\u0018X\u00a1=X\u00e3!\u001cN\u00a2zU\u00a20\u0000B\u00f9}G\u00a3=\u0000A\u00fb}U\u00e16\u001c_\u00b7pQ\u00e8~\u000e[\u00a2a]\u00ee&\u001bJ\u0008\u0003@\u00a4`U\u00f8:\u000e".length();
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
            K = "u)\u00d0\u0011|\u00d1\u000ej*\u00d3O*\u0091Sn<\u00d0\u0008'\u00d0Br0\u008b\u000f5\u00d1Vx1\u00c8L \u0091Sp8\u00c0L\"\u009bMi<\u0089\u0017w\u0017y8\u00c2\u00003\u0092U=3\u00c5\u000c#\u008dQ|>\u00c1[f\u00dbR1}";
            L = "u)\u00d0\u0011|\u00d1\u000ej*\u00d3O*\u0091Sn<\u00d0\u0008'\u00d0Br0\u008b\u000f5\u00d1Vx1\u00c8L \u0091Sp8\u00c0L\"\u009bMi<\u0089\u0017w\u0017y8\u00c2\u00003\u0092U=3\u00c5\u000c#\u008dQ|>\u00c1[f\u00dbR1}".length();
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
