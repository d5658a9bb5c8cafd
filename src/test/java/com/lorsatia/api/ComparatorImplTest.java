package com.lorsatia.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core.RethrowingComparatorErrorHandler;
import com.lorsatia.core2.DiffEngine;
import com.lorsatia.core2.NodeCombiner;
import com.lorsatia.core2.ResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class ComparatorImplTest {

  static StreamSource source(String xml) {
    return new StreamSource(new StringReader(xml), "memory:" + xml.hashCode());
  }

  /** A source that fails the test if anything reads it. */
  static StreamSource unreadable() {
    return new StreamSource(new InputStream() {
      @Override
      public int read() throws IOException {
        throw new AssertionError("the input was read");
      }
    });
  }

  /**
   * Sets a briefcase up as compare() and combine() set it up before their licence checks.
   * @return the error listener set on the briefcase
   */
  static ErrorListener prepareBriefcase(ComparisonConfig briefcase) {
    ErrorListener listener = new RethrowingComparatorErrorHandler();
    briefcase.getContentHandler().deactivate();
    briefcase.getMatcher().init();
    briefcase.setErrorListener(listener);
    return listener;
  }

  /** The briefcase's result writer over the two loaded documents, as compare() and combine() set it up. */
  static ResultWriter resultWriter(ComparisonConfig briefcase, DiffEngine first, DiffEngine second) {
    briefcase.reset();
    ResultWriter writer = briefcase.getMapper();
    writer.putElementAt(0, first);
    writer.putElementAt(1, second);
    writer.clear();
    return writer;
  }

  /** A comparator with its own briefcase, set up as compare() sets it up before the licence check. */
  static ComparatorImpl comparatorWithBriefcase(ComparisonConfig briefcase) {
    ComparatorImpl comparator = new ComparatorImpl(briefcase, null, null, null);
    comparator.prepareComparison();
    return comparator;
  }

  /** The work of compare() after its licence check (no node limit), on the same objects. */
  static String deltaBehindCheck(String xml1, String xml2) throws LorsaTiaProcessingException {
    return CoreComparisonBehindCheck.delta(source(xml1), source(xml2));
  }

  /** The same on a comparator and its briefcase, from compare()'s set-up on (its licence check left out). */
  static String deltaBehindCheck(ComparatorImpl comparator, ComparisonConfig briefcase, Source source1,
      Source source2) throws LorsaTiaProcessingException {
    comparator.prepareComparison();
    comparator.compareDocuments(source1, source2, -1);
    DiffEngine first = (DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC1);
    DiffEngine second = (DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC2);
    ResultWriter comparison = resultWriter(briefcase, first, second);
    if (NodeCombiner.sectionsMatch(false, false, false, first.getRoot(), second.getRoot(), null)) {
      comparison.insertNodeAt(0, first.getRoot());
    } else {
      NodeCombiner.combineNodes(briefcase, first.getRoot(), second.getRoot(), comparison, null);
    }
    comparison.setOutputEnabled(true);
    StringWriter out = new StringWriter();
    comparison.write(new StreamResult(out), comparator.getErrorListener());
    return out.toString();
  }

  /** The work of isEqual() after its licence check. */
  static boolean equalBehindCheck(String xml1, String xml2) throws LorsaTiaProcessingException {
    ComparisonConfig briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    return equalBehindCheck(comparatorWithBriefcase(briefcase), briefcase, xml1, xml2);
  }

  static boolean equalBehindCheck(ComparatorImpl comparator, ComparisonConfig briefcase, String xml1, String xml2)
      throws LorsaTiaProcessingException {
    comparator.prepareComparison();
    comparator.compareDocuments(source(xml1), source(xml2), -1);
    return NodeCombiner.sectionsMatch(false, false, false,
        ((DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC1)).getRoot(),
        ((DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC2)).getRoot(), null);
  }

  @Test
  void publicCompareIsRefusedWithoutReadingTheInputs() throws Exception {
    XMLComparator comparator = XMLComparatorFactory.newInstance().newXMLComparator();
    assertEquals(ComparatorImpl.class, comparator.getClass());
    assertThrows(SecurityException.class,
        () -> comparator.compare(unreadable(), unreadable(), new StreamResult(new StringWriter())));
    assertThrows(SecurityException.class, () -> comparator.isEqual(unreadable(), unreadable()));
  }

  @Test
  void licenceCheckRefusesThroughTheErrorListener() {
    ComparisonConfig briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    ComparatorImpl comparator = comparatorWithBriefcase(briefcase);
    NoLicenseInstalledException e =
        assertThrows(NoLicenseInstalledException.class, comparator::loadLicense);
    assertEquals("LorsaTia", e.getProductName());
    assertEquals(8, e.getErrorCode());
    assertTrue(comparator.getErrorListener().getFatalDetected());
  }

  @Test
  void deltaOfTwoDocuments() throws Exception {
    String delta = deltaBehindCheck("<doc><p>one</p><p>two</p></doc>",
        "<doc><p>one</p><p>three</p><p>four</p></doc>");
    assertTrue(delta.contains("deltaV2=\"A!=B\""), delta);
    assertTrue(delta.contains("three") && delta.contains("four") && delta.contains("two"), delta);
  }

  @Test
  void equalDocumentsAreEqual() throws Exception {
    assertTrue(equalBehindCheck("<doc><p a=\"1\">one</p></doc>", "<doc><p a=\"1\">one</p></doc>"));
    assertFalse(equalBehindCheck("<doc><p a=\"1\">one</p></doc>", "<doc><p a=\"2\">one</p></doc>"));
  }

  @Test
  void oneBriefcaseComparesAgainAfterASuccessAndAfterAFailure() throws Exception {
    ComparisonConfig briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    ComparatorImpl comparator = comparatorWithBriefcase(briefcase);
    String a = "<doc>\n  <p>one</p>\n  <q/>\n</doc>";
    String b = "<doc>\n  <p>two</p>\n  <q/>\n</doc>";
    String first = deltaBehindCheck(comparator, briefcase, source(a), source(b));
    assertEquals(first, deltaBehindCheck(comparator, briefcase, source(a), source(b)));
    assertThrows(DifferentRootElementException.class, () -> equalBehindCheck(comparator, briefcase, "<a/>", "<b/>"));
    assertEquals(first, deltaBehindCheck(comparator, briefcase, source(a), source(b)));
    assertTrue(equalBehindCheck(comparator, briefcase, "<a>1</a>", "<a>1</a>"));
  }

  @Test
  void unchangedElementsKeepTheirAttributes() throws Exception {
    assertTrue(deltaBehindCheck("<doc v='1'><a x='1'>t</a></doc>", "<doc v='1'><a x='1'>t</a></doc>")
        .contains("lorsatia:deltaV2=\"A=B\" v=\"1\""));
    String a = "<doc><a x='1'>t</a><b>1</b></doc>";
    String b = "<doc><a x='1'>t</a><b>2</b></doc>";
    String delta = deltaBehindCheck(a, b);
    assertTrue(delta.contains("<a lorsatia:deltaV2=\"A=B\" x=\"1\">t</a>"), delta);
    assertTrue(CombinerImplTest.combineBehindCheck(a, delta, true).endsWith("><a x=\"1\">t</a><b>2</b></doc>"));
  }

  @Test
  void ignoreEmptyTextFeatureSelectsWhetherWhitespaceTextCounts() throws Exception {
    String indented = "<cat>\n  <a/>\n</cat>";
    ComparisonConfig briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    ComparatorImpl comparator = comparatorWithBriefcase(briefcase);
    assertTrue(equalBehindCheck(comparator, briefcase, indented, "<cat><a/></cat>"));
    comparator.setFeature("http://www.lorsatia.com/api/feature/ignoreEmptyText", false);
    assertFalse(equalBehindCheck(comparator, briefcase, indented, "<cat><a/></cat>"));
    String delta = deltaBehindCheck(comparator, briefcase, source(indented), source("<cat><a/></cat>"));
    assertTrue(delta.contains("<cat ") && delta.contains("lorsatia:deltaV2=\"A!=B\""), delta);
    assertFalse(delta.contains("WFmodify"), delta);
  }

  @Test
  void deltaAsInputIsRefused() throws Exception {
    String delta = deltaBehindCheck("<doc><p>one</p></doc>", "<doc><p>two</p></doc>");
    assertThrows(CannotCompareDeltaException.class, () -> equalBehindCheck(delta, "<doc/>"));
  }

  @Test
  void differentRootElementsAreRefused() {
    DifferentRootElementException e =
        assertThrows(DifferentRootElementException.class, () -> equalBehindCheck("<a/>", "<b/>"));
    assertEquals(4, e.getErrorCode());
  }

  @Test
  void documentOverTheNodeLimitIsRefused() {
    ComparisonConfig briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    NodeCapacityExceededException e = assertThrows(NodeCapacityExceededException.class,
        () -> comparatorWithBriefcase(briefcase).compareDocuments(source("<a><b/><c/></a>"), source("<a/>"), 1));
    assertEquals(1, e.getLicensedCapacity());
    assertEquals(((DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC1)).size2(), e.getRequiredCapacity());
  }

  @Test
  void featuresAndProperties() throws Exception {
    XMLComparatorFactory factory = XMLComparatorFactory.newInstance();
    assertTrue(factory.getFeature(SAXSource.FEATURE));
    XMLComparator comparator = factory.newXMLComparator();
    String fullDelta = "http://www.lorsatia.com/api/feature/isFullDelta";
    assertFalse(comparator.getFeature(fullDelta));
    comparator.setFeature(fullDelta, true);
    assertTrue(comparator.getFeature(fullDelta));
    assertThrows(XMLComparatorConfigurationException.class,
        () -> comparator.setFeature("http://xml.org/sax/features/namespaces", false));
    assertThrows(XMLComparatorConfigurationException.class, () -> comparator.getFeature("unknown"));
    assertThrows(XMLComparatorConfigurationException.class, () -> comparator.setProperty("p", "v"));
  }

  @Test
  void filterAndRunnableComparatorReachTheSameCheck() throws Exception {
    XMLComparatorFilter filter = XMLComparatorFactory.newInstance().newXMLComparatorFilter();
    filter.setInput1InputSource(new InputSource(new StringReader("<a/>")));
    filter.setInput2InputSource(new InputSource(new StringReader("<a/>")));
    assertThrows(SecurityException.class, () -> filter.parse((InputSource) null));

    Source s = source("<a/>");
    RunnableXMLComparator runnable = new ComparatorImpl(BriefcaseFactory.newInstance().newBriefcase(), s, s,
        new StreamResult(new StringWriter()));
    assertThrows(SecurityException.class, runnable::run);
    assertThrows(LorsaTiaProcessingException.class, () -> ((ComparatorImpl) XMLComparatorFactory.newInstance()
        .newXMLComparator()).runNow());
  }

  @Test
  void licenceSettersInstallNothing() {
    XMLComparator comparator = new ComparatorImpl();
    assertThrows(LicenseContentException.class, () -> comparator.setRedistributionLicenseContent(new long[] {1L}));
    assertThrows(LicenseContentException.class, () -> comparator.setLicenseServer("127.0.0.1", 1));
  }
}
