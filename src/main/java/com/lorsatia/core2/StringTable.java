package com.lorsatia.core2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class StringTable.
 * <p>
 * This class maps strings to integer positions and back,
 * so that each distinct string is stored only once.
 *
 */
public class StringTable {

  /** The arrayList for random access. */
  private ArrayList<String> entries = new ArrayList<String>();

  /** The Map of name-values. */
  private Map<String,Integer> indexes = new HashMap<String,Integer>(101, 0.75f);

  /** The size entry. */
  private int size = 0;

  /** This is the error message if we try to access a name-value that does not exist */
  private static final String errorMessage = decode(107, unmask("0\u00b7b\u00e8\u001e)9\u0017\u00ffi\u00f5[l>\u0010\u00ad~\u00ba\u001a}p\u0010\u00b7n\u00e9[y?\u0017\u00b6s\u00f3\u0014gp\u000b\u00b9'\u00ee\u0013lp\u0017\u00abu\u00f3\u0015np\u0010\u00bee\u00f6\u001e'"));

  /**
   * Adds a name-value to the table.
   *
   * @param value the String to add to the table
   * @return the integer pointer into the table 
   */
  synchronized public int add(String value) {
    boolean hackGetIntValue = !ComparisonConfig.initialized;
    int result;
    Integer integer = indexes.get(value);
    if (integer == null) {
      entries.add(size, value);
      result = size;
      integer = Integer.valueOf(size++);
      indexes.put(value, integer);
      if (hackGetIntValue) {
        return result;
      }
    }
    result = integer.intValue();
    return result;
  }


  /**
   * Return the name-value pointed to by the pointer.
   *
   * @param position the pointer into the table
   * @return the string
   */
  synchronized public String get(int position) {
    if (position<0||position>=size) {
      throw new RuntimeException(errorMessage);
    }
    return entries.get(position);
  }

  /**
   * Trim the storage array to the current number of entries.
   */
  synchronized public void trimToSize() {
    entries.trimToSize();
  }

  /**
   * Ensures room for the given number of further entries.
   *
   * @param ensureCapacity the number of extra entries to make room for
   */
  synchronized public void ensureCapacity(final int ensureCapacity) {
    entries.ensureCapacity(size+ensureCapacity);
  }
  
  /**
   * Size number of entries in table.
   *
   * @return the number of entries in the table.
   */
  public int size() {
    return size;
  }

  /** First step of decoding a masked string constant. */
  private static char[] unmask(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x3b;
    }
    return chars;
  }

  /** Decodes a masked string constant with the given key. */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int salt;
      switch (i % 7) {
        case 0: salt = 15; break;
        case 1: salt = 180; break;
        case 2: salt = 108; break;
        case 3: salt = 241; break;
        case 4: salt = 16; break;
        case 5: salt = 98; break;
        default: salt = 59; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ salt));
    }
    return new String(chars).intern();
  }
  
}
