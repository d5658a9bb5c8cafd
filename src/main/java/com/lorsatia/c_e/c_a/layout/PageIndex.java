package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.DeltaRuntimeException;
import com.lorsatia.core.tree.AbstractTagBuffer;
import com.lorsatia.util.memory.MemoryEstimator;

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
    String packed = "";
    int packedLength = "".length();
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
            packed = "";
            packedLength = "".length();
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
        Set<PartKey> noDups = new HashSet<>(value.parts);
        if (noDups.size() < value.parts.size()) {
          oConfig.ifPresent(config -> {
            assert config.getContentHandler().context() != null;
            assert config.getContentHandler().context().settings instanceof ComparisonSettings;
            ComparisonSettings settings = config.getContentHandler().context().settings;
            SpanInfo info = pages.get(pageNumber);
            settings.log(STRINGS[6]+info.describe(config));
            settings.log("\t"+value.describe(0, config));
          });
          throw new DeltaRuntimeException(STRINGS[10]);
        }
      }

      for(PartKey key: value.parts){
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
            config.getContentHandler().context().settings.
                log(STRINGS[3]));

    for (Iterator<Map.Entry<PartKey, Set<Integer>>> iterator = keyIndex.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<PartKey, Set<Integer>> entry = iterator.next();
      final double indexDensity = 1.0 / entry.getValue().size();
      if (indexDensity < threshold) {
        iterator.remove();

        oConfig.ifPresent(config -> {
          ComparisonSettings s = config.getContentHandler().context().settings;
          StringBuilder sb = new StringBuilder();
          sb.append(STRINGS[1]).append(indexDensity).append(STRINGS[0]);
          sb.append(threshold).append(STRINGS[5]);
          sb.append(entry.getKey().describe(config.textOptions, config.xmlOptions, config.stringPool));
          s.log(sb.toString());
        });
      }
    }
    oConfig.ifPresent(config ->
            config.getContentHandler().context().settings.log(STRINGS[11]));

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
    builder.append(indent+"");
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
         MemoryEstimator.calibrate +
            e.getValue().fingerprint() +
            MemoryEstimator.read(e)
      ).reduce(0L, Long::sum) + MemoryEstimator.read(pages);
    }

    est += MemoryEstimator.read(this);

    return est;
  }

    private static long stateToMemoryEstimate(Map<PartKey, Set<Integer>> keyIndex) {
      long est;
        est = keyIndex.entrySet().stream().map(e1 ->
          e1.getKey().weight() + setMemory(e1.getValue()) + MemoryEstimator.read(e1)
        ).reduce(0L, Long::sum) + MemoryEstimator.read(keyIndex);
      return est;
    }

    private static long setMemory(Set<Integer> originatingPages) {
    return originatingPages.size() * MemoryEstimator.calibrate + MemoryEstimator.read(originatingPages);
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
