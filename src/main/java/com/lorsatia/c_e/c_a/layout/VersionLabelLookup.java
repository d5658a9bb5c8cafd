package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.api.InvalidOriginalPositionException;
import com.lorsatia.api.VersionLabelNotPresentInOriginalPositionException;
import org.apache.xerces.util.XMLChar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Translates original-position label strings into integer version identifiers, either by
 * pattern matching (strict mode) or by splitting the string into entries (lenient mode).
 */
public final class VersionLabelLookup {
  public static final String labelText;

  /**
   * Pattern whose matches yield a label name (group 1) and its version number (group 2).
   */
  public static final Pattern labelPattern;

  /**
   * Pattern the whole label string must match in strict mode.
   */
  public static final Pattern fullPattern;

  private static final String[] strings;

  private VersionLabelLookup() {
    // Utility class
  }

  /**
   * Look up the version id that corresponds to the provided label name. When strict parsing is
   * enabled the input must match {@code fullPattern}; otherwise the string is split into entries.
   * A missing label throws an exception in both modes.
   *
   * @param originalLabel original label value
   * @param versionName name of the label to resolve
   * @param xPath location reference passed to any exceptions
   * @param strictParsing whether we should enforce the strict label format
   * @return the matching version id
   * @throws InvalidOriginalPositionException if the label string is malformed
   * @throws VersionLabelNotPresentInOriginalPositionException if the requested label is missing
   */
  public static Integer lookupVersion(String originalLabel, String versionName, String xPath, boolean strictParsing)
      throws InvalidOriginalPositionException, VersionLabelNotPresentInOriginalPositionException {
    if (strictParsing) {
      return requireVersion(originalLabel, versionName, xPath);
    } else {
      return requireLabelNumber(originalLabel, versionName, xPath);
    }
  }

  /**
   * Parse the supplied label string into a map of label names to version ids.
   *
   * @param originalLabel original label string
   * @param xPath location reference passed to parsing errors
   * @param strict when {@code true}, enforce the {@code fullPattern} format
   * @return map of identifier to version id pairs
   * @throws InvalidOriginalPositionException if the label string is malformed
   */
  public static Map<String, Integer> lookupLabelMap(String originalLabel, String xPath, boolean strict)
      throws InvalidOriginalPositionException {
    if (strict) {
      return parseLabelsChecked(originalLabel, xPath);
    }
    return parseLabelList(originalLabel, xPath);
  }

  /**
   * Parse the provided label string and return a map of identifiers to version ids, without
   * reporting malformed input.
   *
   * @param originalLabel label string
   * @param strict {@code true} to collect all pattern matches, {@code false} to split the string
   * into entries
   * @return map of identifier to version id pairs
   */
  public static Map<String, Integer> parseLabels(String originalLabel, boolean strict) {
    if (strict) {
      return scanAllLabels(originalLabel);
    }
    return parseLabelListQuiet(originalLabel);
  }

  /**
   * Find the version id for the given label.
   *
   * @param originalLabel label string
   * @param versionName label to look up
   * @param strict {@code true} to search pattern matches, {@code false} to split the string into
   * entries
   * @return optional version id if present
   */
  public static Optional<Integer> findVersion(String originalLabel, String versionName, boolean strict) {
    return strict
        ? scanForVersion(originalLabel, versionName)
        : findLabelNumber(originalLabel, versionName);
  }

  /**
   * Returns {@code true} if the whole label value matches {@code fullPattern}.
   */
  private static boolean matchesFormat(String originalLabel) {
    return fullPattern.matcher(originalLabel).matches();
  }

  /**
   * Scans the supplied string for the first match whose name equals the requested label.
   */
  private static Optional<Integer> scanForVersion(String originalLabel, String versionName) {
    Matcher matcher = labelPattern.matcher(originalLabel);
    if (!matcher.find()) {
      return Optional.empty();
    }
    do {
      assert matcher.groupCount() == 2;
      String name = matcher.group(1);
      if (versionName.equals(name)) {
        return Optional.of(Integer.valueOf(matcher.group(2)));
      }
    } while (matcher.find());
    return Optional.empty();
  }

  /**
   * Ensures the strict label pattern is respected before looking up the requested label.
   *
   * @throws InvalidOriginalPositionException if the label is malformed
   * @throws VersionLabelNotPresentInOriginalPositionException if the label cannot be found
   */
  private static Integer requireVersion(String originalLabel, String versionName, String xPath)
      throws InvalidOriginalPositionException, VersionLabelNotPresentInOriginalPositionException {
    if (!matchesFormat(originalLabel)) {
      throw new InvalidOriginalPositionException(xPath, originalLabel,
          Optional.<String>of(strings[5] + fullPattern.pattern()));
    }
    Optional<Integer> version = scanForVersion(originalLabel, versionName);
    if (!version.isPresent()) {
      throw new VersionLabelNotPresentInOriginalPositionException(xPath, originalLabel, versionName);
    }
    return version.get();
  }

  /**
   * Collect all label/version pairs matched in the provided string, without validating it.
   */
  private static Map<String, Integer> scanAllLabels(String originalLabel) {
    Matcher matcher = labelPattern.matcher(originalLabel);
    if (!matcher.find()) {
      return Collections.emptyMap();
    }
    Map<String, Integer> result = new HashMap<>();
    do {
      assert matcher.groupCount() == 2;
      result.put(matcher.group(1), Integer.valueOf(matcher.group(2)));
    } while (matcher.find());
    return result;
  }

  /**
   * Strict variant of the helper above that enforces the overall label format.
   */
  private static Map<String, Integer> parseLabelsChecked(String originalLabel, String xPath)
      throws InvalidOriginalPositionException {
    if (!matchesFormat(originalLabel)) {
      throw new InvalidOriginalPositionException(xPath, originalLabel,
          Optional.<String>of(strings[5] + fullPattern.pattern()));
    }
    Matcher matcher = labelPattern.matcher(originalLabel);
    if (!matcher.find()) {
      return Collections.emptyMap();
    }
    Map<String, Integer> map = new HashMap<>();
    do {
      assert matcher.groupCount() == 2;
      map.put(matcher.group(1), Integer.valueOf(matcher.group(2)));
    } while (matcher.find());
    return map;
  }

  /**
   * Split the label string into entries and parse each into a name and version id. Malformed
   * entries are collected and reported together.
   */
  private static Map<String, Integer> parseLabelList(String originalLabel, String xPath)
      throws InvalidOriginalPositionException {
    Map<String, Integer> map = new HashMap<>();
    StringBuilder errors = new StringBuilder();
    String[] parts = originalLabel.split(",");
    if (parts.length == 0) {
      errors.append(strings[1]);
    }
    for (String part : parts) {
      String[] pair = part.split("=");
      if (pair.length != 2) {
        errors.append(strings[3] + part + strings[0]);
        continue;
      }
      String id = pair[0].trim();
      if (!XMLChar.isValidName(id)) {
        errors.append(strings[3] + part + strings[0]);
        continue;
      }
      try {
        String v = pair[1].trim();
        map.put(id, Integer.valueOf(v));
      } catch (NumberFormatException e) {
        errors.append(strings[3] + part + strings[0]);
      }
    }
    if (errors.toString().trim().length() != 0) {
      throw new InvalidOriginalPositionException(xPath, originalLabel,
          Optional.<String>of(errors.toString()));
    }
    return map;
  }

  /**
   * Lenient variant of {@link #parseLabelList(String, String)} that silently ignores malformed
   * entries.
   */
  private static Map<String, Integer> parseLabelListQuiet(String originalLabel) {
    Map<String, Integer> map = new HashMap<>();
    for (String part : originalLabel.split(",")) {
      String[] pair = part.split("=");
      if (pair.length != 2) {
        continue;
      }
      String id = pair[0].trim();
      try {
        String v = pair[1].trim();
        map.put(id, Integer.valueOf(v));
      } catch (NumberFormatException e) {
        // ignore invalid labels when not using strict parsing
      }
    }
    return map;
  }

  /**
   * Return the version id in lenient mode, producing a strongly-typed exception when a label is
   * absent.
   */
  private static Integer requireLabelNumber(String originalLabel, String versionName, String xPath)
      throws InvalidOriginalPositionException, VersionLabelNotPresentInOriginalPositionException {
    Map<String, Integer> labels = parseLabelList(originalLabel, xPath);
    if (!labels.containsKey(versionName)) {
      throw new VersionLabelNotPresentInOriginalPositionException(xPath, originalLabel, versionName);
    }
    return labels.get(versionName);
  }

  /**
   * Lookup used by {@link #findVersion(String, String, boolean)} when strict parsing is disabled.
   * The method scans the entries until it finds the requested label with a numeric value.
   */
  private static Optional<Integer> findLabelNumber(String originalLabel, String versionName) {
    for (String part : originalLabel.split(",")) {
      String[] pair = part.split("=");
      if (pair.length != 2) {
        continue;
      }
      String id = pair[0].trim();
      if (!id.equals(versionName)) {
        continue;
      }
      try {
        String v = pair[1].trim();
        return Optional.of(Integer.valueOf(v));
      } catch (NumberFormatException e) {
        // ignore unparsable values and keep scanning
      }
    }
    return Optional.empty();
  }

  private static char[] toChars(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x28;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 125;
          break;
        case 1:
          mask = 178;
          break;
        case 2:
          mask = 62;
          break;
        case 3:
          mask = 113;
          break;
        case 4:
          mask = 69;
          break;
        case 5:
          mask = 179;
          break;
        default:
          mask = 40;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  /**
   * Decodes the string table from two packed strings, each holding length-prefixed chunks, and
   * compiles the patterns.
   */
  static {
    String[] decoded = new String[7];
    int count = 0;
    String[] packedParts = {"q\u00b9|)N\u00f6l\"\u00b9z<N\u00eck3\u00b9s5\u001c\u00f5#:\u00f8w?\u0002\u00a5s9\u00ea|.\u0007\u00f7mx\u00b95z \u0002\u00f1pz\u0001\u00eaj1\u00f0{;\u0002\u00b8s9\u00ea|.\u0007\u00f7mv\u00f0fz\u000b\u00f5s\"\u00e0;z4\n\u00ea?\u00010\u00c4pk\u00b5Hq2\u00eb)k\u00c5fp2\u00fc(\n\u00ea?rB\u00c4p|\u00c2K\u0006\u001d\u00a5/\u000b\u00b2I)D\u00a5_%\u00b3I>E\u00c4p|\u00b0?\u0007\u0013\u00f7a(\u0017\u00b8$\u0013:\u00f8w?\u0002\u00a5s9\u00ea|.\u0007\u00f7mz\u00b9;t@", "\u00e8\u001a\u009e\u00c4\u00f6\u0017\u009d\u00c9B\u0088\u00ce\u00e7\u000e\u0099\u00d9B\u0083\u00c0\u00e1\u0000\u0090\u00c4\u000c\u0089\u009b\u00b5\u0016\u00859\u00b0\u00fd\u00e6^\u00d4\u00f0I\u00c7\u00fd\u00e6I\u00c5\u00f1\u0011\u00c4\u0089\u00c9\u0007\u00d3\u0084"};
    char[] firstLengths = {'\'', '\u001a'};
    int[] keys = {43, 208};
    for (int part = 0; part < packedParts.length; part++) {
      String packed = packedParts[part];
      int packedLength = packed.length();
      int chunkLength = firstLengths[part];
      int index = 0;
      while (true) {
        decoded[count++] = decode(keys[part], toChars(packed.substring(index, index + chunkLength)));
        index += chunkLength;
        if (index >= packedLength) {
          break;
        }
        chunkLength = packed.charAt(index);
        index++;
      }
    }
    strings = decoded;
    labelText = strings[4];
    labelPattern = Pattern.compile(strings[6]);
    fullPattern = Pattern.compile(strings[2]);
  }
}
