package com.lorsatia.cores9api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.api.CoreComparisonBehindCheck;
import com.lorsatia.core.PipelineIOIdentifier;
import com.lorsatia.core.framework.DocumentProgressAdapter;
import com.lorsatia.cores9api.DocumentComparator.ExtensionPoint;
import com.lorsatia.framework.progress.IPipelineProgressListener;

import java.io.StringReader;
import java.util.Collections;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XsltTransformer;

import org.junit.jupiter.api.Test;

class DocumentComparatorTest {

  private static final String A = "<doc><p>one</p></doc>";
  private static final String B = "<doc><p>two</p></doc>";

  static XdmNode parse(Processor processor, String xml) throws Exception {
    return processor.newDocumentBuilder().build(new StreamSource(new StringReader(xml)));
  }

  @Test
  void aPublicCompareIsRefusedWithoutALicence() throws Exception {
    Processor processor = new Processor(false);
    DocumentComparator comparator = new DocumentComparator(processor);
    // This is the LicenseException from this package; no Saxon one is imported.
    assertThrows(LicenseException.class, () -> comparator.compare(parse(processor, A), parse(processor, B)));
  }

  @Test
  void theExtensionFunctionOfItsStylesheetsReachesTheSameCheck() throws Exception {
    Processor processor = new Processor(false);
    // The stylesheet's dc:compareNodes call relies on this constructor having run against the same
    // processor.
    new DocumentComparator(processor);
    XsltTransformer transformer = processor.newXsltCompiler().compile(new StreamSource(new StringReader(
        "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
        + " xmlns:dc='http://www.lorsatia.com/ns/document-comparator'>"
        + "<xsl:template match='/'><r><xsl:copy-of select=\"dc:compareNodes(/doc, /doc, 'x')\"/></r></xsl:template>"
        + "</xsl:stylesheet>"))).load();
    transformer.setInitialContextNode(parse(processor, A));
    transformer.setDestination(processor.newSerializer(new java.io.StringWriter()));
    SaxonApiException e = assertThrows(SaxonApiException.class, transformer::transform);
    Throwable cause = e;
    // Saxon wraps the failure, so the whole cause chain is searched for the licence refusal.
    while (cause != null && !(cause instanceof LicenseException)) {
      cause = cause.getCause();
    }
    assertTrue(cause instanceof LicenseException, String.valueOf(e));
  }

  @Test
  void behindTheCheckTheExtensionPointsAndTheCoreComparisonGiveTheDelta() throws Exception {
    DCPConfiguration dcp = new DCPConfiguration(DXPConfigurationS9Test.resource("test.dcp"));
    // The '!' override shows up in the delta text as ONE! and TWO!.
    dcp.generate(null, Collections.singletonMap("author", "!"));
    DocumentComparator comparator = dcp.getDocumentComparator();
    FilterStepHelper helper = comparator.getFilterStepHelper();
    FilterChain output = helper.newFilterChain();
    FilterStep mark = helper.newFilterStep(DXPConfigurationS9Test.resource("mark.xsl"), "mark");
    mark.setParameterValue("mark", new XdmAtomicValue("final"));
    output.addStep(mark);
    comparator.setExtensionPoint(ExtensionPoint.OUTPUT_FINAL, output);

    PipelinedComparatorS9 core = comparator.applyExtensionPoints();
    Processor processor = dcp.processor;
    // Each side runs through its own input chain under its own identifier before the core
    // comparison.
    XdmNode a = core.runInput(parse(processor, A), core.getInput1FilterChain(), PipelineIOIdentifier.INPUT_A);
    XdmNode b = core.runInput(parse(processor, B), core.getInput2FilterChain(), PipelineIOIdentifier.INPUT_B);
    XdmNode delta = parse(processor, CoreComparisonBehindCheck.delta(
        PipelinedComparatorS9.engineSource(a), PipelinedComparatorS9.engineSource(b)));
    // The output chain holds the mark step set at OUTPUT_FINAL, so its parameter shows in the
    // result.
    String result = core.runChain(core.getOutputFilterChain(), delta, PipelineIOIdentifier.RESULT).toString();
    assertTrue(result.contains("mark=\"final\""), result);
    assertTrue(result.contains("deltaV2=\"A\">ONE!<") && result.contains("deltaV2=\"B\">TWO!<"), result);
  }

  @Test
  void theStagesReportedCountTheSubChainsThatTheInputRunsReport() throws Exception {
    DCPConfiguration dcp = new DCPConfiguration(DXPConfigurationS9Test.resource("test.dcp"));
    dcp.generate(null, Collections.emptyMap());
    DocumentComparator comparator = dcp.getDocumentComparator();
    int[] started = new int[1];
    comparator.addProgressListener(new DocumentProgressAdapter(new IPipelineProgressListener() {
      public void stages(int stages) { }
      // Only the latest started count is kept; after both inputs it is the total so far.
      public void started(int startedCount, int completed, String details) { started[0] = startedCount; }
      public void completed(int startedCount, int completed, String details) { }
    }));
    PipelinedComparatorS9 core = comparator.applyExtensionPoints();
    core.runInput(parse(dcp.processor, A), core.getInput1FilterChain(), PipelineIOIdentifier.INPUT_A);
    core.runInput(parse(dcp.processor, B), core.getInput2FilterChain(), PipelineIOIdentifier.INPUT_B);
    // each input's sub-chain and its filter; then the two loads, the comparison and the save
    assertEquals(4, started[0]);
    // The remaining four are the two loads, the comparison and the save.
    assertEquals(started[0] + 4, core.getNumberOfProgressStages());
  }
}
