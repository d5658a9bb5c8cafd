package com.lorsatia.core2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.UnorderedDuplicateKeysException;
import com.lorsatia.api.UnorderedElementContainingPCDATAException;
import com.lorsatia.c_e.c_a.layout.OrderlessSettings;
import com.lorsatia.cores9api.config.ContentAnalysisOrderlessProcessingConfig;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Drives the engine the way the comparator does after its licence check: a briefcase, load
 * both documents, check them, test equality, write the delta.
 */
class EngineCompareTest {

  private static final String NS = "xmlns:l='http://www.lorsatia.com/ns/well-formed-delta-v1'";

  private final RecordingErrorListener listener = new RecordingErrorListener();

  private final List<LorsaTiaProcessingException> reported = listener.reported;

  private ComparisonConfig config;

  private OrderlessSettings orderless = OrderlessSettings.NONE;

  private Section load(DiffEngine engine, String xml) throws LorsaTiaProcessingException {
    engine.process(new StreamSource(new StringReader(xml)), listener, new HashMap<>());
    Section root = engine.getRoot();
    NodeCombiner.combineNode(config, root);
    return root;
  }

  /** Compares two documents; returns the delta, or null when they are equal. */
  private Document compare(String a, String b) throws Exception {
    config = new ComparisonConfig();
    config.setErrorListener(listener);
    config.getContentHandler().setOptions(orderless);
    Section root1 = load(config.getLeftSelector(), a);
    Section root2 = load(config.getRightSelector(), b);
    ResultWriter writer = config.getMapper();
    writer.putElementAt(0, config.getLeftSelector());
    writer.putElementAt(1, config.getRightSelector());
    if (NodeCombiner.sectionsMatch(false, false, false, root1, root2, null)) {
      return null;
    }
    NodeCombiner.combineNodes(config, root1, root2, writer, null);
    writer.setOutputEnabled(true);
    StringWriter out = new StringWriter();
    writer.write(new StreamResult(out), listener);
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(new InputSource(new StringReader(out.toString())));
  }

  private static String eval(Document d, String xpath) throws Exception {
    return (String) XPathFactory.newInstance().newXPath().evaluate(xpath, d, XPathConstants.STRING);
  }

  @Test
  void changedTextAddedAndDeletedElementAndChangedAttributeAreMarked() throws Exception {
    Document d = compare("<r><p>one</p><q a='1'/><s>same</s><d/></r>",
                         "<r><p>two</p><q a='2'/><s>same</s><n/></r>");
    assertTrue(reported.isEmpty(), reported.toString());
    assertEquals("A!=B", eval(d, "/r/@*[local-name()='deltaV2']"));
    assertEquals("A!=B", eval(d, "/r/p/@*[local-name()='deltaV2']"));
    assertEquals("one", eval(d, "/r/p/*[local-name()='textGroup']/*[@*[local-name()='deltaV2']='A']"));
    assertEquals("two", eval(d, "/r/p/*[local-name()='textGroup']/*[@*[local-name()='deltaV2']='B']"));
    assertEquals("1", eval(d, "/r/q/*[local-name()='attributes']/*[local-name()='a']/*[@*[local-name()='deltaV2']='A']"));
    assertEquals("2", eval(d, "/r/q/*[local-name()='attributes']/*[local-name()='a']/*[@*[local-name()='deltaV2']='B']"));
    assertEquals("A=B", eval(d, "/r/s/@*[local-name()='deltaV2']"));
    assertEquals("same", eval(d, "/r/s"));
    assertEquals("A", eval(d, "/r/d/@*[local-name()='deltaV2']"));
    assertEquals("B", eval(d, "/r/n/@*[local-name()='deltaV2']"));
    assertEquals("5", eval(d, "count(/r/*)"));
  }

  @Test
  void reorderedKeyedChildrenAreMatchedByKey() throws Exception {
    Document d = compare("<r l:ordered='false' " + NS + "><i l:key='1'>a</i><i l:key='2'>b</i></r>",
                         "<r l:ordered='false' " + NS + "><i l:key='2'>b</i><i l:key='1'>c</i></r>");
    assertEquals("1", eval(d, "count(/r/i)"));
    assertEquals("1", eval(d, "/r/i/@*[local-name()='key']"));
    assertEquals("a", eval(d, "/r/i/*[local-name()='textGroup']/*[@*[local-name()='deltaV2']='A']"));
    assertEquals("c", eval(d, "/r/i/*[local-name()='textGroup']/*[@*[local-name()='deltaV2']='B']"));
  }

  @Test
  void reorderedChildrenOfAnOrderlessElementAreNoChange() throws Exception {
    assertEquals(null, compare("<r l:ordered='false' " + NS + "><x>1</x><y>2</y></r>",
                               "<r l:ordered='false' " + NS + "><y>2</y><x>1</x></r>"));
    Document d = compare("<r l:ordered='false' " + NS + "><x>1</x><y>2</y></r>",
                         "<r l:ordered='false' " + NS + "><y>2</y><x>1</x><z/></r>");
    assertEquals("1", eval(d, "count(/r/*)"));
    assertEquals("B", eval(d, "/r/z/@*[local-name()='deltaV2']"));
  }

  @Test
  void contentAnalysisPairsAChangedOrderlessChildWithTheOneSharingItsContent() throws Exception {
    ContentAnalysisOrderlessProcessingConfig analysis = new ContentAnalysisOrderlessProcessingConfig();
    analysis.setOrderingMode(ContentAnalysisOrderlessProcessingConfig.OutputOrderingMode.OrderByA);
    orderless = OrderlessSettings.fromConfig(analysis);
    Document d = compare("<r l:ordered='false' " + NS + "><x><n>1</n><v>a</v></x><x><n>2</n><v>b</v></x></r>",
                         "<r l:ordered='false' " + NS + "><x><n>2</n><v>b</v></x><x><n>1</n><v>c</v></x></r>");
    assertEquals("1", eval(d, "count(/r/x)"));
    assertEquals("A!=B", eval(d, "/r/x/@*[local-name()='deltaV2']"));
    assertEquals("c", eval(d, "/r/x/v/*[local-name()='textGroup']/*[@*[local-name()='deltaV2']='B']"));
  }

  @Test
  void duplicateKeysAndTextUnderAnOrderlessElementAreReported() throws Exception {
    assertThrows(UnorderedDuplicateKeysException.class, () -> compare(
        "<r l:ordered='false' " + NS + "><i l:key='1'/><i l:key='1'/></r>", "<r/>"));
    assertInstanceOf(UnorderedDuplicateKeysException.class, reported.get(0));
    reported.clear();
    assertThrows(UnorderedElementContainingPCDATAException.class, () -> compare(
        "<r l:ordered='false' " + NS + ">t<i/></r>", "<r/>"));
    assertInstanceOf(UnorderedElementContainingPCDATAException.class, reported.get(0));
  }

  @Test
  void equalDocumentsAreReportedEqual() throws Exception {
    assertEquals(null, compare("<r><a x='1'>t</a><b/></r>", "<r><a x='1'>t</a><b/></r>"));
    assertFalse(compare("<r><a>t</a><b/></r>", "<r><b/><a>t</a></r>") == null);
    // content marked to be ignored only counts when the match is not restricted to the rest
    config = new ComparisonConfig();
    Section root1 = load(config.getLeftSelector(), "<r " + NS + "><a>1</a><b l:ignore='true'>x</b></r>");
    Section root2 = load(config.getRightSelector(), "<r " + NS + "><a>1</a></r>");
    assertFalse(NodeCombiner.sectionsMatch(false, false, false, root1, root2, null));
    assertTrue(NodeCombiner.sectionsMatch(true, false, false, root1, root2, null));
  }

  /** A list of records after the head; with every above 0, each every-th record from the first has a new value. */
  private static String list(String head, int n, int every) {
    StringBuilder s = new StringBuilder("<list>").append(head);
    for (int i = 0; i < n; i++) {
      s.append("<rec><n>").append(i).append("</n><v>").append(every > 0 && i % every == 0 ? "new" : "old").append("</v></rec>");
    }
    return s.append("</list>").toString();
  }

  @Test
  void everyThirdRecordChangedTakesTimeInProportionToTheList() throws Exception {
    String a = list("", 3000, 0);
    long single = Long.MAX_VALUE;
    long scattered = Long.MAX_VALUE;
    Document d = null;
    for (int run = 0; run < 3; run++) {
      long start = System.nanoTime();
      compare(a, list("", 3000, 3000));
      long middle = System.nanoTime();
      d = compare(a, list("", 3000, 3));
      single = Math.min(single, middle - start);
      scattered = Math.min(scattered, System.nanoTime() - middle);
    }
    assertEquals("1000", eval(d, "count(/list/rec[@*[local-name()='deltaV2']='A!=B'])"));
    assertEquals("2000", eval(d, "count(/list/rec[@*[local-name()='deltaV2']='A=B'])"));
    assertEquals("new", eval(d, "/list/rec[2998]/v/*[local-name()='textGroup']/*[@*[local-name()='deltaV2']='B']"));
    assertTrue(scattered < 5 * single, scattered + " ns against " + single + " ns for one change");
  }

  @Test
  void aRecordInsertedAtTheHeadIsAddedAndTheOthersKeepTheirPartners() throws Exception {
    String head = "<rec><n>X</n><v>x</v></rec>";
    Document d = compare(list("", 4, 0), list(head, 4, 0));
    assertEquals("B", eval(d, "/list/rec[1]/@*[local-name()='deltaV2']"));
    assertEquals("4", eval(d, "count(/list/rec[@*[local-name()='deltaV2']='A=B'])"));
    d = compare(list("", 4, 0), list(head, 4, 4));
    assertEquals("B", eval(d, "/list/rec[1]/@*[local-name()='deltaV2']"));
    assertEquals("A!=B", eval(d, "/list/rec[2]/@*[local-name()='deltaV2']"));
    assertEquals("0", eval(d, "/list/rec[2]/n"));
    assertEquals("3", eval(d, "count(/list/rec[@*[local-name()='deltaV2']='A=B'])"));
  }

  @Test
  void loadingCountsTheEntriesAndTellsADeltaFromAPlainDocument() throws Exception {
    config = new ComparisonConfig();
    assertThrows(LorsaTiaProcessingException.class, () -> config.getLeftSelector().process(
        new StreamSource(new StringReader("<r><p></r>")), null, new HashMap<>()));
    load(config.getLeftSelector(), "<r a='1'><p>t</p></r>");
    assertEquals(7, config.getLeftSelector().size2());
    assertFalse(config.getLeftSelector().isValid());
    load(config.getRightSelector(), "<r l:deltaV2='A=B' " + NS + "/>");
    assertTrue(config.getRightSelector().isValid());
  }
}
