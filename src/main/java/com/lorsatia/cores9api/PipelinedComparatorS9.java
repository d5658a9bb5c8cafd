package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.XMLComparator;
import com.lorsatia.api.XMLComparatorConfigurationException;
import com.lorsatia.api.XMLComparatorFactory;
import com.lorsatia.core.FeatureNotRecognizedException;
import com.lorsatia.core.FeatureSettingNotSupportedException;
import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.core.PipelineIOIdentifier;
import com.lorsatia.core.PipelinedComparatorError;
import com.lorsatia.core.PropertyNotRecognizedException;
import com.lorsatia.core.PropertySettingNotSupportedException;
import com.lorsatia.cores9api.config.LexicalPreservationConfig;
import com.lorsatia.cores9api.internals.CommonComparator;
import com.lorsatia.cores9api.support.MonitorFactory;
import com.lorsatia.cores9api.support.PipelineLocation;
import com.lorsatia.cores9api.support.PreservationFilter;
import com.lorsatia.cores9api.support.ResourceMonitor;
import com.lorsatia.ext.xslt.saxon.NodeInfoXmlReader;
import com.lorsatia.factory.XmlFactoryLocator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.s9api.BuildingContentHandler;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.jaxp.SaxonTransformerFactory;
import net.sf.saxon.om.NodeInfo;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * A comparator that runs two documents through input filter chains, compares them with the
 * public comparator (and its licence check), runs the result through the output filter chain
 * and serialises it.
 */
public class PipelinedComparatorS9 implements CommonComparator {

  // The licence settings, shared by every comparator in the JVM.
  private static long[] licenseCode = new long[0];
  private static File licenseLocation = null;
  private static String licenseServerHost = null;
  private static int licenseServerPort = -1;

  private final Processor processor;
  private FilterChain inputFilters = null;
  private FilterChain input1Filters = null;
  private FilterChain input2Filters = null;
  private FilterChain outputFilters = null;
  private final Map<String, Boolean> comparatorFeatures = new LinkedHashMap<String, Boolean>();
  private final Map<String, Object> comparatorProperties = new LinkedHashMap<String, Object>();
  private final Map<Serializer.Property, String> outputProperties = new LinkedHashMap<Serializer.Property, String>();
  private final Map<String, Boolean> parserFeatures = new LinkedHashMap<String, Boolean>();
  private final Map<String, Object> parserProperties = new LinkedHashMap<String, Object>();
  private final Map<String, Map<String, Object>> parameterValues = new HashMap<String, Map<String, Object>>();
  private final List<PipelineProgressListener> progressListeners = new ArrayList<PipelineProgressListener>();
  private URIResolver uriResolver = null;
  private boolean replaceURIResolver = false;
  private EntityResolver entityResolver = null;
  private boolean replaceEntityResolver = false;
  private LexicalPreservationConfig lexicalPreservationConfig = null;
  private boolean debugFiles = false;
  private String debugFilesPrefix = null;

  /**
   * Creates a pipelined comparator whose filters and documents use the given Saxon processor.
   * @param processor the Saxon processor
   */
  public PipelinedComparatorS9(Processor processor) {
    this.processor = processor;
  }

  //--------------------------------------------------------------------------
  // Licence settings

  public static long[] getLicenseCodeS9() {
    return licenseCode;
  }

  public static File getLicenseLocation() {
    return licenseLocation;
  }

  public static String getLicenseServerHost() {
    return licenseServerHost;
  }

  /** @return the port of the licence server, or -1 if none was set. */
  public static int getLicenseServerPort() {
    return licenseServerPort;
  }

  public void setRedistributionLicenseContent(long[] redistLicenseContent) throws LicenseException {
    licenseCode = redistLicenseContent == null ? new long[0] : redistLicenseContent;
  }

  public void setLicenseFile(File fileLocation) throws SecurityException, IOException, LicenseException {
    licenseLocation = fileLocation;
  }

  public void setLicenseServer(String hostname) throws LicenseException {
    licenseServerHost = hostname;
    licenseServerPort = -1;
  }

  public void setLicenseServer(String hostname, int port) throws IllegalArgumentException, LicenseException {
    if (port < 0 || port > 65535) {
      throw new IllegalArgumentException("The licence server port must be between 0 and 65535: " + port);
    }
    licenseServerHost = hostname;
    licenseServerPort = port;
  }

  //--------------------------------------------------------------------------
  // Filter chains

  public Processor getProcessor() {
    return processor;
  }

  public FilterStepHelper newFilterStepHelper() {
    try {
      return new FilterStepHelper(processor, entityResolver, uriResolver);
    } catch (ParserInstantiationException e) {
      throw new PipelinedComparatorError(e.getMessage(), e);
    }
  }

  /** Sets the chain that both inputs pass, before their own chains. */
  public void setInputFilters(FilterChain chain) {
    this.inputFilters = chain;
  }

  public void setInput1Filters(FilterChain chain) {
    this.input1Filters = chain;
  }

  public void setInput2Filters(FilterChain chain) {
    this.input2Filters = chain;
  }

  public void setOutputFilters(FilterChain chain) {
    this.outputFilters = chain;
  }

  public FilterChain getInputFilterChain() {
    return inputFilters;
  }

  public FilterChain getInput1FilterChain() {
    return input1Filters;
  }

  public FilterChain getInput2FilterChain() {
    return input2Filters;
  }

  public FilterChain getOutputFilterChain() {
    return outputFilters;
  }

  /** Records the values of a named set of parameters that configured this comparator. */
  public void setParameterValues(String parameterSetName, Map<String, Object> values) {
    parameterValues.put(parameterSetName, values);
  }

  //--------------------------------------------------------------------------
  // Comparator, parser, output and transformer settings

  public void setComparatorFeature(String name, boolean value) throws FeatureNotRecognizedException, FeatureSettingNotSupportedException {
    try {
      XMLComparatorFactory.newInstance().newXMLComparator().setFeature(name, value);
    } catch (XMLComparatorConfigurationException e) {
      throw new FeatureNotRecognizedException(e.getMessage(), e, name);
    }
    comparatorFeatures.put(name, value);
  }

  public void setComparatorProperty(String name, Object value) throws PropertyNotRecognizedException {
    try {
      XMLComparatorFactory.newInstance().newXMLComparator().setProperty(name, value);
    } catch (XMLComparatorConfigurationException e) {
      throw new PropertyNotRecognizedException(e.getMessage(), e, name);
    }
    comparatorProperties.put(name, value);
  }

  public void setTransformerConfigurationOption(String option, Object value) throws IllegalArgumentException {
    processor.setConfigurationProperty(option, value);
  }

  public Object getTransformerConfigurationOption(String option) throws IllegalArgumentException {
    return processor.getConfigurationProperty(option);
  }

  public void setParserFeature(String featurePath, boolean state) throws FeatureSettingNotSupportedException,
      FeatureNotRecognizedException, IllegalArgumentException {
    try {
      newReader().setFeature(featurePath, state);
    } catch (SAXNotRecognizedException e) {
      throw new FeatureNotRecognizedException(e.getMessage(), e, featurePath);
    } catch (SAXNotSupportedException e) {
      throw new FeatureSettingNotSupportedException(e.getMessage(), e, featurePath, state);
    }
    parserFeatures.put(featurePath, state);
  }

  public boolean getParserFeature(String featurePath) throws FeatureNotRecognizedException, IllegalArgumentException {
    if (parserFeatures.containsKey(featurePath)) {
      return parserFeatures.get(featurePath);
    }
    try {
      return newReader().getFeature(featurePath);
    } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
      throw new FeatureNotRecognizedException(e.getMessage(), e, featurePath);
    }
  }

  public void setParserProperty(String propertyPath, Object value) throws PropertyNotRecognizedException,
      PropertySettingNotSupportedException, IllegalArgumentException {
    try {
      newReader().setProperty(propertyPath, value);
    } catch (SAXNotRecognizedException e) {
      throw new PropertyNotRecognizedException(e.getMessage(), e, propertyPath);
    } catch (SAXNotSupportedException e) {
      throw new PropertySettingNotSupportedException(e.getMessage(), propertyPath,
          value == null ? Object.class : value.getClass());
    }
    parserProperties.put(propertyPath, value);
  }

  public Object getParserProperty(String propertyPath) throws PropertyNotRecognizedException, IllegalArgumentException {
    if (parserProperties.containsKey(propertyPath)) {
      return parserProperties.get(propertyPath);
    }
    try {
      return newReader().getProperty(propertyPath);
    } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
      throw new PropertyNotRecognizedException(e.getMessage(), e, propertyPath);
    }
  }

  public void setOutputProperty(Serializer.Property property, String value) throws IllegalArgumentException {
    outputProperties.put(property, value);
  }

  public String getOutputProperty(Serializer.Property property) {
    return outputProperties.get(property);
  }

  public void setURIResolver(URIResolver uriResolver, boolean replaceExisting) {
    this.uriResolver = uriResolver;
    this.replaceURIResolver = replaceExisting;
  }

  public void setURIResolver(URIResolver uriResolver) {
    setURIResolver(uriResolver, false);
  }

  public URIResolver getURIResolver() {
    return uriResolver;
  }

  public void setEntityResolver(EntityResolver entityResolver, boolean replaceExisting) {
    this.entityResolver = entityResolver;
    this.replaceEntityResolver = replaceExisting;
  }

  public void setEntityResolver(EntityResolver entityResolver) {
    setEntityResolver(entityResolver, false);
  }

  public EntityResolver getEntityResolver() {
    return entityResolver;
  }

  public void setLexicalPreservationConfig(LexicalPreservationConfig lexicalPreservationConfig) {
    this.lexicalPreservationConfig = lexicalPreservationConfig;
  }

  public LexicalPreservationConfig getLexicalPreservationConfig() {
    return lexicalPreservationConfig;
  }

  public void setDebugFiles(boolean debugFiles) {
    this.debugFiles = debugFiles;
  }

  public void setDebugFilesPrefix(String debugFilesPrefix) {
    this.debugFilesPrefix = debugFilesPrefix;
  }

  //--------------------------------------------------------------------------
  // Progress

  public void addProgressListener(PipelineProgressListener listener) {
    progressListeners.add(listener);
  }

  /** @return the loads of the two inputs, the enabled filters of the input and output chains, the comparison and the save. */
  public int getNumberOfProgressStages() {
    return 2 + countSteps(inputFilters) * 2 + countSteps(input1Filters) + countSteps(input2Filters) + 1
        + countSteps(outputFilters) + 1;
  }

  private void reportNumberOfStages(int stages) {
    for (PipelineProgressListener listener : progressListeners) {
      listener.reportNumberOfStages(stages);
    }
  }

  /** @return the stages the progress listeners hear for the chain: each enabled filter, and each enabled sub-chain as one and with its own stages. */
  private static int countSteps(FilterChain chain) {
    int count = 0;
    if (chain != null && chain.steps != null) {
      for (FilterStep step : chain.steps.values()) {
        if (step.isEnabled()) {
          count += step instanceof FilterChain ? 1 + countSteps((FilterChain) step) : 1;
        }
      }
    }
    return count;
  }

  //--------------------------------------------------------------------------
  // Comparison

  public XdmNode compare(XdmNode documentXdmNode1, XdmNode documentXdmNode2)
      throws FilterProcessingException, ComparisonException, LicenseException, IllegalArgumentException, PipelinedComparatorError {
    if (documentXdmNode1 == null || documentXdmNode2 == null) {
      throw new IllegalArgumentException("Both inputs must be nodes");
    }
    reportNumberOfStages(getNumberOfProgressStages() - 3); // nothing is loaded or saved here
    return compareLoaded(asDocument(documentXdmNode1), asDocument(documentXdmNode2));
  }

  private XdmNode compareLoaded(XdmNode documentXdmNode1, XdmNode documentXdmNode2)
      throws FilterProcessingException, ComparisonException, LicenseException {
    XdmNode a = runInput(documentXdmNode1, input1Filters, PipelineIOIdentifier.INPUT_A);
    XdmNode b = runInput(documentXdmNode2, input2Filters, PipelineIOIdentifier.INPUT_B);
    XdmNode delta = compareCore(a, b);
    return runChain(outputFilters, delta, PipelineIOIdentifier.RESULT);
  }

  /** The node itself if it is a document node, else a document built from it (an element from a stylesheet). */
  XdmNode asDocument(XdmNode node) {
    if (node.getNodeKind() == XdmNodeKind.DOCUMENT) {
      return node;
    }
    try {
      return processor.newDocumentBuilder().build(node.asSource());
    } catch (SaxonApiException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /** The source the engine reads for a node: the node's SAX events, replayed by a NodeInfoXmlReader. */
  public static Source engineSource(XdmNode node) {
    NodeInfo info = node.getUnderlyingNode();
    return new SAXSource(new NodeInfoXmlReader(info, info.getConfiguration().getConversionContext()),
        new InputSource(info.getSystemId()));
  }

  /** Runs a document through the chain for both inputs, then through its own chain. */
  XdmNode runInput(XdmNode document, FilterChain ownChain, PipelineIOIdentifier location) throws FilterProcessingException {
    return runChain(ownChain, runChain(inputFilters, document, location), location);
  }

  XdmNode runChain(FilterChain chain, XdmNode document, PipelineIOIdentifier location) throws FilterProcessingException {
    if (chain == null || chain.length() == 0) {
      return document;
    }
    if (debugFiles) {
      chain.setDebug(true, true);
      if (debugFilesPrefix != null) {
        chain.setDebugDir(new File(debugFilesPrefix + location.name()), true);
      }
    }
    RunnableFilterChain runnable = new RunnableFilterChain(chain, location);
    runnable.setProgressListeners(progressListeners);
    return runnable.run(document);
  }

  /** Compares the two filtered inputs with the public comparator, which checks the licence first. */
  private XdmNode compareCore(XdmNode a, XdmNode b) throws ComparisonException, LicenseException {
    for (PipelineProgressListener listener : progressListeners) {
      listener.reportCompareStart();
    }
    ResourceMonitor monitor = MonitorFactory.create();
    long startTime = monitor.getNanoTime();
    long startCpuTime = monitor.getTime();
    XdmNode delta;
    try {
      XMLComparator comparator = XMLComparatorFactory.newInstance().newXMLComparator();
      for (Map.Entry<String, Boolean> feature : comparatorFeatures.entrySet()) {
        comparator.setFeature(feature.getKey(), feature.getValue());
      }
      for (Map.Entry<String, Object> property : comparatorProperties.entrySet()) {
        comparator.setProperty(property.getKey(), property.getValue());
      }
      if (licenseCode.length > 0) {
        comparator.setRedistributionLicenseContent(licenseCode);
      }
      if (licenseLocation != null) {
        comparator.setLicenseFile(licenseLocation);
      }
      if (licenseServerHost != null) {
        if (licenseServerPort != -1) {
          comparator.setLicenseServer(licenseServerHost, licenseServerPort);
        } else {
          comparator.setLicenseServer(licenseServerHost);
        }
      }
      comparator.setComparisonHeartbeatListener(new PipelinedComparatorS9Closure2(this, progressListeners));
      BuildingContentHandler handler = processor.newDocumentBuilder().newBuildingContentHandler();
      comparator.compare(engineSource(a), engineSource(b), new SAXResult(handler));
      delta = handler.getDocumentNode();
    } catch (com.lorsatia.api.LicenseException | SecurityException e) {
      throw new LicenseException(e.getMessage(), e);
    } catch (LorsaTiaProcessingException | XMLComparatorConfigurationException | SaxonApiException e) {
      throw new ComparisonException(e.getMessage(), e);
    } catch (IOException e) {
      throw new ComparisonException(e.getMessage(), e);
    }
    long elapsed = monitor.getNanoTime() - startTime;
    long cpuTime = monitor.getTime() - startCpuTime;
    for (PipelineProgressListener listener : progressListeners) {
      listener.reportCompareFinish(elapsed, cpuTime);
    }
    return delta;
  }

  //--------------------------------------------------------------------------
  // Loading and saving

  private XMLReader newReader() {
    try {
      return XmlFactoryLocator.loadFactory().createXmlReader();
    } catch (ParserInstantiationException e) {
      throw new PipelinedComparatorError(e.getMessage(), e);
    }
  }

  XdmNode load(InputSource source, PipelineIOIdentifier location) throws PipelineLoadingException {
    PipelineLocationEntry entry = PipelineLocation.forIdentifier(location);
    for (PipelineProgressListener listener : progressListeners) {
      listener.reportLoadStart(entry);
    }
    ResourceMonitor monitor = MonitorFactory.create();
    long startTime = monitor.getNanoTime();
    long startCpuTime = monitor.getTime();
    XdmNode document;
    try {
      XMLReader reader = newReader();
      for (Map.Entry<String, Boolean> feature : parserFeatures.entrySet()) {
        reader.setFeature(feature.getKey(), feature.getValue());
      }
      for (Map.Entry<String, Object> property : parserProperties.entrySet()) {
        reader.setProperty(property.getKey(), property.getValue());
      }
      if (entityResolver != null) {
        reader.setEntityResolver(entityResolver);
      }
      if (lexicalPreservationConfig != null) {
        PreservationFilter preservation = new PreservationFilter(lexicalPreservationConfig);
        preservation.setParent(reader);
        reader = preservation;
      }
      DocumentBuilder builder = processor.newDocumentBuilder();
      document = builder.build(new SAXSource(reader, source));
    } catch (SaxonApiException | SAXNotRecognizedException | SAXNotSupportedException e) {
      throw new PipelineLoadingException(e.getMessage(), e, location);
    }
    long elapsed = monitor.getNanoTime() - startTime;
    long cpuTime = monitor.getTime() - startCpuTime;
    for (PipelineProgressListener listener : progressListeners) {
      listener.reportLoadFinish(entry, elapsed, cpuTime);
    }
    return document;
  }

  private void save(XdmNode result, Serializer serializer) throws PipelineSerializationException {
    for (PipelineProgressListener listener : progressListeners) {
      listener.reportSaveStart();
    }
    ResourceMonitor monitor = MonitorFactory.create();
    long startTime = monitor.getNanoTime();
    long startCpuTime = monitor.getTime();
    for (Map.Entry<Serializer.Property, String> property : outputProperties.entrySet()) {
      serializer.setOutputProperty(property.getKey(), property.getValue());
    }
    try {
      serializer.serializeNode(result);
    } catch (SaxonApiException e) {
      throw new PipelineSerializationException(e.getMessage(), e);
    }
    long elapsed = monitor.getNanoTime() - startTime;
    long cpuTime = monitor.getTime() - startCpuTime;
    for (PipelineProgressListener listener : progressListeners) {
      listener.reportSaveFinish(elapsed, cpuTime);
    }
  }

  public void compare(InputSource inputSource1, InputSource inputSource2, StreamResult streamResult)
      throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException,
      LicenseException, PipelinedComparatorError {
    reportNumberOfStages(getNumberOfProgressStages());
    XdmNode a = load(inputSource1, PipelineIOIdentifier.INPUT_A);
    XdmNode b = load(inputSource2, PipelineIOIdentifier.INPUT_B);
    XdmNode result = compareLoaded(a, b);
    Serializer serializer;
    if (streamResult.getOutputStream() != null) {
      serializer = processor.newSerializer(streamResult.getOutputStream());
    } else if (streamResult.getWriter() != null) {
      serializer = processor.newSerializer(streamResult.getWriter());
    } else {
      serializer = processor.newSerializer(new File(java.net.URI.create(streamResult.getSystemId())));
    }
    save(result, serializer);
  }

  /** Compares two sources into a result: the form the older comparator API called. */
  public void compare(Source source1, Source source2, Result result) throws ComparisonException, PipelineLoadingException,
      FilterProcessingException, PipelineSerializationException, LicenseException, PipelinedComparatorError {
    XdmNode a;
    XdmNode b;
    try {
      a = processor.newDocumentBuilder().build(source1);
    } catch (SaxonApiException e) {
      throw new PipelineLoadingException(e.getMessage(), e, PipelineIOIdentifier.INPUT_A);
    }
    try {
      b = processor.newDocumentBuilder().build(source2);
    } catch (SaxonApiException e) {
      throw new PipelineLoadingException(e.getMessage(), e, PipelineIOIdentifier.INPUT_B);
    }
    XdmNode delta = compare(a, b);
    try {
      new SaxonTransformerFactory(processor.getUnderlyingConfiguration()).newTransformer().transform(delta.asSource(), result);
    } catch (TransformerException e) {
      throw new PipelineSerializationException(e.getMessage(), e);
    }
  }

  public void compare(File file1, File file2, File output) throws ComparisonException, FilterProcessingException,
      FileNotFoundException, IOException, PipelineLoadingException, PipelineSerializationException, LicenseException,
      PipelinedComparatorError {
    for (File f : new File[] { file1, file2 }) {
      if (!f.exists()) {
        throw new FileNotFoundException(f.getPath());
      }
    }
    OutputStream os = new FileOutputStream(output);
    try {
      compare(new InputSource(file1.toURI().toString()), new InputSource(file2.toURI().toString()), new StreamResult(os));
    } finally {
      os.close();
    }
  }

  public void compare(Reader reader1, String systemId1, Reader reader2, String systemId2, Writer writer)
      throws ComparisonException, FilterProcessingException, PipelineLoadingException, PipelineSerializationException,
      LicenseException, PipelinedComparatorError {
    InputSource s1 = new InputSource(reader1);
    s1.setSystemId(systemId1);
    InputSource s2 = new InputSource(reader2);
    s2.setSystemId(systemId2);
    compare(s1, s2, new StreamResult(writer));
  }

  public void compare(InputStream inputStream1, String systemId1, InputStream inputStream2, String systemId2,
      OutputStream outputStream) throws ComparisonException, PipelineLoadingException, FilterProcessingException,
      PipelineSerializationException, LicenseException, PipelinedComparatorError {
    InputSource s1 = new InputSource(inputStream1);
    s1.setSystemId(systemId1);
    InputSource s2 = new InputSource(inputStream2);
    s2.setSystemId(systemId2);
    compare(s1, s2, new StreamResult(outputStream));
  }

  public void compare(String string1Data, String systemId1, String string2Data, String systemId2,
      StringBuilder stringBuilderOutput) throws ComparisonException, PipelineLoadingException, FilterProcessingException,
      PipelineSerializationException, LicenseException, PipelinedComparatorError {
    StringWriter writer = new StringWriter();
    compare(new StringReader(string1Data), systemId1, new StringReader(string2Data), systemId2, writer);
    stringBuilderOutput.append(writer.toString());
  }

  public void compare(URL url1, URL url2, File output) throws ComparisonException, PipelineLoadingException,
      FilterProcessingException, PipelineSerializationException, FileNotFoundException, LicenseException,
      PipelinedComparatorError {
    OutputStream os = new FileOutputStream(output);
    try {
      compare(url1, url2, os);
    } finally {
      try {
        os.close();
      } catch (IOException e) {
        throw new PipelineSerializationException(e.getMessage(), e);
      }
    }
  }

  public void compare(URL url1, URL url2, OutputStream os) throws ComparisonException, PipelineLoadingException,
      FilterProcessingException, PipelineSerializationException, LicenseException, PipelinedComparatorError {
    compare(new InputSource(url1.toString()), new InputSource(url2.toString()), new StreamResult(os));
  }
}
