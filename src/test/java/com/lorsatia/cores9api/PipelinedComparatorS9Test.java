package com.lorsatia.cores9api;

import static com.lorsatia.cores9api.DocumentComparatorTest.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.api.CoreComparisonBehindCheck;
import com.lorsatia.core.PipelineIOIdentifier;
import com.lorsatia.cores9api.config.LexicalPreservationConfig;
import com.lorsatia.cores9api.config.PresetPreservationMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XdmNode;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class PipelinedComparatorS9Test {

  private static final String A = "<doc><p>one</p><note>first</note></doc>";
  private static final String B = "<doc><p>two</p><note>second</note></doc>";

  private final Processor processor = new Processor(false);

  private PipelinedComparatorS9 generated() throws Exception {
    return new DXPConfigurationS9(DXPConfigurationS9Test.resource("pipeline.dxp")).generate(null, null, processor);
  }

  @Test
  void aPublicCompareIsRefusedWithoutALicence() throws Exception {
    PipelinedComparatorS9 comparator = generated();
    assertThrows(LicenseException.class, () -> comparator.compare(parse(processor, A), parse(processor, B)));
    assertThrows(LicenseException.class, () -> comparator.compare(new InputSource(new StringReader(A)),
        new InputSource(new StringReader(B)), new StreamResult(new StringWriter())));
  }

  @Test
  void behindTheCheckTheChainsAndTheCoreComparisonGiveTheFilteredDelta() throws Exception {
    PipelinedComparatorS9 comparator = generated();
    XdmNode a = comparator.runInput(parse(processor, A), comparator.getInput1FilterChain(), PipelineIOIdentifier.INPUT_A);
    XdmNode b = comparator.runInput(parse(processor, B), comparator.getInput2FilterChain(), PipelineIOIdentifier.INPUT_B);
    XdmNode delta = parse(processor, CoreComparisonBehindCheck.delta(
        PipelinedComparatorS9.engineSource(a), PipelinedComparatorS9.engineSource(b)));
    String result = comparator.runChain(comparator.getOutputFilterChain(), delta, PipelineIOIdentifier.RESULT).toString();
    assertFalse(result.contains("note"), result);
    assertTrue(result.contains("mark=\"filtered\""), result);
    assertTrue(result.contains("deltaV2=\"A\">one<") && result.contains("deltaV2=\"B\">two<"), result);
  }

  @Test
  void behindTheCheckTwoElementNodesCompareAsDocumentsBuiltFromThem() throws Exception {
    PipelinedComparatorS9 comparator = new PipelinedComparatorS9(processor);
    XdmNode a = comparator.asDocument(element("<r>\n  <doc>\n    <p>one</p>\n  </doc>\n</r>"));
    XdmNode b = comparator.asDocument(element("<r><doc><p>two</p></doc></r>"));
    String delta = CoreComparisonBehindCheck.delta(PipelinedComparatorS9.engineSource(a), PipelinedComparatorS9.engineSource(b));
    assertTrue(delta.contains("<doc ") && delta.contains("deltaV2=\"A\">one<") && delta.contains("deltaV2=\"B\">two<"), delta);
    assertThrows(LicenseException.class, () -> comparator.compare(element("<r><doc/></r>"), element("<r><doc/></r>")));
  }

  private XdmNode element(String xml) throws Exception {
    return (XdmNode) processor.newXPathCompiler().evaluateSingle("/*/*", parse(processor, xml));
  }

  @Test
  void theNumberOfStagesIsReportedFirstAndCountsTheLoadsAndTheSave() throws Exception {
    PipelinedComparatorS9 comparator = generated();
    final List<String> events = new ArrayList<String>();
    comparator.addProgressListener((PipelineProgressListener) java.lang.reflect.Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] { PipelineProgressListener.class },
        (proxy, method, args) -> events.add(method.getName() + (args != null && args[0] instanceof Integer ? args[0] : ""))));
    assertThrows(LicenseException.class, () -> comparator.compare(new InputSource(new StringReader(A)),
        new InputSource(new StringReader(B)), new StreamResult(new StringWriter())));
    // two loads, the input filter for each input, the comparison, the output filter, the save
    assertEquals(List.of("reportNumberOfStages7", "reportLoadStart"), events.subList(0, 2));
    events.clear();
    assertThrows(LicenseException.class, () -> comparator.compare(parse(processor, A), parse(processor, B)));
    assertEquals(List.of("reportNumberOfStages4", "reportFilterStart"), events.subList(0, 2));
  }

  @Test
  void progressOfTheChainsAndTheHeartbeatReachTheListeners() throws Exception {
    PipelinedComparatorS9 comparator = generated();
    final List<String> events = new ArrayList<String>();
    PipelineProgressListener recorder = (PipelineProgressListener) java.lang.reflect.Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] { PipelineProgressListener.class },
        (proxy, method, args) -> events.add(method.getName()));
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream err = System.err;
    System.setErr(new PrintStream(printed, true));
    try {
      comparator.addProgressListener(new PipelineProgressTextReporter());
      comparator.addProgressListener(recorder);
      comparator.runInput(parse(processor, A), null, PipelineIOIdentifier.INPUT_A);
      assertFalse(printed.toString().contains("Starting filter"), printed.toString());
      PipelineProgressTextReporter incidentals = new PipelineProgressTextReporter();
      incidentals.setReportIncidentals(true);
      DCPipelineProgressTextReporter documentIncidentals = new DCPipelineProgressTextReporter();
      documentIncidentals.setReportIncidentals(true);
      comparator.addProgressListener(incidentals);
      comparator.addProgressListener(documentIncidentals);
      comparator.runInput(parse(processor, A), null, PipelineIOIdentifier.INPUT_A);
    } finally {
      System.setErr(err);
    }
    assertEquals(List.of("reportFilterStart", "reportFilterFinish"), events.subList(0, 2));
    assertTrue(printed.toString().contains("INPUT_A.filter1"), printed.toString());
    assertTrue(printed.toString().contains("Starting filter INPUT_A/1"), printed.toString());
    assertTrue(printed.toString().contains("Filter started: INPUT_A/1"), printed.toString());
    new PipelinedComparatorS9Closure2(comparator, List.of(recorder)).heartbeatEvent();
    assertEquals("reportCompareHeartbeat", events.get(4));
  }

  @Test
  void lexicalPreservationMarksUpTheInputsAsTheyAreLoaded() throws Exception {
    PipelinedComparatorS9 comparator = new PipelinedComparatorS9(processor);
    comparator.setLexicalPreservationConfig(new LexicalPreservationConfig(PresetPreservationMode.BASE));
    String loaded = comparator.load(new InputSource(new StringReader(
        "<!DOCTYPE doc [<!ENTITY e 'ent'>]><doc><![CDATA[x<y]]>&e;</doc>")), PipelineIOIdentifier.INPUT_A).toString();
    assertTrue(loaded.contains("<preserve:cdata>x&lt;y</preserve:cdata>"), loaded);
    assertTrue(loaded.contains("<er:e>ent</er:e>"), loaded);
  }
}
