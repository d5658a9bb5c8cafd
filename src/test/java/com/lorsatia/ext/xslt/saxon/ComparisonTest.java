package com.lorsatia.ext.xslt.saxon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.api.CoreComparisonBehindCheck;
import com.lorsatia.base64.WrappedException;
import com.lorsatia.cores9api.PipelinedComparatorS9;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.s9api.BuildingContentHandler;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmDestination;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XsltTransformer;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class ComparisonTest {

  private final Processor processor = new Processor(false);

  private XdmNode parse(String xml) throws SaxonApiException {
    return processor.newDocumentBuilder().build(new StreamSource(new StringReader(xml)));
  }

  @Test
  void nodeInfoXmlReaderReplaysANode() throws Exception {
    XdmNode node = parse("<doc a='1'><p xmlns='urn:x'>text<!--c--></p><?pi data?></doc>");
    NodeInfoXmlReader reader = new NodeInfoXmlReader(node.getUnderlyingNode(),
        processor.getUnderlyingConfiguration().getConversionContext());
    BuildingContentHandler handler = processor.newDocumentBuilder().newBuildingContentHandler();
    reader.setContentHandler(handler);
    reader.parse(new InputSource());
    assertEquals(node.toString(), handler.getDocumentNode().toString());
  }

  @Test
  void theStylesheetCallIsRefusedWithoutALicence() throws Exception {
    processor.registerExtensionFunction(new ExtensionFunctionDefinition() {
      public StructuredQName getFunctionQName() {
        return new StructuredQName("lt", "urn:lt", "compare");
      }
      public SequenceType[] getArgumentTypes() {
        return new SequenceType[] { SequenceType.SINGLE_NODE, SequenceType.SINGLE_NODE };
      }
      public SequenceType getResultType(SequenceType[] argumentTypes) {
        return SequenceType.SINGLE_NODE;
      }
      public ExtensionFunctionCall makeCallExpression() {
        return new ExtensionFunctionCall() {
          public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
            try {
              return Comparison.compareS9(context, (NodeInfo) arguments[0].head(), (NodeInfo) arguments[1].head());
            } catch (SaxonApiException e) {
              throw new XPathException(e);
            }
          }
        };
      }
    });
    XsltTransformer transformer = processor.newXsltCompiler().compile(new StreamSource(new StringReader(
        "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:lt='urn:lt'>"
        + "<xsl:template name='main'><xsl:variable name='a'><doc>1</doc></xsl:variable>"
        + "<xsl:copy-of select='lt:compare($a, $a)'/></xsl:template></xsl:stylesheet>"))).load();
    transformer.setInitialTemplate(new QName("main"));
    transformer.setDestination(new XdmDestination());
    SaxonApiException refused = assertThrows(SaxonApiException.class, transformer::transform);
    assertTrue(refused.getCause() instanceof XPathException);
    assertTrue(refused.getCause().getCause() instanceof WrappedException);
    assertTrue(refused.getCause().getCause().getCause() instanceof de.schlichtherle.license.NoLicenseInstalledException);
  }

  @Test
  void theOlderApiFormIsRefusedWithoutALicence() throws Exception {
    XPathContext context = processor.getUnderlyingConfiguration().getConversionContext();
    XPathException refused = assertThrows(XPathException.class, () -> Comparison.compare(context,
        parse("<doc>1</doc>").getUnderlyingNode(), parse("<doc>2</doc>").getUnderlyingNode()));
    assertTrue(refused.getCause() instanceof WrappedException);
  }

  @Test
  void behindTheChecksTheComparisonOfTwoNodesGivesTheirDelta() throws Exception {
    NodeInfo n1 = parse("<doc><p>one</p></doc>").getUnderlyingNode();
    NodeInfo n2 = parse("<doc><p>two</p></doc>").getUnderlyingNode();
    // As compareS9 does after its licence session begins, up to the comparator's own licence check
    Processor p = new Processor(n1.getConfiguration());
    PipelinedComparatorS9 comparator = new PipelinedComparatorS9(p);
    comparator.setComparatorFeature("http://www.lorsatia.com/api/feature/isFullDelta", true);
    XdmNode a = p.newDocumentBuilder().wrap(n1);
    XdmNode b = p.newDocumentBuilder().wrap(n2);
    String delta = CoreComparisonBehindCheck.delta(PipelinedComparatorS9.engineSource(a), PipelinedComparatorS9.engineSource(b));
    assertTrue(delta.contains("deltaV2=\"A\">one<") && delta.contains("deltaV2=\"B\">two<"), delta);
  }
}
