package com.lorsatia.core.tree;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.InvalidOriginalPositionException;
import com.lorsatia.api.OriginalPositionAttributeMissingException;
import com.lorsatia.api.VersionLabelNotPresentInOriginalPositionException;
import com.lorsatia.core2.AttributeCombiner;
import com.lorsatia.core2.Combiner;
import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.ResultWriter;
import com.lorsatia.core2.Section;
import com.lorsatia.c_e.c_a.layout.Pair;
import com.lorsatia.c_e.c_a.layout.VersionLabelLookup;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class ChangeApplier {

  private static final String[] messages;
  private static final Integer UNSET_POSITION = -2;
  
  public static void mergeNodes(ComparisonConfig config, Section ancestorNode,
      Section descendentNode, boolean swapped, ResultWriter writer) throws LorsaTiaProcessingException {
    boolean singleMatch = NodeRef.singleMatch;
    assert ancestorNode instanceof ElementNode && ancestorNode.getKind() instanceof SaxTransformRunner;
    SaxTransformRunner originalRunner = (SaxTransformRunner) descendentNode.getKind();
    SaxTransformRunner outputRunner = (SaxTransformRunner) ancestorNode.getKind();
    Hunk positionState = createPositionState(config);
    ancestorNode.reset(); descendentNode.reset();
    writer.clear();
    writer.startElementFrom(ancestorNode);
    AttributeCombiner.combineAttributes(config,ancestorNode, descendentNode, swapped, writer);
    List<Integer> outputIndexes = ((ElementNode) ancestorNode).getIndexes();
    List<Integer> originalIndexes = ((ElementNode) descendentNode).getIndexes();
    Map<Integer, Pair<Integer>> positionMap = matchPositions(config, originalRunner, originalIndexes, outputRunner, outputIndexes, swapped);
    for(Map.Entry<Integer, Pair<Integer>> currentPosition : positionMap.entrySet()) {
      int position = originalRunner.getChildNamedIndex(currentPosition.getKey(), Hunk.getSeekKind(positionState));
      if (singleMatch) {
        return;
      }
      // Dispatch on the kind of change recorded at this position.
      if (Hunk.getStartA(positionState) == position) {
        Integer previousDeletedIndex;
        if(swapped) {
          previousDeletedIndex = outputIndexes.get(((int)currentPosition.getValue().first) - 1);
        } else {
          previousDeletedIndex = outputIndexes.get(((int)currentPosition.getValue().second) - 1);
        }
        assert(previousDeletedIndex!=-1);
        writer.insertNode(0, outputRunner.elementAt(previousDeletedIndex));
      } else if (Hunk.getStartB(positionState) == position || Hunk.getEndB(positionState) == position) {
        Integer previousDeletedIndex;
        if(swapped) {
          previousDeletedIndex = outputIndexes.get(((int)currentPosition.getValue().first) - 1);
        } else {
          previousDeletedIndex = outputIndexes.get(((int)currentPosition.getValue().second) - 1);
        }
        assert(previousDeletedIndex!=-1);

        if(Hunk.getEndB(positionState) == position) {
          mergeNodes(config, outputRunner.elementAt(previousDeletedIndex), originalRunner.elementAt(currentPosition.getKey()), swapped, writer);
        } else {
          Combiner.combineContent(config, outputRunner.elementAt(previousDeletedIndex), originalRunner.elementAt(currentPosition.getKey()), swapped, writer);
        }
      } else if (Hunk.getLengthA(positionState) == position) {
        if(!swapped) {
          writer.insertNode(1, originalRunner.elementAt(currentPosition.getKey()));
        }
      } else if (Hunk.getLengthB(positionState) == position) {
        if(swapped) {
          writer.insertNode(1, originalRunner.elementAt(currentPosition.getKey()));
        }
      } else {
        throw new LorsaTiaProcessingException(messages[0]+config.xmlOptions.get(position));
      }
    }
    writer.finish();
    ancestorNode.normalize(); descendentNode.normalize();
  }
  
  public static void mergeNodesByValue(ComparisonConfig config, Section ancestorNode,
      Section descendentNode, boolean swapped, ResultWriter writer) throws LorsaTiaProcessingException {
    boolean singleMatch = NodeRef.singleMatch;
    assert ancestorNode instanceof ElementNode && ancestorNode.getKind() instanceof SaxTransformRunner;
    SaxTransformRunner originalRunner = (SaxTransformRunner) descendentNode.getKind();
    SaxTransformRunner outputRunner = (SaxTransformRunner) ancestorNode.getKind();
    ancestorNode.reset(); descendentNode.reset();
    writer.clear();
    writer.startElementFrom(ancestorNode);
    AttributeCombiner.combineChildAttributes(config,ancestorNode, descendentNode, swapped, writer);
    List<Integer> outputIndexes = ((ElementNode) ancestorNode).getIndexes();
    List<Integer> originalIndexes = ((ElementNode) descendentNode).getIndexes();
    Map<Integer, Pair<Integer>> positionMap = matchPositions(config, originalRunner, originalIndexes, outputRunner, outputIndexes, swapped);
    for(Map.Entry<Integer, Pair<Integer>> currentPosition : positionMap.entrySet()) {
      int position = originalRunner.getChildNamedIndex(currentPosition.getKey(), config.includeProcessingInstructions);
      if (singleMatch) {
        return;
      }
      // Dispatch on the kind of change recorded at this position.
      if (config.indentSize == position) {
        Integer previousDeletedIndex;
        if(swapped) {
          previousDeletedIndex = outputIndexes.get(((int)currentPosition.getValue().first) - 1);
        } else {
          previousDeletedIndex = outputIndexes.get(((int)currentPosition.getValue().second) - 1);
        }
        assert(previousDeletedIndex!=-1);
        writer.insertNode(0, outputRunner.elementAt(previousDeletedIndex));
      } else if (config.stripNamespaces == position) {
        Integer previousDeletedIndex;
        if(swapped) {
          previousDeletedIndex = outputIndexes.get(((int)currentPosition.getValue().first) - 1);
        } else {
          previousDeletedIndex = outputIndexes.get(((int)currentPosition.getValue().second) - 1);
        }
        assert(previousDeletedIndex!=-1);
        if(config.maxDepth == originalRunner.getChildNamedIndex(currentPosition.getKey(), config.validateXml)) {
          mergeNodesByValue(config, outputRunner.elementAt(previousDeletedIndex), originalRunner.elementAt(currentPosition.getKey()), swapped, writer);
        } else {
          Combiner.combineSequence(config, outputRunner.elementAt(previousDeletedIndex), originalRunner.elementAt(currentPosition.getKey()), swapped, writer);
        }
      } else if (config.defaultFlags == position) {
        if(!swapped) {
          writer.insertNode(1, originalRunner.elementAt(currentPosition.getKey()));
        }
      } else if (config.expandEntities == position) {
        if(swapped) {
          writer.insertNode(1, originalRunner.elementAt(currentPosition.getKey()));
        }
      } else {
        throw new LorsaTiaProcessingException(messages[4]+config.xmlOptions.get(position));
      }
    }
    writer.finish();
    ancestorNode.normalize(); descendentNode.normalize();
  }
  
//internals
  private static Hunk createPositionState(ComparisonConfig config) {
    return new Hunk(config.xmlOptions.add(messages[1]), 
        config.xmlOptions.add(messages[3]),
        config.xmlOptions.add(messages[6]),
        config.xmlOptions.add(messages[7]),
        config.xmlOptions.add(messages[2]),
        config.xmlOptions.add(messages[5]),
        config.xmlOptions.add(messages[3]));
  }

  private static Map<Integer, Pair<Integer>> matchPositions(ComparisonConfig config, SaxTransformRunner originalRunner, List<Integer> originalIndexes, SaxTransformRunner outputRunner, List<Integer> outputIndexes, boolean swapped) throws OriginalPositionAttributeMissingException, InvalidOriginalPositionException, VersionLabelNotPresentInOriginalPositionException {
    Map<Integer, Pair<Integer>> matchedPositions = new HashMap<Integer,Pair<Integer>>();
    for(Integer index : originalIndexes) {
      if(NodeRef.singleMatch)break;
      if(originalRunner.nameIndexOf(index) != config.normalizeSpace || NodeRef.singleMatch) {
        matchedPositions.put(index, getOriginalPosition(originalRunner, index));
      }
    }
    return matchedPositions.entrySet().stream().sorted(new EntryComparator(swapped, null)).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
                      (e1, e2) -> e2, LinkedHashMap::new));
  }
  
  private static boolean isPositionSet(Pair<Integer> positions, boolean swapped) {
    return swapped ? positions.second != UNSET_POSITION : positions.first != UNSET_POSITION;
  }
  
  private static Pair<Integer> getOriginalPosition(SaxTransformRunner runner, Integer index)throws OriginalPositionAttributeMissingException, InvalidOriginalPositionException, VersionLabelNotPresentInOriginalPositionException {
    Optional<String> originalPosition = runner.findStringAttr(index);
    if (!originalPosition.isPresent()) {
      throw new OriginalPositionAttributeMissingException(runner.describeFrom(index));
    }
    Map<String, Integer> labelMap = VersionLabelLookup.lookupLabelMap(originalPosition.get(), 
        runner.describeFrom(index), true);
    Integer firstMatch = labelMap.get("A");
    Integer secondMatch = labelMap.get("B");
    if (firstMatch == null) {
      firstMatch = UNSET_POSITION;
    }
    if (secondMatch == null) {
      secondMatch = UNSET_POSITION;
    }
    return new Pair<>(firstMatch, secondMatch);
  }
  
  private static String decodeString(int keyOne, char[] initialChars) {
    char[] chars = initialChars;
    int baseKey = keyOne;
    for(int i = 0; i < chars.length; i++) {
      int xorBits;
      switch(i%7) {
      case 0:  xorBits = 85; break;
      case 1:  xorBits = 58; break;
      case 2:  xorBits = 98; break;
      case 3:  xorBits = 42; break;
      case 4:  xorBits = 231; break;
      case 5:  xorBits = 174; break;
      default: xorBits = 145; break;
      }
      chars[i] ^= baseKey ^ xorBits;
    }
    return new String(chars).intern();
  }
  
  private static char[] toXorChars(String keyOneString) {
    char[] retval = keyOneString.toCharArray();
    if(retval.length < 2) {
      retval[0] ^= 0x91;
    }
    return retval;
  }
  
  // Builds the message table from its encoded segments.
  static {
    String[] messageArray = new String[8];
    int fieldEncodingKeyCount = 0;
    String encodedData = "\u00ef\u00bb\u00e8\u00bdx$\u001d\u00ce\u00b0\u00e9\u00e5l$\u0012\u00ce\u00b4\u00ad\u00b3i-\u000b\u00df\u00f5\u00eb\u00aa}/\u001a\u0080\u00f5\u0009\u00cf\u00bb\u00ee\u00adi/\u0019\u00df\u00b1";
    int len = encodedData.length();
    char fieldEncodingKey = 30;
    int currentIndex = -1;
    String currentWord = null;
    decoding:
    while (true) {
      int fieldEncodingKeyOne = 239;
      currentIndex++;
      int nextIndex = currentIndex + fieldEncodingKey;
      currentWord = encodedData.substring(currentIndex, nextIndex);
      int currentDigit = -1;
      while (true) {
        String currentMessage = decodeString(fieldEncodingKeyOne, toXorChars(currentWord));
        switch (currentDigit) {
        case 0: 
          messageArray[(fieldEncodingKeyCount++)] = currentMessage;
          currentIndex += fieldEncodingKey;
          if (currentIndex < len) {
            fieldEncodingKey = encodedData.charAt(currentIndex);
            break;
          }
          messages = messageArray;
          break decoding;
        default: 
          messageArray[(fieldEncodingKeyCount++)] = currentMessage;
          currentIndex += fieldEncodingKey;
          if (currentIndex < len) {
            fieldEncodingKey = encodedData.charAt(currentIndex);
            continue decoding;
          }
          encodedData = "\u00f7\u0099\u00c8\u0089U\r6\u00e8\u0094\u00d0\u0098QRx\u00bc\u008b\u00d3\u009b\u000f\u00048\u00e1\u008f\u00c5\u0098H\u0009y\u00f0\u0093\u00c9\u00c3O\u001bx\u00e4\u0099\u00c8\u0080\u000c\u000e8\u00e1\u0091\u00c1\u0088\u000c\u000c2\u00ff\u0088\u00c5\u00c1WY*\u00f7\u0099\u00c8\u0098@ \u00c6\u0092\u00c1\u0094Q\r4\u00e7\u0099\u00c0\u00ccE\r;\u00e7\u009d\u00f2\u00de\u0001\u001e6\u00ff\u0089\u00c1\u00ccG\u0007\"\u00fd\u0098\u009e\u00cc\u0003\u00f2\u0098\u00c0\u0008\u00c4\u00ba\u00c9\u0083E\u00011\u00ea\u0011\u00e6\u0092\u00cb\u009eE\r%\u00f6\u0098\u00f3\u00aaL\u00073\u00fa\u009a\u00dd";
          len = encodedData.length();
          fieldEncodingKey = 6;
          currentIndex = -1;
          break;
        }
        fieldEncodingKeyOne = 198;
        currentIndex++;
        nextIndex = currentIndex + fieldEncodingKey;
        currentWord = encodedData.substring(currentIndex, nextIndex);
        currentDigit = 0;
      }
    }
  }
}
