package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.core.FeatureNotRecognizedException;
import com.lorsatia.core.FeatureSettingNotSupportedException;
import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.core.PipelinedComparatorError;
import com.lorsatia.core.PropertyNotRecognizedException;
import com.lorsatia.core.PropertySettingNotSupportedException;
import com.lorsatia.cores9api.config.CalsTableConfiguration;
import com.lorsatia.cores9api.config.HtmlTableConfiguration;
import com.lorsatia.cores9api.config.LexicalPreservationConfig;
import com.lorsatia.cores9api.config.MathMLConfig;
import com.lorsatia.cores9api.config.OutputFormatConfiguration;
import com.lorsatia.cores9api.config.ResultReadabilityOptions;
import com.lorsatia.cores9api.config.TableConfiguration;
import com.lorsatia.cores9api.config.TableConfigurationSet;
import com.lorsatia.cores9api.internals.CommonComparator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The comparator for documents: a pipelined comparator with fixed extension points where a caller puts
 * filter chains, and groups of options (output format, result readability, tables, MathML, lexical preservation).
 * Each input passes the pre-flattening point and its own pre- and post-table points, the core comparison runs,
 * and the result passes the output points in the order of {@link ExtensionPoint}.
 */
public class DocumentComparator implements CommonComparator {

  /**
   * The places in the comparison where a filter chain can be put.
   */
  public enum ExtensionPoint {
    PRE_FLATTENING,
    INPUT_A_PRE_TABLE,
    INPUT_A_POST_TABLE,
    INPUT_B_PRE_TABLE,
    INPUT_B_POST_TABLE,
    OUTPUT_PRE_TABLE,
    OUTPUT_POST_TABLE,
    OUTPUT_PRE_ATTRIBUTE,
    OUTPUT_FINAL
  }

  private static final ExtensionPoint[] INPUT_A_POINTS = {
    ExtensionPoint.PRE_FLATTENING, ExtensionPoint.INPUT_A_PRE_TABLE, ExtensionPoint.INPUT_A_POST_TABLE };
  private static final ExtensionPoint[] INPUT_B_POINTS = {
    ExtensionPoint.PRE_FLATTENING, ExtensionPoint.INPUT_B_PRE_TABLE, ExtensionPoint.INPUT_B_POST_TABLE };
  private static final ExtensionPoint[] OUTPUT_POINTS = {
    ExtensionPoint.OUTPUT_PRE_TABLE, ExtensionPoint.OUTPUT_POST_TABLE,
    ExtensionPoint.OUTPUT_PRE_ATTRIBUTE, ExtensionPoint.OUTPUT_FINAL };

  private final Processor processor;
  // the core comparison: input chains, the public comparator, output chain
  private final PipelinedComparatorS9 pipelinedComparator;
  private final Map<ExtensionPoint, FilterChain> extensionPoints = new EnumMap<ExtensionPoint, FilterChain>(ExtensionPoint.class);
  private FilterStepHelper filterStepHelper = null;

  private final OutputFormatConfiguration outputFormatConfiguration = new OutputFormatConfiguration();
  private final ResultReadabilityOptions resultReadabilityOptions = new ResultReadabilityOptions();
  private final TableConfigurationSet tableConfigurationSet = new TableConfigurationSet();
  private final MathMLConfig mathMLConfig = new MathMLConfig();

  private static final String TRACK_MOVES = "http://www.lorsatia.com/api/feature/trackMoves";

  /**
   * Creates a comparator that uses the given Saxon processor, and registers its extension function
   * with the processor for its stylesheets.
   * @param processor the Saxon processor
   * @throws LorsaTiaException if the comparator cannot be set up
   */
  public DocumentComparator(Processor processor) throws LorsaTiaException {
    this.processor = processor;
    this.pipelinedComparator = new PipelinedComparatorS9(processor);
    processor.registerExtensionFunction(new DocumentComparatorClosure(this));
  }

  //--------------------------------------------------------------------------
  // extension points

  /**
   * @return the helper that makes the filter steps and chains for the extension points
   * @throws ParserInstantiationException if the helper's parser cannot be made
   */
  public FilterStepHelper getFilterStepHelper() throws ParserInstantiationException {
    if (filterStepHelper == null) {
      filterStepHelper = new FilterStepHelper(processor, getEntityResolver(), getURIResolver());
    }
    return filterStepHelper;
  }

  public FilterStepHelper newFilterStepHelper() {
    return pipelinedComparator.newFilterStepHelper();
  }

  /**
   * Puts a filter chain at an extension point; null takes it away.
   */
  public void setExtensionPoint(ExtensionPoint extensionPoint, FilterChain chain) {
    if (chain == null) {
      extensionPoints.remove(extensionPoint);
    } else {
      extensionPoints.put(extensionPoint, chain);
    }
  }

  /**
   * @return the filter chain at the extension point, or null if there is none
   */
  public FilterChain getExtensionPointChain(ExtensionPoint extensionPoint) {
    return extensionPoints.get(extensionPoint);
  }

  /*
   * Joins the chains at the given points into one chain; a chain put at several of the points runs once.
   */
  private FilterChain joinExtensionPoints(ExtensionPoint[] points) {
    FilterChain joined = newFilterStepHelper().newFilterChain();
    for (ExtensionPoint point : points) {
      FilterChain chain = extensionPoints.get(point);
      if (chain != null && !joined.steps.containsValue(chain)) {
        try {
          joined.addStep(chain);
        } catch (DuplicateStepNameException e) {
          throw new PipelinedComparatorError(e.getMessage(), e);
        }
      }
    }
    return joined;
  }

  /*
   * Sets the extension point chains, and the move detection of the result readability options,
   * on the core comparison before each run.
   * @return the core comparison
   */
  PipelinedComparatorS9 applyExtensionPoints() {
    pipelinedComparator.setInput1Filters(joinExtensionPoints(INPUT_A_POINTS));
    pipelinedComparator.setInput2Filters(joinExtensionPoints(INPUT_B_POINTS));
    pipelinedComparator.setOutputFilters(joinExtensionPoints(OUTPUT_POINTS));
    try {
      pipelinedComparator.setComparatorFeature(TRACK_MOVES, resultReadabilityOptions.isDetectMoves());
    } catch (FeatureNotRecognizedException | FeatureSettingNotSupportedException e) {
      throw new PipelinedComparatorError(e.getMessage(), e);
    }
    return pipelinedComparator;
  }

  /**
   * Sets the parameters of the pipeline this comparator was configured from: its declared values
   * with the caller's overrides over them.
   */
  public void setParameterMaps(String parameterSetName,
      Map<String, String> stringParameters, Map<String, String> stringOverrides,
      Map<String, Boolean> booleanParameters, Map<String, Boolean> booleanOverrides) {
    Map<String, Object> values = new HashMap<String, Object>();
    putAll(values, stringParameters);
    putAll(values, booleanParameters);
    putAll(values, stringOverrides);
    putAll(values, booleanOverrides);
    pipelinedComparator.setParameterValues(parameterSetName, values);
  }

  private static void putAll(Map<String, Object> values, Map<String, ?> map) {
    if (map != null) {
      values.putAll(map);
    }
  }

  //--------------------------------------------------------------------------
  // option groups

  public OutputFormatConfiguration getOutputFormatConfiguration() {
    return outputFormatConfiguration;
  }

  public ResultReadabilityOptions getResultReadabilityOptions() {
    return resultReadabilityOptions;
  }

  /**
   * @return the table settings for CALS and HTML tables together; settings made on it reach
   * {@link #getCalsTableConfiguration()} and {@link #getHtmlTableConfiguration()}
   */
  @SuppressWarnings("deprecation")
  public TableConfiguration getTableConfiguration() {
    return tableConfigurationSet.toTableConfiguration();
  }

  public HtmlTableConfiguration getHtmlTableConfiguration() {
    return tableConfigurationSet.getHtmlTableConfiguration();
  }

  public CalsTableConfiguration getCalsTableConfiguration() {
    return tableConfigurationSet.getCalsTableConfiguration();
  }

  public MathMLConfig getMathMLConfig() {
    return mathMLConfig;
  }

  public void setLexicalPreservationConfig(LexicalPreservationConfig lexicalPreservationConfig) {
    pipelinedComparator.setLexicalPreservationConfig(lexicalPreservationConfig);
  }

  public LexicalPreservationConfig getLexicalPreservationConfig() {
    return pipelinedComparator.getLexicalPreservationConfig();
  }

  //--------------------------------------------------------------------------
  // progress

  public void addProgressListener(DocumentProgressListener listener) {
    pipelinedComparator.addProgressListener(listener);
  }

  public int getNumberOfProgressStages() {
    return pipelinedComparator.getNumberOfProgressStages();
  }

  //--------------------------------------------------------------------------
  // resolvers, parser, transformer and output settings: those of the core comparison

  public void setRedistributionLicenseContent(long[] redistLicenseContent) throws LicenseException {
    pipelinedComparator.setRedistributionLicenseContent(redistLicenseContent);
  }

  public void setURIResolver(URIResolver uriResolver, boolean replaceExisting) {
    pipelinedComparator.setURIResolver(uriResolver, replaceExisting);
    filterStepHelper = null;
  }

  public void setURIResolver(URIResolver uriResolver) {
    setURIResolver(uriResolver, false);
  }

  public URIResolver getURIResolver() {
    return pipelinedComparator.getURIResolver();
  }

  public void setEntityResolver(EntityResolver entityResolver, boolean replaceExisting) {
    pipelinedComparator.setEntityResolver(entityResolver, replaceExisting);
    filterStepHelper = null;
  }

  public void setEntityResolver(EntityResolver entityResolver) {
    setEntityResolver(entityResolver, false);
  }

  public EntityResolver getEntityResolver() {
    return pipelinedComparator.getEntityResolver();
  }

  public void setTransformerConfigurationOption(String option, Object value) throws IllegalArgumentException {
    pipelinedComparator.setTransformerConfigurationOption(option, value);
  }

  public Object getTransformerConfigurationOption(String option) throws IllegalArgumentException {
    return pipelinedComparator.getTransformerConfigurationOption(option);
  }

  public void setParserFeature(String featurePath, boolean state) throws FeatureSettingNotSupportedException,
      FeatureNotRecognizedException, IllegalArgumentException {
    pipelinedComparator.setParserFeature(featurePath, state);
  }

  public boolean getParserFeature(String featurePath) throws FeatureNotRecognizedException, IllegalArgumentException {
    return pipelinedComparator.getParserFeature(featurePath);
  }

  public void setParserProperty(String propertyPath, Object value) throws PropertyNotRecognizedException,
      PropertySettingNotSupportedException, IllegalArgumentException {
    pipelinedComparator.setParserProperty(propertyPath, value);
  }

  public Object getParserProperty(String propertyPath) throws PropertyNotRecognizedException, IllegalArgumentException {
    return pipelinedComparator.getParserProperty(propertyPath);
  }

  public void setOutputProperty(Serializer.Property property, String value) throws IllegalArgumentException {
    pipelinedComparator.setOutputProperty(property, value);
  }

  public String getOutputProperty(Serializer.Property property) {
    return pipelinedComparator.getOutputProperty(property);
  }

  public void setDebugFiles(boolean debugFiles) {
    pipelinedComparator.setDebugFiles(debugFiles);
  }

  public void setDebugFilesPrefix(String debugFilesPrefix) {
    pipelinedComparator.setDebugFilesPrefix(debugFilesPrefix);
  }

  public void setLicenseFile(File fileLocation) throws SecurityException, IOException, LicenseException {
    pipelinedComparator.setLicenseFile(fileLocation);
  }

  public void setLicenseServer(String hostname) throws LicenseException {
    pipelinedComparator.setLicenseServer(hostname);
  }

  public void setLicenseServer(String hostname, int port) throws IllegalArgumentException, LicenseException {
    pipelinedComparator.setLicenseServer(hostname, port);
  }

  //--------------------------------------------------------------------------
  // comparison

  public void compare(File file1, File file2, File output)
      throws ComparisonException, FilterProcessingException, FileNotFoundException,
      IOException, PipelineLoadingException, PipelineSerializationException, LicenseException, PipelinedComparatorError {
    applyExtensionPoints();
    pipelinedComparator.compare(file1, file2, output);
  }

  public void compare(Reader reader1, String systemId1, Reader reader2, String systemId2, Writer writer)
      throws ComparisonException, FilterProcessingException, PipelineLoadingException, PipelineSerializationException,
      LicenseException, PipelinedComparatorError {
    applyExtensionPoints();
    pipelinedComparator.compare(reader1, systemId1, reader2, systemId2, writer);
  }

  public void compare(InputStream inputStream1, String systemId1, InputStream inputStream2, String systemId2,
      OutputStream outputStream)
      throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException,
      LicenseException, PipelinedComparatorError {
    applyExtensionPoints();
    pipelinedComparator.compare(inputStream1, systemId1, inputStream2, systemId2, outputStream);
  }

  public void compare(String string1Data, String systemId1, String string2Data, String systemId2,
      StringBuilder stringBuilderOutput)
      throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException,
      LicenseException, PipelinedComparatorError {
    applyExtensionPoints();
    pipelinedComparator.compare(string1Data, systemId1, string2Data, systemId2, stringBuilderOutput);
  }

  public void compare(URL url1, URL url2, File output)
      throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException,
      FileNotFoundException, LicenseException, PipelinedComparatorError {
    applyExtensionPoints();
    pipelinedComparator.compare(url1, url2, output);
  }

  public void compare(URL url1, URL url2, OutputStream os)
      throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException,
      LicenseException, PipelinedComparatorError {
    applyExtensionPoints();
    pipelinedComparator.compare(url1, url2, os);
  }

  public void compare(InputSource inputSource1, InputSource inputSource2, StreamResult streamResult)
      throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException,
      LicenseException, PipelinedComparatorError {
    applyExtensionPoints();
    pipelinedComparator.compare(inputSource1, inputSource2, streamResult);
  }

  public XdmNode compare(XdmNode documentXdmNode1, XdmNode documentXdmNode2)
      throws FilterProcessingException, ComparisonException, LicenseException, IllegalArgumentException,
      PipelinedComparatorError {
    applyExtensionPoints();
    return pipelinedComparator.compare(documentXdmNode1, documentXdmNode2);
  }

  //--------------------------------------------------------------------------
  // the extension function of the comparator's stylesheets (DocumentComparatorClosure)

  static XdmValue compareItemsForExtension(DocumentComparator comparator, XdmValue[] arguments) throws SaxonApiException {
    return comparator.compareItems(arguments);
  }

  /*
   * Compares the two node arguments (documents, or elements compared as documents) and gives the delta's document node.
   */
  private XdmValue compareItems(XdmValue[] arguments) throws SaxonApiException {
    XdmNode first = (XdmNode) arguments[0].itemAt(0);
    XdmNode second = (XdmNode) arguments[1].itemAt(0);
    try {
      return compare(first, second);
    } catch (LorsaTiaException e) {
      throw new SaxonApiException(e.getMessage(), e);
    }
  }
}
