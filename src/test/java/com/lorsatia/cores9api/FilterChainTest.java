package com.lorsatia.cores9api;

import static com.lorsatia.cores9api.DocumentComparatorTest.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.core.PipelineIOIdentifier;
import com.lorsatia.pipe.filters.NormalizeSpace;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.om.Sequence;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmNode;

import org.junit.jupiter.api.Test;
import org.xml.sax.EntityResolver;

class FilterChainTest {

  private final Processor processor = new Processor(false);

  private String eval(XdmNode node, String xpath) throws Exception {
    XPathCompiler xpc = processor.newXPathCompiler();
    xpc.declareNamespace("p", "urn:test:p");
    return xpc.evaluateSingle(xpath, node).getStringValue();
  }

  private FilterStepHelper helper() throws Exception {
    return new FilterStepHelper(processor, (EntityResolver) null, (URIResolver) null);
  }

  private File stylesheet(String name) throws Exception {
    return new File(getClass().getResource(name).toURI());
  }

  /** Records each progress call as "method location". */
  private PipelineProgressListener recorder(List<String> heard) {
    return (PipelineProgressListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {PipelineProgressListener.class},
        (proxy, method, args) -> { heard.add(method.getName() + " " + args[0]); return null; });
  }

  @Test
  void chainAppliesXsltThenSaxStepWhereConditionHolds() throws Exception {
    FilterStepHelper helper = helper();
    FilterStep label = helper.newFilterStep(stylesheet("label.xsl"), "label");
    label.setParameterValue("label", "L1");
    label.setParameterValue("{urn:test:p}extra", "<note>kept</note>");
    FilterStep normalize = helper.newFilterStep(NormalizeSpace.class, "normalize");
    normalize.setParameterValue("normalizeAttValues", "true");
    normalize.compileCondition("/doc/@go = 'yes'");
    FilterChain chain = helper.newFilterChain();
    chain.addStep(label);
    chain.addStep(normalize);

    List<String> heard = new ArrayList<String>();
    RunnableFilterChain run = new RunnableFilterChain(chain, PipelineIOIdentifier.INPUT_A);
    run.setProgressListeners(Collections.singletonList(recorder(heard)));
    XdmNode out = run.run(parse(processor, "<doc go='yes'><item note='  a   b '/></doc>"));

    assertEquals("L1", eval(out, "/doc/@label"));
    assertEquals("kept", eval(out, "/doc/note"));
    assertEquals("a b", eval(out, "/doc/item/@note"));
    assertEquals(List.of("reportFilterStart INPUT_A/1:label", "reportFilterFinish INPUT_A/1:label",
        "reportFilterStart INPUT_A/2:normalize", "reportFilterFinish INPUT_A/2:normalize"), heard);

    heard.clear();
    out = run.run(parse(processor, "<doc go='no'><item note='  a   b '/></doc>"));
    assertEquals("  a   b ", eval(out, "/doc/item/@note"));
    assertEquals("reportFilterOrSubchainSkipped INPUT_A/2:normalize", heard.get(2));
  }

  @Test
  void eachKindOfStepRunsAlone() throws Exception {
    FilterStepHelper helper = helper();
    XdmNode doc = parse(processor, "<doc><item note=' a  b'/></doc>");
    FilterStep url = helper.newFilterStep(getClass().getResource("label.xsl"), "url");
    url.setParameterValue("label", "U");
    assertEquals("U", eval(url.applyFilter(doc), "/doc/@label"));
    FilterStep compiled = helper.newFilterStep(
        processor.newXsltCompiler().compile(new StreamSource(stylesheet("label.xsl"))), "compiled");
    assertEquals("none", eval(compiled.applyFilter(doc), "/doc/@label"));
    FilterStep sax = helper.newFilterStep(new NormalizeSpace(), "sax");
    sax.setParameterValue("normalizeAttValues", "true");
    assertEquals("a b", eval(sax.applyFilter(doc), "/doc/item/@note"));
  }

  @Test
  void xsltStepGivesStylesheetDefaultsByClarkName() throws Exception {
    FilterStep label = helper().newFilterStep(stylesheet("label.xsl"), "label");
    assertEquals("none", ((Sequence) label.getParameterValue("label")).head().getStringValue());
    assertEquals("default-extra", ((Sequence) label.getParameterValue("{urn:test:p}extra")).head().getStringValue());
  }

  @Test
  void failingStepInSubchainReportsItsNameAndLocation() throws Exception {
    FilterStepHelper helper = helper();
    FilterChain sub = helper.newFilterChain("sub");
    sub.addStep(helper.newFilterStep(stylesheet("fail.xsl"), "refuse"));
    FilterChain chain = helper.newFilterChain();
    chain.addStep(helper.newFilterStep(stylesheet("label.xsl"), "label"));
    chain.addStep(sub);
    List<String> heard = new ArrayList<String>();
    RunnableFilterChain run = new RunnableFilterChain(chain, PipelineIOIdentifier.RESULT);
    run.setProgressListeners(Collections.singletonList(recorder(heard)));

    FilterProcessingSingleException e = assertThrows(FilterProcessingSingleException.class,
        () -> run.run(parse(processor, "<doc/>")));
    assertTrue(e.getMessage().contains("RESULT/2:sub/1:refuse"), e.getMessage());
    assertEquals(PipelineIOIdentifier.RESULT, e.getLocationId());
    assertEquals(1, e.getAggregatePosition());
    assertTrue(e.getFilterSource().endsWith("fail.xsl"), e.getFilterSource());
    assertEquals("reportSubchainEnter RESULT/2:sub", heard.get(2));
  }

  @Test
  void theLastEnabledStepIsFoundPastASubChainWhoseStepsAreAllDisabled() throws Exception {
    FilterStepHelper helper = helper();
    FilterChain sub = helper.newFilterChain("sub");
    FilterStep inner = helper.newFilterStep(new NormalizeSpace(), "inner");
    inner.setEnabled(false);
    sub.addStep(inner);
    FilterChain chain = helper.newFilterChain();
    FilterStep label = helper.newFilterStep(stylesheet("label.xsl"), "label");
    chain.addStep(label);
    chain.addStep(sub);
    assertSame(label, chain.getLastEnabledStep());
    inner.setEnabled(true);
    assertSame(inner, chain.getLastEnabledStep());
    FilterChain onlyAnEmptySubChain = helper.newFilterChain();
    onlyAnEmptySubChain.addStep(helper.newFilterChain("empty"));
    assertNull(onlyAnEmptySubChain.getLastEnabledStep());
  }

  @Test
  void stepNamesAreCheckedForEveryKindOfStep() throws Exception {
    FilterStepHelper helper = helper();
    assertThrows(IllegalArgumentException.class, () -> helper.newFilterStep(new NormalizeSpace(), "two words"));
    assertThrows(IllegalArgumentException.class, () -> helper.newFilterStep(stylesheet("label.xsl"), "1st"));
    assertEquals("inner-step_2.b", helper.newFilterStep(new NormalizeSpace(), "inner-step_2.b").getStepName());
  }
}
