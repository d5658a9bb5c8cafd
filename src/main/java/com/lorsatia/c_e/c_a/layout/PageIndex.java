package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.DeltaRuntimeException;
import com.lorsatia.core.tree.AbstractTagBuffer;
import com.lorsatia.timing.ReflectiveClock;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class PageIndex {
  public static final boolean checksEnabled = true;
  public final Block source;
  public final Map<Integer, SpanInfo> pages;
  public Map<PartKey, Set<Integer>> keyIndex;
  private static final String[] STRINGS;

  // decodes the packed string table
  static {
    String[] decoded = new String[12];
    int count = 0;
    String packed = "\u0017\u009c\u009b\u0090A\\xJ\u00d4\u0096\u009b\u0012\u001bn\u00ce\u0082\u009bWKxM\u00cc\u0096\u0087AJxU\u00d9\u008e\u00d5\u001aK=P\u00cf\u009e\u0081K\u000f\u000cn\u00dd\u0090\u0090{A<[\u00c4\u00d7\u008e8\u0013n\u00ce\u0082\u009b[A?\u001e\u00cf\u0087\u0094@\\=\u001e\u00d7\u0092\u008cA\u0004\u001e\u0091\u00c9\u00d5\u0003\u0017\u0086\u00d7\u0018z\u00c9\u0087\u0099[L9J\u00d9\u00d7\u0085S],M\u009c\u009e\u009b\u0012_9Y\u00d9\u00d7\u0008\u001e\u009c\u009c\u0090K\\b4\u0009\u001e\u009c\u0087\u0094UJ+\u0004\u00b6\u0004\u001e\u009c\u00d7\u00d5";
    int packedLength = "\u0017\u009c\u009b\u0090A\\xJ\u00d4\u0096\u009b\u0012\u001bn\u00ce\u0082\u009bWKxM\u00cc\u0096\u0087AJxU\u00d9\u008e\u00d5\u001aK=P\u00cf\u009e\u0081K\u000f\u000cn\u00dd\u0090\u0090{A<[\u00c4\u00d7\u008e8\u0013n\u00ce\u0082\u009b[A?\u001e\u00cf\u0087\u0094@\\=\u001e\u00d7\u0092\u008cA\u0004\u001e\u0091\u00c9\u00d5\u0003\u0017\u0086\u00d7\u0018z\u00c9\u0087\u0099[L9J\u00d9\u00d7\u0085S],M\u009c\u009e\u009b\u0012_9Y\u00d9\u00d7\u0008\u001e\u009c\u009c\u0090K\\b4\u0009\u001e\u009c\u0087\u0094UJ+\u0004\u00b6\u0004\u001e\u009c\u00d7\u00d5".length();
    char chunkLength = '\f';
    int offset = -1;
    outer:
    while (true) {
      int key = 78;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(key, unmask(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((offset += chunkLength) < packedLength) {
              chunkLength = packed.charAt(offset);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((offset += chunkLength) < packedLength) {
              chunkLength = packed.charAt(offset);
              continue outer;
            }
            packed = "\u00f5\u0016\r\u001e\u00df\u00c0\u00f2\u00dcY\u0011\u001b\u00cb\u0085\u00a6\u00dcS]\u000c\u00d9\u00c8\u00b7\u0094F\u001c\r\u00cc\u0085\u00a6\u00c3_\u001e\u001a\u0096\u001b\u00e4D\u0008\u0011\u00d1\u00cb\u00b5\u0094Y\u001b_\u00cb\u00d5\u00b3\u00c6E\u0018_\u00d3\u00c0\u00ab\u00c7\u0016\u0019\u0010\u00d6\u00c0";
            packedLength = "\u00f5\u0016\r\u001e\u00df\u00c0\u00f2\u00dcY\u0011\u001b\u00cb\u0085\u00a6\u00dcS]\u000c\u00d9\u00c8\u00b7\u0094F\u001c\r\u00cc\u0085\u00a6\u00c3_\u001e\u001a\u0096\u001b\u00e4D\u0008\u0011\u00d1\u00cb\u00b5\u0094Y\u001b_\u00cb\u00d5\u00b3\u00c6E\u0018_\u00d3\u00c0\u00ab\u00c7\u0016\u0019\u0010\u00d6\u00c0".length();
            chunkLength = '!';
            offset = -1;
            break;
        }
        key = 196;
        offset++;
        chunk = packed.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
    STRINGS = decoded;
  }

  public PageIndex(Map<Integer, PathSet> pageKeys, Block source, Map<Integer, SpanInfo> pages
    , boolean checksEnabled, double indexThreshold, Optional<ComparisonConfig> oConfig) {
    this.source = source;
    this.pages = pages;
    Map<PartKey, Set<Integer>> preIndex = new HashMap<>();
    for(Map.Entry<Integer, PathSet> entry : pageKeys.entrySet()){
      PathSet value = entry.getValue();
      int pageNumber = entry.getKey();
      if (checksEnabled){
        Set<PartKey> noDups = new HashSet<>(value.items);
        if (noDups.size() < value.items.size()) {
          oConfig.ifPresent(config -> {
            assert config.getContentHandler().getOptions() != null;
            assert config.getContentHandler().getOptions().settings instanceof ComparisonSettings;
            ComparisonSettings settings = config.getContentHandler().getOptions().settings;
            SpanInfo info = pages.get(pageNumber);
            settings.log(STRINGS[6]+info.describe(config));
            settings.log("\t"+value.describe(0, config));
          });
          throw new DeltaRuntimeException(STRINGS[10]);
        }
      }

      for(PartKey key: value.items){
        preIndex.computeIfAbsent(key, k -> new HashSet<>());
        preIndex.get(key).add(pageNumber);
      }
    }
    this.keyIndex = pruneSparseKeys(preIndex, indexThreshold, oConfig);
  }

  public boolean allLoaded() {
    return this.pages.values().stream().filter(s -> !s.parent.isPresent()).count() == 0;
  }

  private static Map<PartKey, Set<Integer>> pruneSparseKeys(Map<PartKey, Set<Integer>> keyIndex
      , double threshold, Optional<ComparisonConfig> oConfig) {
    oConfig.ifPresent(config ->
            config.getContentHandler().getOptions().settings.
                log(STRINGS[3]));

    for (Iterator<Map.Entry<PartKey, Set<Integer>>> iterator = keyIndex.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<PartKey, Set<Integer>> entry = iterator.next();
      final double indexDensity = 1.0 / entry.getValue().size();
      if (indexDensity < threshold) {
        iterator.remove();

        oConfig.ifPresent(config -> {
          ComparisonSettings s = config.getContentHandler().getOptions().settings;
          StringBuilder sb = new StringBuilder();
          sb.append(STRINGS[1]).append(indexDensity).append(STRINGS[0]);
          sb.append(threshold).append(STRINGS[5]);
          sb.append(entry.getKey().describe(config.textOptions, config.xmlOptions, config.stringPool));
          s.log(sb.toString());
        });
      }
    }
    oConfig.ifPresent(config ->
            config.getContentHandler().getOptions().settings.log(STRINGS[11]));

    // unmodifiable shallow copy
    return Collections.unmodifiableMap(new HashMap<>(keyIndex));
  }

  private static String describeKey(PartKey key, ComparisonConfig config) {
    String s = config != null
      ? key.describe(config.textOptions, config.xmlOptions, config.stringPool)
      : key.toString();
    return s;
  }

  public String dump(int level, AbstractTagBuffer tags, ComparisonConfig config) {
    StringBuilder builder = new StringBuilder();
    String indent = ReportWriter.indent(level);
    builder.append(indent + STRINGS[2]);
    builder.append(indent + STRINGS[7]);
    for(Map.Entry<PartKey, Set<Integer>> entry : this.keyIndex.entrySet())
    {
      PartKey key = entry.getKey();
      String desc = describeKey(key, config);
      builder.append(indent + STRINGS[9] + desc + STRINGS[4] + entry.getValue() + "\n");
    }
    builder.append(indent+STRINGS[8]);
    for(Map.Entry<Integer, SpanInfo> entry : pages.entrySet())
    {
      builder.append(indent+ STRINGS[9] + entry.getKey() + STRINGS[4] + entry.getValue().describe(config) + "\n");
    }
    builder.append(indent+"}\n");
    return builder.toString();
  }

  @Override
  public String toString(){
    return dump(0, null, null);
  }

  public long memoryUsage() {
    long est = stateToMemoryEstimate(keyIndex);

    est += source.totalCost();

    {
      est += pages.entrySet().stream().map(e ->
         ReflectiveClock.CALIBRATION +
            e.getValue().fingerprint() +
            ReflectiveClock.read(e)
      ).reduce(0L, Long::sum) + ReflectiveClock.read(pages);
    }

    est += ReflectiveClock.read(this);

    return est;
  }

    private static long stateToMemoryEstimate(Map<PartKey, Set<Integer>> keyIndex) {
      long est;
        est = keyIndex.entrySet().stream().map(e1 ->
          e1.getKey().weight() + setMemory(e1.getValue()) + ReflectiveClock.read(e1)
        ).reduce(0L, Long::sum) + ReflectiveClock.read(keyIndex);
      return est;
    }

    private static long setMemory(Set<Integer> originatingPages) {
    return originatingPages.size() * ReflectiveClock.CALIBRATION + ReflectiveClock.read(originatingPages);
  }

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x16;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 112;
          break;
        case 1:
          mask = 242;
          break;
        case 2:
          mask = 185;
          break;
        case 3:
          mask = 187;
          break;
        case 4:
          mask = 124;
          break;
        case 5:
          mask = 97;
          break;
        default:
          mask = 22;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
