package com.lorsatia.core2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/** The child sequences the differs work on, cut from a document loaded as the comparator loads it. */
class SequencesTest {

  private final ComparisonConfig config = new ComparisonConfig();

  private Section load(String xml) throws Exception {
    DiffEngine engine = config.getLeftSelector();
    engine.process(new StreamSource(new StringReader(xml)), new RecordingErrorListener(), new HashMap<>());
    return engine.getRoot();
  }

  @Test
  void slicesKeepTheirChildrenInDocumentOrder() throws Exception {
    Section root = load("<r><a/><b/><c/></r>");
    NodeSlice copy = new NodeSlice(root).duplicate();
    assertEquals("a", ((Section) copy.getNode(0)).getLocalName());
    assertEquals("c", ((Section) copy.getNode(2)).getLocalName());
    NodeSlice lastTwo = new NodeSlice(new NodeSlice(root), 1, 2).duplicate();
    assertEquals(1, lastTwo.getStart());
    assertEquals(2, lastTwo.getCount());

    // each child stands in the sequence twice: where it starts and where it ends
    NodeSequence sequence = new NodeSequence(root, false, false);
    NodeSequence afterA = sequence.sliceTo((Section) sequence.getNode(0));
    assertEquals(4, afterA.getLength());
    assertEquals(2, afterA.sliceTo((Section) sequence.getNode(2)).getLength());
  }

  @Test
  void aFailingMatcherStopsTheDiagonalDifferWithItsCause() throws Exception {
    Section root = load("<r><a/><b/></r>");
    DiagonalDiffer differ = new DiagonalDiffer();
    IllegalStateException failure = new IllegalStateException("no match possible");
    differ.setComparator((item1, item2) -> { throw failure; });
    RuntimeException e = assertThrows(RuntimeException.class, () -> differ.compare(new NodeSlice(root), new NodeSlice(root)));
    assertSame(failure, e.getCause());
  }

  @Test
  void aThreeValueAttributeIsQuoted() {
    StringWriter out = new StringWriter();
    MarkupWriter writer = new MarkupWriter(config, out);
    writer.printTriple("k", "x", "|");
    writer.printLabeled("n", "y");
    writer.flush();
    assertEquals(" k=\"|x|\" n=\"y\"", out.toString());
  }
}
