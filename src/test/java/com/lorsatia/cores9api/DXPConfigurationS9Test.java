package com.lorsatia.cores9api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.core.DXPParameterDefinition;
import com.lorsatia.core.FeatureNotRecognizedException;
import com.lorsatia.core.FilterConfigurationException;
import com.lorsatia.core.UnknownParameterException;

import java.io.File;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class DXPConfigurationS9Test {

  static File resource(String name) throws URISyntaxException {
    return new File(DXPConfigurationS9Test.class.getResource(name).toURI());
  }

  private static DXPConfigurationS9 dxp(String body) throws Exception {
    return new DXPConfigurationS9(new InputSource(new StringReader(
        "<!DOCTYPE comparatorPipeline SYSTEM 'dxp.dtd'><comparatorPipeline id='t'>" + body + "</comparatorPipeline>")));
  }

  @Test
  void dxpFileLoadsListsItsParametersAndGeneratesItsComparator() throws Exception {
    DXPConfigurationS9 config = new DXPConfigurationS9(resource("pipeline.dxp"));
    assertEquals("drop-notes", config.getId());
    @SuppressWarnings("rawtypes")
    List<DXPParameterDefinition> parameters = config.getParameterList();
    assertEquals("dropNotes", parameters.get(0).getName());
    assertEquals(Boolean.TRUE, parameters.get(0).getDefaultValue());
    assertEquals("Drop the note elements before comparing", parameters.get(0).getDescription());
    assertEquals("mark", parameters.get(1).getName());
    assertEquals("filtered", parameters.get(1).getDefaultValue());
    assertTrue(DXPConfigurationS9.getFormattedPipelineSummaryTable(Collections.singleton(config), 60, 0)
        .contains("drop-notes  Drops note elements"));

    PipelinedComparatorS9 comparator = config.generate(null, null, new Processor(false));
    assertEquals(1, comparator.getInputFilterChain().length());
    assertTrue(comparator.getInputFilterChain().getStep(0).isEnabled());
    assertEquals(1, comparator.getOutputFilterChain().length());
    assertEquals("filtered", comparator.getOutputFilterChain().getStep(0).getParameterValue("mark").toString());
    assertEquals("yes", comparator.getOutputProperty(Serializer.Property.INDENT));
    assertTrue(comparator.getParserFeature("http://xml.org/sax/features/namespace-prefixes"));
    assertEquals(".xml", config.getFileExtension());
    DXPConfigurationS9 unvalidated = new DXPConfigurationS9(new InputSource(new StringReader(
        "<comparatorPipeline id='t'><pipelineParameters><stringParameter name='suffix'/></pipelineParameters>"
        + "<outputFileExtension/></comparatorPipeline>")), null, false);
    assertEquals(".xml", unvalidated.getFileExtension());
    @SuppressWarnings({ "unchecked", "rawtypes" })
    List<DXPParameterDefinition<?>> noDefault = (List) unvalidated.getParameterList();
    String table = new DXPParameterDefinition.FormatInfo(noDefault).toString();
    assertTrue(table.contains("suffix") && table.contains("(none)"), table);
  }

  @Test
  void overridesReachTheStepsWhenTheComparatorIsRegenerated() throws Exception {
    DXPConfigurationS9 config = new DXPConfigurationS9(resource("pipeline.dxp"));
    Processor processor = new Processor(false);
    PipelinedComparatorS9 first = config.generate(null, null, processor);
    PipelinedComparatorS9 second = config.generate(Collections.singletonMap("dropNotes", false),
        Collections.singletonMap("mark", "other"), processor);
    assertEquals(first, second);
    assertFalse(second.getInputFilterChain().getStep(0).isEnabled());
    assertEquals("other", second.getOutputFilterChain().getStep(0).getParameterValue("mark").toString());
  }

  @Test
  void aDxpThatBreaksTheDtdIsRefused() {
    assertThrows(SaxonApiException.class, () -> dxp("<inputFilters><filter><nonsense/></filter></inputFilters>"));
  }

  @Test
  void unlessAndWhenConditionsAreEvaluatedOverTheParameters() throws Exception {
    DXPConfigurationS9 config = dxp("<pipelineParameters><booleanParameter name='b' defaultValue='true'/>"
        + "<stringParameter name='s' defaultValue='x'/></pipelineParameters><input1Filters>"
        + "<filter unless='b'><resource name='com/lorsatia/cores9api/drop-notes.xsl'/></filter>"
        + "<filter when=\"$s = 'x'\"><resource name='com/lorsatia/cores9api/drop-notes.xsl'/></filter>"
        + "</input1Filters>");
    PipelinedComparatorS9 comparator = config.generate(null, null, new Processor(false));
    FilterChain chain = comparator.getInput1FilterChain();
    assertFalse(chain.getStep(0).isEnabled());
    assertTrue(chain.getStep(1).isEnabled());
    assertEquals(null, comparator.getInputFilterChain());
  }

  @Test
  void aComparatorFeatureThePublicComparatorDoesNotKnowIsRefused() throws Exception {
    DXPConfigurationS9 config = dxp("<comparatorFeatures><feature name='urn:unknown' literalValue='true'/></comparatorFeatures>");
    assertThrows(FeatureNotRecognizedException.class, () -> config.generate(null, null, new Processor(false)));
  }

  @Test
  void aReferenceToAnUnknownParameterIsRefused() throws Exception {
    DXPConfigurationS9 config = dxp("<outputFilters><filter><resource name='com/lorsatia/cores9api/mark.xsl'/>"
        + "<parameter name='mark' parameterRef='nothing'/></filter></outputFilters>");
    assertThrows(UnknownParameterException.class, () -> config.generate(null, null, new Processor(false)));
  }

  @Test
  void lexicalPreservationReadsTheOuterPiAndCommentModeAsAProcessingMode() throws Exception {
    String prefix = "<lexicalPreservation><defaults><retain literalValue='true'/></defaults><overrides>"
        + "<outerPiAndCommentProcessingMode literalValue='";
    String suffix = "'/><preserveItems><comments><processingMode literalValue='B'/></comments></preserveItems>"
        + "</overrides></lexicalPreservation>";
    PipelinedComparatorS9 comparator = dxp(prefix + "change" + suffix).generate(null, null, new Processor(false));
    assertTrue(comparator.getLexicalPreservationConfig() != null);
    assertThrows(FilterConfigurationException.class,
        () -> dxp(prefix + "encoded" + suffix).generate(null, null, new Processor(false)));
  }

  @Test
  void theSaxonPeRouteFailsWithoutTheSaxonLicenceKey() throws Exception {
    DXPConfigurationS9 config = new DXPConfigurationS9(resource("pipeline.dxp"));
    Map<String, Boolean> none = null;
    assertThrows(net.sf.saxon.trans.LicenseException.class, () -> config.generate(none, null));
  }
}
