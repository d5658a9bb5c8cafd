package com.lorsatia.c_e.c_a.layout;

final class MutablePair<T>
{
  public T first; 
  public T second;
  
  @Override
  public String toString()
  {
    return
        strings[0] + first + strings[1] + second + ")";
  }
  
  public Pair<T> toPair()
  {
    return new Pair<T>(first, second);
  }
  private static final String[] strings;
  // decodes the string table: one encoded block split into length-prefixed parts
  static {
    String[] decoded_ = new String[2];
    int index_ = 0;
    String unparsedString_ = "\r\u0001\u00b3\u00a7\u00dcP\u0011\u0010\u0015\u00ae\u00b4\u0096S\u001a%I\u0006lT\u00b3\u00b1\u00d1\u0001";
    int length_ = unparsedString_.length();
    char partLength_ = '\u0010';
    int nextIndex_ = -1;
    while (true) {
      nextIndex_++;
      String s = 
          MutablePair.decode(249, decodeChars(unparsedString_.substring(nextIndex_, nextIndex_ + partLength_)));
      decoded_[index_++] = s;
      if ((nextIndex_ += partLength_) >= length_) {
        break;
      }
      partLength_ = unparsedString_.charAt(nextIndex_);
    }
    strings = decoded_;
  }

  private static char[] decodeChars(String s) {
    char[] chars =  s.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x8d;

    return chars;
  }

  private static String decode(int mask, char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int maskedIndex = mask ^ chars[i];
      switch (i % 7) {
        case 0: maskedIndex ^= 185; break;
        case 1: maskedIndex ^= 141; break;
        case 2: maskedIndex ^= 62; break;
        case 3: maskedIndex ^= 63; break;
        case 4: maskedIndex ^= 71; break;
        case 5: maskedIndex ^= 197; break;
        default: maskedIndex ^= 141; break;
      }
      chars[i] = (char) maskedIndex;
    }
    return new String(chars).intern();
  }
}
