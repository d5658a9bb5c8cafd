package com.lorsatia.core2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.api.CombinerImplTest;
import com.lorsatia.api.IncorrectAttributeCombineException;
import com.lorsatia.api.KeylessOrderlessModifyException;
import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.NoMatchingItemCombineException;
import com.lorsatia.api.NonMatchingPCDataCombineException;
import com.lorsatia.api.OrderlessDeltaMismatchException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/** Compares two documents, then combines the delta with one of them to get the other. */
class EngineCombineTest {

  private static final String NS = "xmlns:l='http://www.lorsatia.com/ns/well-formed-delta-v1'";
  private static final String ORDERLESS = "l:ordered='false' " + NS;

  private final RecordingErrorListener listener = new RecordingErrorListener();

  private final List<LorsaTiaProcessingException> reported = listener.reported;

  private ComparisonConfig load(String a, String b) throws LorsaTiaProcessingException {
    ComparisonConfig config = new ComparisonConfig();
    config.setErrorListener(listener);
    config.getLeftSelector().process(new StreamSource(new StringReader(a)), listener, new HashMap<>());
    config.getRightSelector().process(new StreamSource(new StringReader(b)), listener, new HashMap<>());
    config.getMapper().putElementAt(0, config.getLeftSelector());
    config.getMapper().putElementAt(1, config.getRightSelector());
    return config;
  }

  private String write(ComparisonConfig config, boolean delta) throws LorsaTiaProcessingException {
    config.getMapper().setOutputEnabled(delta);
    StringWriter out = new StringWriter();
    config.getMapper().write(new StreamResult(out), listener);
    return out.toString();
  }

  private String delta(String a, String b) throws LorsaTiaProcessingException {
    ComparisonConfig config = load(a, b);
    NodeCombiner.combineNodes(config, config.getLeftSelector().getRoot(), config.getRightSelector().getRoot(),
        config.getMapper(), null);
    return write(config, true);
  }

  /** Combines a document with a delta as the public combine() does behind its licence check. */
  private String combine(String input, String delta, boolean forward) throws LorsaTiaException {
    return CombinerImplTest.combineBehindCheck(input, delta, forward);
  }

  private boolean sameXml(String a, String b) throws LorsaTiaProcessingException {
    ComparisonConfig config = load(a, b);
    return NodeCombiner.sectionsMatch(false, false, false, config.getLeftSelector().getRoot(),
        config.getRightSelector().getRoot(), null);
  }

  private void assertRoundTrip(String a, String b) throws LorsaTiaException {
    String d = delta(a, b);
    String forward = combine(a, d, true);
    assertTrue(sameXml(b, forward), forward);
    String backward = combine(b, d, false);
    assertTrue(sameXml(a, backward), backward);
    assertTrue(reported.isEmpty(), reported.toString());
  }

  @Test
  void orderedContentRoundTrips() throws Exception {
    assertRoundTrip("<r><p>one</p><q a='1' k='x'/><s>same</s><d><e/></d>tail</r>",
                    "<r><p>two</p><q a='2' k='x' m='3'/><s>same</s><n>new</n></r>");
  }

  @Test
  void keyedAndOrderlessContentRoundTrips() throws Exception {
    assertRoundTrip("<r " + ORDERLESS + "><i l:key='1'>a</i><i l:key='2'>b</i><i l:key='3'>z</i></r>",
                    "<r " + ORDERLESS + "><i l:key='2'>b</i><i l:key='1'>c</i><i l:key='4'>n</i></r>");
    assertRoundTrip("<r " + ORDERLESS + "><x>1</x><y>2</y><w/></r>",
                    "<r " + ORDERLESS + "><y>2</y><x>1</x><z/></r>");
  }

  @Test
  void versionOneDeltaIsAppliedBothWays() throws Exception {
    String delta = "<r l:delta='WFmodify' " + NS + "><p l:delta='WFmodify'><l:PCDATAmodify><l:PCDATAold>one</l:PCDATAold>"
        + "<l:PCDATAnew>two</l:PCDATAnew></l:PCDATAmodify></p><q l:delta='unchanged'/>"
        + "<l:exchange><l:old><x/></l:old><l:new><y/></l:new></l:exchange><d l:delta='delete'/><n l:delta='add'/></r>";
    String a = "<r><p>one</p><q/><x/><d/></r>";
    String b = "<r><p>two</p><q/><y/><n/></r>";
    for (boolean forward : new boolean[] {true, false}) {
      ComparisonConfig config = load(forward ? a : b, delta);
      Combiner.combineContent(config, config.getLeftSelector().getRoot(), config.getRightSelector().getRoot(),
          forward, config.getMapper());
      String out = write(config, false).replaceAll(" xmlns:\\w+=\"[^\"]*\"", "");
      assertEquals(forward ? b : a, out.substring(out.indexOf("<r>")));
    }
  }

  @Test
  void deltaWithOriginalPositionsIsAppliedInTheOtherDocumentsOrder() throws Exception {
    String delta = "<r l:deltaV2='A!=B' " + ORDERLESS + ">"
        + "<y l:deltaV2='A=B' l:original-position='A=2,B=1'>2</y><x l:deltaV2='A=B' l:original-position='A=1,B=2'>1</x>"
        + "<w l:deltaV2='A' l:original-position='A=3'/><z l:deltaV2='B' l:original-position='B=3'/></r>";
    String forward = combine("<r " + ORDERLESS + "><x>1</x><y>2</y><w/></r>", delta, true);
    assertEquals("<y>2</y><x>1</x><z/>", forward.substring(forward.indexOf("<y>"), forward.indexOf("</r>")));
    String backward = combine("<r " + ORDERLESS + "><y>2</y><x>1</x><z/></r>", delta, false);
    assertEquals("<x>1</x><y>2</y><w/>", backward.substring(backward.indexOf("<x>"), backward.indexOf("</r>")));

    // the same in the version 1 format
    ComparisonConfig config = load("<r " + ORDERLESS + "><x>1</x><y>2</y><w/></r>", "<r l:delta='unorderedWFmodify' "
        + ORDERLESS + "><y l:delta='unchanged' l:original-position='A=2,B=1'>2</y><x l:delta='unchanged' "
        + "l:original-position='A=1,B=2'>1</x><w l:delta='delete' l:original-position='A=3'/>"
        + "<z l:delta='add' l:original-position='B=3'/></r>");
    TreeComparator.mergeOrderless(config, config.getLeftSelector().getRoot(), config.getRightSelector().getRoot(),
        true, config.getMapper());
    String v1 = write(config, false);
    assertEquals("<y>2</y><x>1</x><z/>", v1.substring(v1.indexOf("<y>"), v1.indexOf("</r>")));
  }

  private void assertRefused(Class<? extends LorsaTiaProcessingException> type, String input, String delta) {
    assertThrows(type, () -> combine(input, delta, true));
  }

  @Test
  void deltaThatDoesNotFitItsInputIsReported() {
    String changedText = "<l:textGroup l:deltaV2='A!=B'><l:text l:deltaV2='A'>one</l:text><l:text l:deltaV2='B'>two</l:text></l:textGroup>";
    assertRefused(NonMatchingPCDataCombineException.class, "<r><p>other</p></r>",
        "<r l:deltaV2='A!=B' " + NS + "><p l:deltaV2='A!=B'>" + changedText + "</p></r>");
    assertRefused(NoMatchingItemCombineException.class, "<r><p/></r>",
        "<r l:deltaV2='A!=B' " + NS + "><p l:deltaV2='A=B'/><q l:deltaV2='A=B'/></r>");
    assertRefused(IncorrectAttributeCombineException.class, "<r><q a='5'/></r>",
        "<r l:deltaV2='A!=B' " + NS + "><q l:deltaV2='A!=B'><l:attributes l:deltaV2='A!=B'>"
        + "<dxa:a xmlns:dxa='http://www.lorsatia.com/ns/non-namespaced-attribute' l:deltaV2='A!=B'>"
        + "<l:attributeValue l:deltaV2='A'>1</l:attributeValue><l:attributeValue l:deltaV2='B'>2</l:attributeValue>"
        + "</dxa:a></l:attributes></q></r>");
    assertRefused(OrderlessDeltaMismatchException.class, "<r " + ORDERLESS + "><x>1</x></r>",
        "<r l:deltaV2='A!=B' " + ORDERLESS + "><x l:deltaV2='A'>2</x></r>");
    assertRefused(KeylessOrderlessModifyException.class, "<r " + ORDERLESS + "><x>1</x></r>",
        "<r l:deltaV2='A!=B' " + ORDERLESS + "><x l:deltaV2='A!=B'>" + changedText + "</x></r>");
  }
}
