package com.lorsatia.cores9api;

import static com.lorsatia.cores9api.DXPConfigurationS9Test.resource;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.cores9api.DocumentComparator.ExtensionPoint;
import com.lorsatia.cores9api.config.InvalidTableBehaviour;
import com.lorsatia.cores9api.config.MathMLGranularity;
import com.lorsatia.cores9api.config.ModifiedAttributeMode;
import com.lorsatia.cores9api.config.WarningReportMode;

import java.io.StringReader;
import java.util.Collections;

import net.sf.saxon.s9api.Serializer;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class DCPConfigurationTest {

  @Test
  void dcpLoadsValidatesResolvesAndGeneratesAConfiguredComparator() throws Exception {
    DCPConfiguration dcp = new DCPConfiguration(resource("test.dcp"));
    assertEquals("test-dcp", dcp.getId());
    // Order and default values come from test.dcp.
    assertEquals("[upper='true', author='Ann']", dcp.getParameterList().toString());
    assertEquals("html", dcp.getProcessingInstruction("lorsatia.outputType"));

    // The first map holds boolean overrides and the second holds other values; here the author
    // default 'Ann' is replaced.
    dcp.generate(null, Collections.singletonMap("author", "Bob"));
    assertEquals("Bob", dcp.getResolvedParameterValue("author"));

    DocumentComparator comparator = dcp.getDocumentComparator();
    assertEquals("Bob", comparator.getOutputFormatConfiguration().getTrackChangesAuthor());
    assertEquals(ModifiedAttributeMode.DOCUMENT_B, comparator.getOutputFormatConfiguration().getModifiedAttributeMode());
    // These values come from test.dcp's standardConfig, with the overridden author above.
    assertEquals(30, comparator.getResultReadabilityOptions().getElementSplittingThreshold());
    assertEquals(WarningReportMode.MESSAGE, comparator.getCalsTableConfiguration().getWarningReportMode());
    assertEquals(InvalidTableBehaviour.FAIL, comparator.getHtmlTableConfiguration().getInvalidTableBehaviour());
    assertFalse(comparator.getCalsTableConfiguration().isProcessTables());
    assertEquals(MathMLGranularity.ADJACENT, comparator.getMathMLConfig().getMathMLGranularity());
    assertEquals("yes", comparator.getOutputProperty(Serializer.Property.INDENT));
    assertTrue(comparator.getLexicalPreservationConfig() != null);

    FilterChain chain = comparator.getExtensionPointChain(ExtensionPoint.PRE_FLATTENING);
    assertEquals(1, chain.length());
    // Enabled while upper keeps its default 'true'; the next test turns it off.
    assertTrue(chain.getStep(0).isEnabled());
  }

  @Test
  void aFilterWhoseIfParameterIsFalseIsDisabled() throws Exception {
    DCPConfiguration dcp = new DCPConfiguration(resource("test.dcp"));
    dcp.generate(Collections.singletonMap("upper", false), null);
    assertFalse(dcp.getDocumentComparator().getExtensionPointChain(ExtensionPoint.PRE_FLATTENING).getStep(0).isEnabled());
  }

  @Test
  void anIndentedDcpGeneratesAndABooleanDefaultValueIsTrueOrFalse() throws Exception {
    // %s fills the boolean default; the newlines and indentation check that whitespace between
    // elements is accepted.
    String dcp = "<documentComparator id='t'>\n  <pipelineParameters>\n    <booleanParameter name='b' defaultValue='%s'/>\n"
        + "  </pipelineParameters>\n  <standardConfig>\n    <outputFormatConfiguration>\n"
        + "      <modifiedAttributeMode literalValue='B'/>\n    </outputFormatConfiguration>\n  </standardConfig>\n</documentComparator>";
    DCPConfiguration indented = new DCPConfiguration(new InputSource(new StringReader(String.format(dcp, "true"))));
    indented.generate();
    assertEquals(ModifiedAttributeMode.DOCUMENT_B,
        indented.getDocumentComparator().getOutputFormatConfiguration().getModifiedAttributeMode());
    // '1' is not accepted as a boolean default, and the refusal comes at construction, not at
    // generate.
    assertThrows(StaticPDFormatException.class,
        () -> new DCPConfiguration(new InputSource(new StringReader(String.format(dcp, "1")))));
  }

  @Test
  void anInvalidDcpIsRefused() {
    String dcp = "<documentComparator id='bad'><standardConfig><noSuchGroup/></standardConfig></documentComparator>";
    StaticPDFormatException e = assertThrows(StaticPDFormatException.class,
        () -> new DCPConfiguration(new InputSource(new StringReader(dcp))));
    // The refusal is thrown as StaticPDFormatException with the configuration error as its cause.
    assertInstanceOf(PDConfigurationException.class, e.getCause());
  }

  @Test
  void aParameterRefToAnUndeclaredParameterIsRefused() {
    String dcp = "<documentComparator id='bad'><standardConfig><outputFormatConfiguration>"
        + "<trackChangesAuthor parameterRef='nobody'/></outputFormatConfiguration></standardConfig></documentComparator>";
    StaticPDFormatException e = assertThrows(StaticPDFormatException.class,
        () -> new DCPConfiguration(new InputSource(new StringReader(dcp))));
    // An unresolved parameterRef is caught at load and named in the message; an unknown override
    // only fails at generate, as below.
    assertTrue(e.getMessage().contains("nobody"));
  }

  @Test
  void anOverrideOfAnUndeclaredParameterIsRefused() throws Exception {
    DCPConfiguration dcp = new DCPConfiguration(resource("test.dcp"));
    assertThrows(DynamicPDFormatException.class, () -> dcp.generate(null, Collections.singletonMap("nobody", "x")));
  }
}
