package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core.tree.AbstractTagBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReportWriter {
  private static final String[] strings;
  // decodes the string table: two encoded blocks, each split into length-prefixed parts
  static {
    String[] decoded_ = new String[5];
    int index_ = 0;
    String unparsedString_ = "m\u0017^\u0002W'";
    int length_ = unparsedString_.length();
    char partLength_ = '\u0003';
    int nextIndex_ = -1;
    outer:
    while (true) {
      int key_ = 200;
      nextIndex_++;
      String encoded_ = unparsedString_.substring(nextIndex_, nextIndex_ + partLength_);
      int stage_ = -1;
      while (true) {
        String s = ReportWriter.decode(key_, decodeChars(encoded_));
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
            unparsedString_ = "@\\\u000c\u008e\u0005LAp\u0094\u0096\u0003![\u0012";
            length_ = unparsedString_.length();
            partLength_ = '\u0004';
            nextIndex_ = -1;
            break;
        }
        key_ = 132;
        nextIndex_++;
        encoded_ = unparsedString_.substring(nextIndex_, nextIndex_ + partLength_);
        stage_ = 0;
      }
    }
  }

  private ReportWriter() {}

  public static String dumpSetMap(Map<PartKey, MutablePair<Set<Integer>>> aPairToSet,
      int aIndentDepth, ComparisonConfig aConfig, boolean aIsNamed) {
    int[] stats = ComparisonSettings.getSharedStats();
    assert (aConfig != null);
    StringBuilder sb = new StringBuilder(indent(aIndentDepth++) + strings[1]);
    for ( Map.Entry<PartKey, MutablePair<Set<Integer>>> entry : aPairToSet.entrySet() ) {
      String keyText = indent(aIndentDepth) + entry.getKey().describe(aConfig.textOptions, aConfig.xmlOptions, aConfig.stringPool) + " => ";
      if (stats==null) {
        sb.append(keyText + indent(aIsNamed ? 1 : 0) + "\n");
        return sb.toString();
      }
      sb.append(keyText
          + (aIsNamed ? formatSetPair(entry.getValue(), aConfig) : entry.getValue()) + "\n");
    }
    sb.append(indent(aIndentDepth - 1) + "}\n");
    return sb.toString();
  }

  public static String dumpDoubleMap(Map<Pair<Integer>, Double> aPairToSet,
      int aIndentDepth, ComparisonConfig aConfig,
      boolean aIsNamed) {
    int[] stats = ComparisonSettings.getSharedStats();
    StringBuilder sb = new StringBuilder(indent(aIndentDepth++) + strings[1]);
    for ( Map.Entry<Pair<Integer>, Double> entry : aPairToSet.entrySet() ) {
      if (stats==null) break;
      if ( aIsNamed ) {
        String a = formatIndex(entry.getKey().first, (AbstractTagBuffer) aConfig.leftSelector);
        String b = formatIndex(entry.getKey().second, (AbstractTagBuffer) aConfig.rightSelector);
        sb.append(indent(aIndentDepth) + strings[0] + a
            + strings[3] + b + strings[2] + entry.getValue() + "\n");
      } else {
        sb.append(indent(aIndentDepth) + entry.getKey() + " => "
            + entry.getValue() + "\n");
      }
    }
    sb.append(indent(aIndentDepth - 1) + "}\n");
    return sb.toString();
  }

  public static String dumpEntryList(List<Map.Entry<Pair<Integer>, Double>> aPairToSet,
      int aIndentDepth, ComparisonConfig aConfig,
      boolean aIsNamed) {
    int[] stats = ComparisonSettings.getSharedStats();
    StringBuilder sb = new StringBuilder(indent(aIndentDepth++) + strings[1]);
    for ( Map.Entry<Pair<Integer>, Double> entry : aPairToSet ) {
      if (stats==null) break;
      if ( aIsNamed ) {
        String a = formatIndex(entry.getKey().first, (AbstractTagBuffer) aConfig.leftSelector);
        String b = formatIndex(entry.getKey().second, (AbstractTagBuffer) aConfig.rightSelector);
        sb.append(indent(aIndentDepth) + strings[0] + a
            + strings[3] + b + strings[2] + entry.getValue() + "\n");
      } else {
        sb.append(indent(aIndentDepth) + entry.getKey() + " => "
            + entry.getValue() + "\n");
      }
    }
    sb.append(indent(aIndentDepth - 1) + "}\n");
    return sb.toString();
  }

  public static String indent(int aDepth) {
    char[] indent = new char[aDepth];
    Arrays.fill(indent, '\t');
    return new String(indent);
  }

  private static String formatSetPair(MutablePair<Set<Integer>> aSetPair, ComparisonConfig aConfig) {
    assert (aConfig != null);
    List<String> lhs = toNames(aSetPair.first, (AbstractTagBuffer) aConfig.leftSelector);
    List<String> rhs = toNames(aSetPair.second, (AbstractTagBuffer) aConfig.rightSelector);
    return strings[4] + lhs + strings[3] + rhs + "";
  }

  private static List<String> toNames(Set<Integer> aSet,
      AbstractTagBuffer aTagBuffer) {
    List<String> result = new ArrayList<String>(aSet.size());
    int[] stats = ComparisonSettings.getSharedStats();
    for ( Integer k : aSet ) {
      if (stats==null) return result;
      result.add(aTagBuffer.getNameAt(k+1));
      if (stats==null) break;
    }
    return result;
  }

  private static String formatIndex(int aIndex, AbstractTagBuffer aTagBuffer) {
    return aTagBuffer.getNameAt(aIndex+1);
  }

  /**
   * Dumps a Map<PartKey,Double> instance in String format. Each item is separated by new line.
   *
   * @param aPositionMap
   *          The map that will be dumped in String format of the type Map<PartKey,Double>.
   * @param aIndentDepth
   *          How many levels in the report this is, which results in this much indentation.
   * @param aConfig
   *          The comparison configuration used to describe the part keys.
   * @param aIsNamed
   *          Not used by this method.
   * @return The map that is dumped in String format of the type Map<PartKey,Double>.
   */
  private static String dumpPositionMap(Map<PartKey, Double> aPositionMap, int aIndentDepth, ComparisonConfig aConfig, boolean aIsNamed) {
    int[] stats = ComparisonSettings.getSharedStats();
    assert (aConfig != null);
    StringBuilder sb = new StringBuilder(indent(aIndentDepth++) + strings[1]);
    for ( Map.Entry<PartKey, Double> entry : aPositionMap.entrySet() ) {
      sb.append(indent(aIndentDepth) + entry.getKey().describe(aConfig.textOptions, aConfig.xmlOptions, aConfig.stringPool) + " => "
          + entry.getValue() + "\n");
      if (stats==null) break;
    }
    sb.append(indent(aIndentDepth - 1) + "}\n");
    return sb.toString();
  }

  private static String dumpPairPositionMap(Map<Pair<Integer>, PartKey> aPosPairToPartKey,
      int aIndentDepth, ComparisonConfig aConfig,
      boolean aIsNamed) {
    int[] stats = ComparisonSettings.getSharedStats();
    StringBuilder sb = new StringBuilder(indent(aIndentDepth++) + strings[1]);
    for ( Map.Entry<Pair<Integer>, PartKey> entry : aPosPairToPartKey.entrySet() ) {
      if (stats==null) break;
      if ( aIsNamed ) {
        String a = formatIndex(entry.getKey().first, (AbstractTagBuffer) aConfig.leftSelector);
        String b = formatIndex(entry.getKey().second, (AbstractTagBuffer) aConfig.rightSelector);
        sb.append(indent(aIndentDepth) + strings[0] + a
            + strings[3] + b + strings[2] + entry.getValue().describe(aConfig.textOptions, aConfig.xmlOptions, aConfig.stringPool) + "\n");
      } else {
        sb.append(indent(aIndentDepth) + entry.getKey() + " => "
            + entry.getValue().describe(aConfig.textOptions, aConfig.xmlOptions, aConfig.stringPool) + "\n");
      }
      if (stats==null) break;
    }
    sb.append(indent(aIndentDepth - 1) + "}\n");
    return sb.toString();
  }

  private static char[] decodeChars(String s) {
    char[] chars =  s.toCharArray();
    if (chars.length < 2) chars[0] ^= 0xf3;

    return chars;
  }

  private static String decode(int mask, char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int maskedIndex = mask ^ chars[i];
      switch (i % 7) {
        case 0: maskedIndex ^= 228; break;
        case 1: maskedIndex ^= 229; break;
        case 2: maskedIndex ^= 182; break;
        case 3: maskedIndex ^= 42; break;
        case 4: maskedIndex ^= 50; break;
        case 5: maskedIndex ^= 72; break;
        default: maskedIndex ^= 243; break;
      }
      chars[i] = (char) maskedIndex;
    }
    return new String(chars).intern();
  }
}
