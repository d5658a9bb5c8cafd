package com.lorsatia.core2;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.NonMatchingPCDataCombineException;
import com.lorsatia.core.tree.AbstractTagBuffer;
import com.lorsatia.core.tree.NodeRef;
import com.lorsatia.core.tree.TextRef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntBiFunction;

/**
 * Sends each element to the ordered ({@link Combiner}) or orderless ({@link TreeComparator})
 * handling, aligns ordered children, and applies the delta's text and exchange elements.
 */
public class NodeCombiner {

  private static final String DELTA_ATTRIBUTE = "{http://www.lorsatia.com/ns/well-formed-delta-v1}deltaV2";

  private NodeCombiner() {
  }

  /** Whether the element is marked orderless. */
  private static boolean isOrderless(Section section) {
    return section instanceof NodeRef
        && ((AbstractTagBuffer) section.getKind()).hasNamedValue(((NodeRef) section).getIndex());
  }

  /** Checks an element and its descendants before they are compared. */
  public static void combineNode(ComparisonConfig config, Section section) throws LorsaTiaProcessingException {
    section.reset();
    if (isOrderless(section)) {
      TreeComparator.mergeChildren(config, section);
    } else {
      Combiner.combineChildren(config, section);
    }
    section.normalize();
  }

  public static void combineChildren(ComparisonConfig config, Section section) throws LorsaTiaProcessingException {
    combineNode(config, section);
  }

  /** Writes the delta of two differing elements. */
  public static void combineNodes(ComparisonConfig config, Section node1, Section node2,
                                  ResultWriter writer, HeartbeatTimer timer) throws LorsaTiaProcessingException {
    if (isOrderless(node1)) {
      TreeComparator.mergeNodes(config, node1, node2, writer, timer);
    } else {
      Combiner.combineNodes(config, node1, node2, writer, timer);
    }
  }

  /** Writes the delta of two paired elements: unchanged, or their differences. */
  public static void mergeNodes(ComparisonConfig config, Section node1, Section node2,
                                ResultWriter writer, HeartbeatTimer timer) throws LorsaTiaProcessingException {
    if (sectionsMatch(false, false, false, node1, node2, timer)) {
      writer.insertNodeAt(0, node1);
    } else {
      combineNodes(config, node1, node2, writer, timer);
    }
  }

  /** Whether two items are equal, elements compared as ordered or orderless as they are marked. */
  public static boolean sectionsMatch(boolean specific, boolean ignoreIds, boolean ignoreDeltaAttributes,
                                      DiffItem item1, DiffItem item2, HeartbeatTimer timer) {
    if (!item1.equalsItem(item2)) {
      return false;
    }
    if (item1.isInserted()) {
      return item1.equals(item2);
    }
    Section section1 = (Section) item1;
    Section section2 = (Section) item2;
    if (isOrderless(section1)) {
      return TreeComparator.childrenMatch(specific, ignoreIds, ignoreDeltaAttributes, section1, section2, timer);
    }
    return Combiner.childrenMatch(specific, ignoreIds, ignoreDeltaAttributes, section1, section2, timer);
  }

  public static boolean itemsMatch(boolean specific, boolean ignoreIds, boolean ignoreDeltaAttributes,
                                   DiffItem item1, DiffItem item2, HeartbeatTimer timer) {
    return sectionsMatch(specific, ignoreIds, ignoreDeltaAttributes, item1, item2, timer);
  }

  /** Most cells of the comparison grid searched to align children by equality alone. */
  private static final int EQUAL_LIMIT = 1 << 20;

  /** How many places ahead a closer partner is looked for before two alike children are paired. */
  private static final int LOOKAHEAD = 64;

  /**
   * Aligns two runs of children once and writes them in order: paired children are merged, the
   * others are written as present in one document only. Equal children are paired first, and the
   * children between two equal pairs by likeness; where too many differ for that, all by likeness.
   * Two alike children are not paired where one of them has a closer partner a few places ahead:
   * an equal one, or one with more of its children equal.
   */
  static void mergeSlices(ComparisonConfig config, NodeSlice slice1, NodeSlice slice2,
                          Section node1, Section node2, NodeMatcher matcher,
                          ResultWriter writer, HeartbeatTimer timer) throws LorsaTiaProcessingException {
    List<DiffItem> items1 = items(slice1);
    List<DiffItem> items2 = items(slice2);
    Map<DiffItem, int[]> keys = new IdentityHashMap<DiffItem, int[]>();
    for (DiffItem item : items1) {
      keys.put(item, keys(item));
    }
    for (DiffItem item : items2) {
      keys.put(item, keys(item));
    }
    NodeMatcher deep = new DeepNodeComparator();
    NodeMatcher equal = (item1, item2) -> keys.get(item1)[0] == keys.get(item2)[0] && deep.matches(item1, item2);
    NodeMatcher alike = new NodeEqualityChecker(config);
    ToIntBiFunction<DiffItem, DiffItem> closeness = (item1, item2) -> closeness(item1, item2, keys, equal);
    int[] partner = align(items1, items2, equal, null, EQUAL_LIMIT);
    if (partner != null) {
      writeAligned(config, slice1, slice2, partner, alike, closeness, writer, timer);
    } else {
      partner = align(items1, items2, alike, closeness, Integer.MAX_VALUE);
      writeAligned(config, slice1, slice2, partner, null, null, writer, timer);
    }
  }

  /** Writes two aligned runs in order; with a matcher, the children between two pairs are aligned by it first. */
  private static void writeAligned(ComparisonConfig config, NodeSlice slice1, NodeSlice slice2, int[] partner,
                                   NodeMatcher gapMatcher, ToIntBiFunction<DiffItem, DiffItem> closeness,
                                   ResultWriter writer, HeartbeatTimer timer) throws LorsaTiaProcessingException {
    int x0 = 0;
    int y0 = 0;
    for (int x = 0; x <= partner.length; x++) {
      if (x < partner.length && partner[x] < 0) {
        continue;
      }
      int y = x < partner.length ? partner[x] : slice2.getCount();
      NodeSlice gap1 = new NodeSlice(slice1, slice1.getStart() + x0, x - x0);
      NodeSlice gap2 = new NodeSlice(slice2, slice2.getStart() + y0, y - y0);
      if (gapMatcher == null || gap1.getCount() == 0 || gap2.getCount() == 0) {
        writeUnpaired(gap1, gap2, writer);
      } else {
        writeAligned(config, gap1, gap2, align(items(gap1), items(gap2), gapMatcher, closeness, Integer.MAX_VALUE),
            null, null, writer, timer);
      }
      if (x < partner.length) {
        Combiner.combineItems(config, slice1.getNode(slice1.getStart() + x), slice2.getNode(slice2.getStart() + y),
            writer, timer);
      }
      x0 = x + 1;
      y0 = y + 1;
    }
  }

  private static List<DiffItem> items(NodeSlice slice) {
    List<DiffItem> items = new ArrayList<DiffItem>();
    for (int i = slice.getStart(); i < slice.getEnd(); i++) {
      items.add(slice.getNode(i));
    }
    return items;
  }

  /**
   * An item's key and then the keys of its children: equal items have the same key, made from the
   * text, or from the element's name and its content in order.
   */
  private static int[] keys(DiffItem item) {
    if (item.isInserted()) {
      return new int[] {item instanceof TextRef ? ((TextRef) item).getOffset() : 0};
    }
    Section section = (Section) item;
    List<DiffItem> children = isOrderless(section) ? new ArrayList<DiffItem>() : section.collectItems(true);
    int[] keys = new int[children.size() + 1];
    keys[0] = section.getValue2().hashCode();
    for (int i = 0; i < children.size(); i++) {
      keys[i + 1] = keys(children.get(i))[0];
      keys[0] = 31 * keys[0] + keys[i + 1];
    }
    return keys;
  }

  /** How close two items are: equal ones closest, others by how many children they have equal in place. */
  private static int closeness(DiffItem item1, DiffItem item2, Map<DiffItem, int[]> keys, NodeMatcher equal) {
    if (equal.matches(item1, item2)) {
      return Integer.MAX_VALUE;
    }
    int[] keys1 = keys.get(item1);
    int[] keys2 = keys.get(item2);
    int shared = 0;
    for (int i = 1; i < keys1.length && i < keys2.length; i++) {
      if (keys1[i] == keys2[i]) {
        shared++;
      }
    }
    return shared;
  }

  /**
   * Aligns two lists in one pass along the diagonals of the comparison grid (the pass of
   * {@link DiagonalDiffer}, keeping its path): gives for each item of the first list the index of its
   * partner in the second, or -1; null when more than {@code limit} cells of the grid would be searched.
   */
  private static int[] align(List<DiffItem> a, List<DiffItem> b, NodeMatcher matcher,
                             ToIntBiFunction<DiffItem, DiffItem> closeness, long limit) {
    if (a.size() > b.size()) {
      int[] back = align(b, a, (item1, item2) -> matcher.matches(item2, item1),
          closeness == null ? null : (item1, item2) -> closeness.applyAsInt(item2, item1), limit);
      if (back == null) {
        return null;
      }
      int[] partner = new int[a.size()];
      Arrays.fill(partner, -1);
      for (int y = 0; y < back.length; y++) {
        if (back[y] >= 0) {
          partner[back[y]] = y;
        }
      }
      return partner;
    }
    int m = a.size();
    int n = b.size();
    int delta = n - m;
    int off = m + 1;
    int[] fp = new int[m + n + 3];
    Arrays.fill(fp, -1);
    List<int[]> levels = new ArrayList<int[]>();
    long cells = 0;
    for (int p = 0; fp[delta + off] < n; p++) {
      if ((cells += 2 * p + delta + 1) > limit) {
        return null;
      }
      for (int k = -p; k < delta; k++) {
        fp[k + off] = snake(a, b, k, Math.max(fp[k - 1 + off] + 1, fp[k + 1 + off]), matcher, closeness);
      }
      for (int k = delta + p; k > delta; k--) {
        fp[k + off] = snake(a, b, k, Math.max(fp[k - 1 + off] + 1, fp[k + 1 + off]), matcher, closeness);
      }
      fp[delta + off] = snake(a, b, delta, Math.max(fp[delta - 1 + off] + 1, fp[delta + 1 + off]), matcher, closeness);
      levels.add(Arrays.copyOfRange(fp, off - p, off + delta + p + 1));
    }
    // walk the path back from the end, pairing the items along each diagonal run
    int[] partner = new int[m];
    Arrays.fill(partner, -1);
    int k = delta;
    int y = n;
    int p = levels.size() - 1;
    while (true) {
      int pLeft = k <= delta ? p : p - 1;
      int pRight = k >= delta ? p : p - 1;
      int left = furthest(levels, pLeft, k - 1, delta);
      int right = furthest(levels, pRight, k + 1, delta);
      for (int j = Math.max(left + 1, right); j < y; j++) {
        partner[j - k] = j;
      }
      if (left >= 0 && left + 1 >= right) {
        k--;
        y = left;
        p = pLeft;
      } else if (right >= 0) {
        k++;
        y = right;
        p = pRight;
      } else {
        return partner;
      }
    }
  }

  private static int furthest(List<int[]> levels, int p, int k, int delta) {
    return p < 0 || k < -p || k > delta + p ? -1 : levels.get(p)[k + p];
  }

  private static int snake(List<DiffItem> a, List<DiffItem> b, int k, int y, NodeMatcher matcher,
                           ToIntBiFunction<DiffItem, DiffItem> closeness) {
    int x = y - k;
    while (x < a.size() && y < b.size() && pairs(a, x, b, y, matcher, closeness)) {
      x++;
      y++;
    }
    return y;
  }

  /** Whether two items go on one diagonal: they match, and (given closeness) neither has a closer partner just ahead. */
  private static boolean pairs(List<DiffItem> a, int x, List<DiffItem> b, int y, NodeMatcher matcher,
                               ToIntBiFunction<DiffItem, DiffItem> closeness) {
    int here = closeness == null ? 0 : closeness.applyAsInt(a.get(x), b.get(y));
    if (here == Integer.MAX_VALUE) {
      return true;
    }
    if (!matcher.matches(a.get(x), b.get(y))) {
      return false;
    }
    for (int t = 1; closeness != null && t <= LOOKAHEAD; t++) {
      if (y + t < b.size() && closeness.applyAsInt(a.get(x), b.get(y + t)) > here
          || x + t < a.size() && closeness.applyAsInt(a.get(x + t), b.get(y)) > here) {
        return false;
      }
    }
    return true;
  }

  private static void writeUnpaired(NodeSlice slice1, NodeSlice slice2, ResultWriter writer) {
    for (int i = slice1.getStart(); i < slice1.getEnd(); i++) {
      writeOnly(0, slice1.getNode(i), writer);
    }
    for (int i = slice2.getStart(); i < slice2.getEnd(); i++) {
      writeOnly(1, slice2.getNode(i), writer);
    }
  }

  private static void writeOnly(int side, DiffItem item, ResultWriter writer) {
    if (item.isInserted()) {
      if (side == 0) {
        writer.replaceNode(item, null);
      } else {
        writer.replaceNode(null, item);
      }
    } else if (side == 0) {
      writer.replaceNodeAt(0, (Section) item);
    } else {
      writer.addNodeAt(1, (Section) item);
    }
  }

  // ---- version 1 delta: modified text and exchanged items ----

  /** The child of a modify/exchange element that holds the input's side. */
  private static Section sourcePart(Section change, boolean forward) {
    List<Section> parts = change.getChildren();
    return parts.get(forward ? 0 : 1);
  }

  /** The child of a modify/exchange element that holds the output's side. */
  private static Section targetPart(Section change, boolean forward) {
    List<Section> parts = change.getChildren();
    return parts.get(forward ? 1 : 0);
  }

  /** Whether the change takes nothing from the input (its input side is empty). */
  public static boolean isCombinable(Section change, boolean forward) {
    return sourcePart(change, forward).getItems().isEmpty();
  }

  /** Writes the output side of a change that takes nothing from the input. */
  public static void combineEntries(Section change, boolean forward, ResultWriter writer) {
    for (DiffItem item : targetPart(change, forward).getItems()) {
      writer.insertNode(1, item);
    }
  }

  /** Checks the input's text against the change's input side, then writes its output side. */
  public static void combineWith(ComparisonConfig config, DiffItem input, Section change, boolean forward,
                                 ResultWriter writer) throws LorsaTiaProcessingException {
    combineMatched(config, input, change, forward, writer);
  }

  /** Checks the input's item against the change's input side, then writes its output side. */
  public static void combineMatched(ComparisonConfig config, DiffItem input, Section change, boolean forward,
                                    ResultWriter writer) throws LorsaTiaProcessingException {
    List<DiffItem> source = sourcePart(change, forward).getItems();
    if (source.isEmpty() || !sectionsMatch(false, false, true, input, source.get(0), null)) {
      NonMatchingPCDataCombineException e =
          new NonMatchingPCDataCombineException(input, source.isEmpty() ? change : source.get(0));
      config.errorListener.fatalError(e);
      throw e;
    }
    combineEntries(change, forward, writer);
  }

  // ---- version 2 delta: text groups ----

  private static String deltaOf(Section section) {
    ElementNode delta = section.findEntry(DELTA_ATTRIBUTE);
    return delta == null ? null : delta.getId();
  }

  /** Whether the text group has no text of the input's side. */
  public static boolean isSelectable(Section group, boolean forward) {
    String source = forward ? "A" : "B";
    for (Section text : group.getChildren()) {
      if (source.equals(deltaOf(text))) {
        return false;
      }
    }
    return true;
  }

  /** Writes the text of the output's side of a text group. */
  public static void combineSelected(Section group, boolean forward, ResultWriter writer) {
    String target = forward ? "B" : "A";
    for (Section text : group.getChildren()) {
      if (target.equals(deltaOf(text))) {
        for (DiffItem item : text.getItems()) {
          writer.addChange((Labelled) item);
        }
      }
    }
  }

  /** Checks the input's text against the group's text of the input's side, then writes the other side. */
  public static void combineSwapped(ComparisonConfig config, DiffItem input, Section group, boolean forward,
                                    ResultWriter writer) throws LorsaTiaProcessingException {
    String source = forward ? "A" : "B";
    for (Section text : group.getChildren()) {
      if (source.equals(deltaOf(text))) {
        List<DiffItem> items = text.getItems();
        if (items.isEmpty() || !input.isInserted()
            || !((Labelled) input).getLabel().equals(((Labelled) items.get(0)).getLabel())) {
          NonMatchingPCDataCombineException e =
              new NonMatchingPCDataCombineException(input, items.isEmpty() ? text : items.get(0));
          config.errorListener.fatalError(e);
          throw e;
        }
      }
    }
    combineSelected(group, forward, writer);
  }
}
