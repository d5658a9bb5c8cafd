package com.lorsatia.core2;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.NonMatchingPCDataCombineException;
import com.lorsatia.core.tree.AbstractTagBuffer;
import com.lorsatia.core.tree.NodeRef;

import java.util.List;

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

  /**
   * Aligns two runs of children: the longest run of equal items first, else the longest run
   * of items that can be merged; the runs before and after it are aligned the same way, and
   * what is left unpaired is written as present in one document only.
   */
  static void mergeSlices(ComparisonConfig config, NodeSlice slice1, NodeSlice slice2,
                          Section node1, Section node2, NodeMatcher matcher,
                          ResultWriter writer, HeartbeatTimer timer) throws LorsaTiaProcessingException {
    if (slice1.getCount() == 0 || slice2.getCount() == 0) {
      writeUnpaired(slice1, slice2, writer);
      return;
    }
    NodeMatcher current = matcher != null ? matcher : new DeepNodeComparator();
    ChangeCounts run = DiagonalDiffer.diffInto(slice1, slice1.getStart(), slice2, slice2.getStart(),
        current, new ChangeCounts());
    if (run.getChanged() == 0) {
      if (matcher == null) {
        mergeSlices(config, slice1, slice2, node1, node2, new NodeEqualityChecker(config), writer, timer);
      } else {
        writeUnpaired(slice1, slice2, writer);
      }
      return;
    }
    int start1 = run.getLeft();
    int start2 = run.getRight();
    int length = run.getChanged();
    mergeSlices(config, new NodeSlice(slice1, slice1.getStart(), start1 - slice1.getStart()),
        new NodeSlice(slice2, slice2.getStart(), start2 - slice2.getStart()), node1, node2, null, writer, timer);
    for (int i = 0; i < length; i++) {
      Combiner.combineItems(config, slice1.getNode(start1 + i), slice2.getNode(start2 + i), writer, timer);
    }
    mergeSlices(config, new NodeSlice(slice1, start1 + length, slice1.getEnd() - start1 - length),
        new NodeSlice(slice2, start2 + length, slice2.getEnd() - start2 - length), node1, node2, null, writer, timer);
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
