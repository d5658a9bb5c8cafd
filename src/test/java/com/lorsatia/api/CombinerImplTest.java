package com.lorsatia.api;

import static com.lorsatia.api.ComparatorImplTest.deltaBehindCheck;
import static com.lorsatia.api.ComparatorImplTest.equalBehindCheck;
import static com.lorsatia.api.ComparatorImplTest.prepareBriefcase;
import static com.lorsatia.api.ComparatorImplTest.source;
import static com.lorsatia.api.ComparatorImplTest.unreadable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.core2.ComparisonConfig;

import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;

public class CombinerImplTest {

  /** The work of combine() after its licence check, on the same objects; forward gives B from A, backward A from B. */
  public static String combineBehindCheck(String input, String delta, boolean forward) throws LorsaTiaException {
    ComparisonConfig briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    CombinerImpl combiner = new CombinerImpl(briefcase, null, null, null);
    combiner.setErrorListener(prepareBriefcase(briefcase));
    combiner.setFeature("http://www.lorsatia.com/api/feature/isForward", forward);
    combiner.processInputs(source(input), source(delta));
    StringWriter out = new StringWriter();
    combiner.combineInputs(new StreamResult(out));
    return out.toString();
  }

  @Test
  void publicCombineIsRefusedWithoutReadingTheInputs() throws Exception {
    XMLCombiner combiner = XMLCombinerFactory.newInstance().newXMLCombiner();
    assertEquals(CombinerImpl.class, combiner.getClass());
    assertThrows(SecurityException.class,
        () -> combiner.combine(unreadable(), unreadable(), new StreamResult(new StringWriter())));
    RunnableXMLCombiner runnable = new CombinerImpl(BriefcaseFactory.newInstance().newBriefcase(), unreadable(),
        unreadable(), new StreamResult(new StringWriter()));
    assertThrows(SecurityException.class, runnable::run);
  }

  @Test
  void documentAndItsDeltaGiveTheOtherDocument() throws Exception {
    String a = "<doc><p>one</p><p>two</p></doc>";
    String b = "<doc><p>one</p><p>three</p><p>four</p></doc>";
    String result = combineBehindCheck(a, deltaBehindCheck(a, b), true);
    // the writer declares its prefixes on the root element; they are not content
    assertEquals(b, result.substring(result.indexOf("<doc")).replaceAll(" xmlns:\\w+=\"[^\"]*\"", ""));
  }

  /** Combines a with delta(a, b) and b backwards with it: each result parses and equals the other document. */
  private static void assertCombinesBothWays(String a, String b) throws LorsaTiaException {
    String delta = deltaBehindCheck(a, b);
    String forward = combineBehindCheck(a, delta, true);
    assertTrue(equalBehindCheck(b, forward), forward);
    String backward = combineBehindCheck(b, delta, false);
    assertTrue(equalBehindCheck(a, backward), backward);
  }

  @Test
  void combinedDocumentDeclaresTheDeltaPrefix() throws Exception {
    String r = "<r xmlns:l='http://www.lorsatia.com/ns/well-formed-delta-v1'>";
    assertCombinesBothWays(r + "<i l:key='k1'>a</i><i l:key='k2'>b</i></r>", r + "<i l:key='k2'>b</i><i l:key='k1'>c</i></r>");
  }

  @Test
  void deltaWithOrderlessRootIsCombined() throws Exception {
    String r = "<r l:ordered='false' xmlns:l='http://www.lorsatia.com/ns/well-formed-delta-v1' v=";
    assertCombinesBothWays(r + "'1'><a>1</a><b>2</b><c/></r>", r + "'2'><b>2</b><a>1</a><d/></r>");
  }

  @Test
  void orderlessElementBelowAnOrderedRootIsCombined() throws Exception {
    String set = "<doc><set l:ordered='false' xmlns:l='http://www.lorsatia.com/ns/well-formed-delta-v1'>";
    assertCombinesBothWays(set + "<m l:key='1'>x</m><m l:key='2'>y</m></set><tail/></doc>",
        set + "<m l:key='2'>y</m><m l:key='1'>z</m></set><tail/></doc>");
  }

  @Test
  void theInputIsReadAsTheDeltaWasMadeWithOrWithoutWhitespaceText() throws Exception {
    String a = "<r>\n  <p>a</p>\n</r>";
    String b = "<r><p>b</p></r>";
    assertEquals(b, withoutPrefixes(combineBehindCheck(a, deltaBehindCheck(a, b), true)));
    ComparisonConfig briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    ComparatorImpl comparator = ComparatorImplTest.comparatorWithBriefcase(briefcase);
    comparator.setFeature("http://www.lorsatia.com/api/feature/ignoreEmptyText", false);
    String delta = deltaBehindCheck(comparator, briefcase, source(a), source(b));
    assertEquals(b, withoutPrefixes(combineBehindCheck(a, delta, true)));
    assertEquals(a, withoutPrefixes(combineBehindCheck(b, delta, false)));
  }

  /** The combined document from its root element on, without the prefixes the writer declares there. */
  private static String withoutPrefixes(String result) {
    return result.substring(result.indexOf("<r")).replaceAll(" xmlns:\\w+=\"[^\"]*\"", "");
  }

  @Test
  void plainDocumentAsDeltaIsRefused() {
    NotADeltaFileException e = assertThrows(NotADeltaFileException.class,
        () -> combineBehindCheck("<doc/>", "<doc/>", true));
    assertEquals(50, e.getErrorCode());
  }

  @Test
  void deltaAsInputIsRefused() throws Exception {
    String delta = deltaBehindCheck("<doc><p>one</p></doc>", "<doc><p>two</p></doc>");
    assertThrows(CannotCompareDeltaException.class, () -> combineBehindCheck(delta, delta, true));
  }

  @Test
  void featureOfTheCombiner() throws Exception {
    XMLCombiner combiner = XMLCombinerFactory.newInstance().newXMLCombiner();
    String forward = "http://www.lorsatia.com/api/feature/isForward";
    combiner.setFeature(forward, false);
    assertEquals(false, combiner.getFeature(forward));
    assertThrows(XMLCombinerConfigurationException.class, () -> combiner.setFeature("unknown", true));
  }
}
