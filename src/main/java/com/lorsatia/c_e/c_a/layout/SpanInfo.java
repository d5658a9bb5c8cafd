package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.timing.ReflectiveClock;
import java.util.Optional;

public final class SpanInfo
{
  public final int startIndex;

  public final int    endIndex;
  
  public final int    level;
  public final boolean enabled;
  public final Optional<PartKey> parent;
  
  public SpanInfo(int aStart, int aEnd, int aLevel, boolean aEnabled, Optional<PartKey> aParent)
  {
    startIndex = aStart;
    endIndex   = aEnd;
    level      = aLevel;
    enabled    = aEnabled;
    parent     = aParent; 
  }
  
  public String toString()
  {
    return
        strings[5] + startIndex + strings[0] + endIndex + strings[1] + level + strings[4] + enabled + (parent.isPresent()? strings[3] + parent.get() : "") + ")";
  }
  
  public String describe(ComparisonConfig aConfig)
  {
    return
        strings[5] + startIndex + " (" + aConfig.textOptions.get(startIndex) + strings[2]
            + endIndex + strings[1] + level + strings[4] + enabled
            + (parent.isPresent()? strings[3] + parent.get().describe(aConfig.textOptions, aConfig.xmlOptions, aConfig.stringPool) : "")
            + ")";
  }
  
  public long fingerprint()
  {
    long result = ReflectiveClock.read(this);
    return result + (parent.isPresent()? parent.get().weight() : 0L);
  }
  private static final String[] strings;
  // decodes the string table: two encoded blocks, each split into length-prefixed parts
  static {
    String[] decoded_ = new String[6];
    int index_ = 0;
    String unparsedString_ = "Xn\u00a6DE\u00b0\u00c9\u001b=\u00aa^H\u00ff\u00d7I\u0008Xn\u00afOW\u00f5\u00d5I\u0010]b\u00e3OO\u00f4\u0099\u0004!\u00b0CU\u00f9\u00d6\u001as\u0009Xn\u00b3KS\u00f5\u00d7\u0000s\nXn\u00a6D@\u00f2\u00d5\u0011*\u00fe";
    int length_ = unparsedString_.length();
    char partLength_ = '\u000f';
    int nextIndex_ = -1;
    outer:
    while (true) {
      int key_ = 167;
      nextIndex_++;
      String encoded_ = unparsedString_.substring(nextIndex_, nextIndex_ + partLength_);
      int stage_ = -1;
      while (true) {
        String s = SpanInfo.decode(key_, decodeChars(encoded_));
        switch (stage_) {
          case 0:
            decoded_[index_++] = s;
            if ((nextIndex_ += partLength_) < length_) {
              partLength_ = unparsedString_.charAt(nextIndex_);
              break;
            }
            strings = decoded_;
            break outer;
          default:
            decoded_[index_++] = s;
            if ((nextIndex_ += partLength_) < length_) {
              partLength_ = unparsedString_.charAt(nextIndex_);
              continue outer;
            }
            unparsedString_ = "\u0096\u008f\u0013\u00f5\u00d9On\u00aa\u00d7\u0001\u00ef\u00f1S|\u00e5\u0096\u001c\u00ff\u00f5Y5";
            length_ = unparsedString_.length();
            partLength_ = '\u0015';
            nextIndex_ = -1;
            break;
        }
        key_ = 22;
        nextIndex_++;
        encoded_ = unparsedString_.substring(nextIndex_, nextIndex_ + partLength_);
        stage_ = 0;
      }
    }
  }

  private static char[] decodeChars(String s) {
    char[] chars =  s.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x1e;

    return chars;
  }

  private static String decode(int mask, char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int maskedIndex = mask ^ chars[i];
      switch (i % 7) {
        case 0: maskedIndex ^= 211; break;
        case 1: maskedIndex ^= 233; break;
        case 2: maskedIndex ^= 100; break;
        case 3: maskedIndex ^= 141; break;
        case 4: maskedIndex ^= 134; break;
        case 5: maskedIndex ^= 55; break;
        default: maskedIndex ^= 30; break;
      }
      chars[i] = (char) maskedIndex;
    }
    return new String(chars).intern();
  }
}
