package com.lorsatia.core.tree;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.c_e.c_a.layout.ComparisonSettings;
import com.lorsatia.c_e.c_a.layout.MatchMode;
import com.lorsatia.c_e.c_a.layout.PageIndex;
import com.lorsatia.c_e.c_a.layout.PartKey;
import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.DiffEngine;
import com.lorsatia.core2.HeartbeatTimer;
import com.lorsatia.core2.NodeCombiner;
import com.lorsatia.core2.ResultWriter;
import com.lorsatia.core2.Section;
import com.lorsatia.core2.TreeComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Compares the children of an orderless element by content analysis: children of the two
 * documents that share the most parts (from the {@link PageIndex} built while loading) are
 * paired, the pairs are compared, and the rest are written as deleted or added.
 */
public class UnorderedMerger {

  private UnorderedMerger() {
  }

  /**
   * Falls back to the inner merge when the legacy orderless mode is set or either side has no part
   * index, since pairing needs both indexes.
   */
  public static void merge(ComparisonConfig config, Section left, Section right, ResultWriter writer,
                           HeartbeatTimer timer) throws LorsaTiaProcessingException {
    ComparisonSettings settings = config.getContentHandler().getOptions().settings;
    PageIndex leftIndex = ((DiffEngine) left.getKind()).pushTag(((NodeRef) left).getIndex());
    PageIndex rightIndex = ((DiffEngine) right.getKind()).pushTag(((NodeRef) right).getIndex());
    if (settings.ordering == MatchMode.UseLegacyOrderlessMode || leftIndex == null || rightIndex == null) {
      TreeComparator.mergeNodesInner(config, left, right, writer, timer);
      return;
    }

    List<Section> leftChildren = left.getChildren();
    List<Section> rightChildren = right.getChildren();
    // Maps a child's buffer index to its position in the child list. Pages that are not children
    // of this element are not in the map and are skipped below.
    Map<Integer, Integer> leftPositions = positions(leftChildren);
    Map<Integer, Integer> rightPositions = positions(rightChildren);

    // number of parts each pair of children shares, and the parts of each child
    int[][] shared = new int[leftChildren.size()][rightChildren.size()];
    int[] leftParts = new int[leftChildren.size()];
    int[] rightParts = new int[rightChildren.size()];
    // One pass over the left keys. Each key adds one to every left child holding it, and one to
    // each left/right cell whose children both hold it. A key on 2 left and 3 right children adds
    // to 6 cells.
    for (Map.Entry<PartKey, Set<Integer>> entry : leftIndex.keyIndex.entrySet()) {
      for (Integer page : entry.getValue()) {
        Integer i = leftPositions.get(page);
        if (i != null) {
          leftParts[i]++;
        }
      }
      Set<Integer> rightPages = rightIndex.keyIndex.get(entry.getKey());
      if (rightPages == null) {
        continue;
      }
      for (Integer leftPage : entry.getValue()) {
        Integer i = leftPositions.get(leftPage);
        for (Integer rightPage : rightPages) {
          Integer j = rightPositions.get(rightPage);
          if (i != null && j != null) {
            shared[i][j]++;
          }
        }
      }
    }
    // Right parts need their own pass, because the loop above visits only keys present on the
    // left.
    for (Set<Integer> pages : rightIndex.keyIndex.values()) {
      for (Integer page : pages) {
        Integer j = rightPositions.get(page);
        if (j != null) {
          rightParts[j]++;
        }
      }
    }

    // pair the children of the same name by falling share of parts
    List<double[]> candidates = new ArrayList<>();
    for (int i = 0; i < leftChildren.size(); i++) {
      for (int j = 0; j < rightChildren.size(); j++) {
        // Only children with an equal item and at least one shared part are candidates. shared > 0
        // means both part counts are at least 1, so the denominator is never zero.
        if (shared[i][j] > 0 && leftChildren.get(i).equalsItem(rightChildren.get(j))) {
          // The score is twice the shared parts over all parts of both. For example, 3 shared
          // parts with 4 on the left and 6 on the right gives 2 * 3 / 10 = 0.6; identical part
          // sets give 1.0.
          double probability = 2.0 * shared[i][j] / (leftParts[i] + rightParts[j]);
          candidates.add(new double[] {probability, i, j});
        }
      }
    }
    // Highest score first. List.sort is stable, so equal scores keep the order i, then j: ties go
    // to the lower left position, then the lower right one.
    candidates.sort((a, b) -> Double.compare(b[0], a[0]));
    int[] leftPair = new int[leftChildren.size()];
    int[] rightPair = new int[rightChildren.size()];
    java.util.Arrays.fill(leftPair, -1);
    java.util.Arrays.fill(rightPair, -1);
    List<int[]> pairs = new ArrayList<>();
    for (double[] candidate : candidates) {
      int i = (int) candidate[1];
      int j = (int) candidate[2];
      // Greedy pairing: a child is paired at most once, and a higher-scoring candidate claims both
      // its children before any lower one.
      if (leftPair[i] == -1 && rightPair[j] == -1) {
        leftPair[i] = j;
        rightPair[j] = i;
        pairs.add(new int[] {i, j});
      }
    }

    writer.startElementFrom(left);
    writer.setDeltaValue(CHANGED);
    writer.addAttribute(ORDERED, "false");
    boolean byB = settings.ordering == MatchMode.OrderByB;
    // The pairs are written by falling score, in A's child order (the default), or in B's child
    // order under OrderByB.
    if (settings.ordering == MatchMode.OrderByProbability) {
      for (int[] pair : pairs) {
        writePair(config, leftChildren.get(pair[0]), rightChildren.get(pair[1]), writer, timer);
      }
    } else if (!byB) {
      for (int i = 0; i < leftChildren.size(); i++) {
        if (leftPair[i] != -1) {
          writePair(config, leftChildren.get(i), rightChildren.get(leftPair[i]), writer, timer);
        }
      }
    } else {
      for (int j = 0; j < rightChildren.size(); j++) {
        if (rightPair[j] != -1) {
          writePair(config, leftChildren.get(rightPair[j]), rightChildren.get(j), writer, timer);
        }
      }
    }
    // After all pairs, unpaired left children are written as only in A (side 0), then unpaired
    // right children as only in B (side 1).
    for (int i = 0; i < leftChildren.size(); i++) {
      if (leftPair[i] == -1) {
        writer.replaceNodeAt(0, leftChildren.get(i));
      }
    }
    for (int j = 0; j < rightChildren.size(); j++) {
      if (rightPair[j] == -1) {
        writer.addNodeAt(1, rightChildren.get(j));
      }
    }
    // Closes the element started from the left side above.
    writer.finish();
  }

  private static final String CHANGED = "A!=B";
  private static final String ORDERED = "{http://www.lorsatia.com/ns/well-formed-delta-v1}ordered";

  private static Map<Integer, Integer> positions(List<Section> children) {
    Map<Integer, Integer> result = new HashMap<>();
    for (int i = 0; i < children.size(); i++) {
      // If two children share a buffer index, the later position wins.
      result.put(((NodeRef) children.get(i)).getIndex(), i);
    }
    return result;
  }

  private static void writePair(ComparisonConfig config, Section left, Section right, ResultWriter writer,
                                HeartbeatTimer timer) throws LorsaTiaProcessingException {
    // A pair that matches completely is written only when unchanged content is kept; otherwise it
    // is left out. A differing pair is merged recursively.
    if (NodeCombiner.sectionsMatch(false, false, false, left, right, timer)) {
      if (config.getContentHandler().keepUnchanged()) {
        writer.insertNodeAt(0, left);
      }
    } else {
      NodeCombiner.combineNodes(config, left, right, writer, timer);
    }
  }
}
