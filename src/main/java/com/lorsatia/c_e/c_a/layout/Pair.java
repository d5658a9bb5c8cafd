package com.lorsatia.c_e.c_a.layout;

public final class Pair<T> {
  public final T first;
  public final T second;
  private final int hash;

  public Pair(T first, T second) {
    this.first = first;
    this.second = second;
    hash = computeHash();
  }
  
  private int computeHash() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((first == null) ? 0 : first.hashCode());
    result = prime * result + ((second == null) ? 0 : second.hashCode());
    return result;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Pair<?> other = (Pair<?>) obj;
    if (first == null) {
      if (other.first != null)
        return false;
    } else if (!first.equals(other.first))
      return false;
    if (second == null) {
      if (other.second != null)
        return false;
    } else if (!second.equals(other.second))
      return false;
    return true;
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(strings[0])
      .append(first)
      .append(strings[1])
      .append(second)
      .append(")");
    
    return sb.toString();
  }

  private static final String[] strings;
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "\u00162\u0002\u00d0\u00c0o`#n\u0006js\u001f\u00d5\u0087=";
    int length = "\u00162\u0002\u00d0\u00c0o`#n\u0006js\u001f\u00d5\u0087=".length();
    char chunk = '\t';
    int offset = -1;
    while (true) {
      offset++;
      decoded[count++] = decode(114, toChars(packed.substring(offset, offset + chunk)));
      if ((offset += chunk) >= length) {
        break;
      }
      chunk = packed.charAt(offset);
    }
    strings = decoded;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x7c;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 52;
          break;
        case 1:
          mask = 33;
          break;
        case 2:
          mask = 25;
          break;
        case 3:
          mask = 208;
          break;
        case 4:
          mask = 154;
          break;
        case 5:
          mask = 114;
          break;
        default:
          mask = 124;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
