package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.factory.DtdEntityResolver;
import com.lorsatia.factory.XmlFactoryLocator;
import com.lorsatia.resources.ResolverConfig;
import com.lorsatia.resources.SaxonLicense;
import com.lorsatia.resources.ResourceUtils;
import com.lorsatia.resources.TextUtils;
import com.lorsatia.core.ComparatorInstantiationException;
import com.lorsatia.core.FeatureNotRecognizedException;
import com.lorsatia.core.FeatureSettingNotSupportedException;
import com.lorsatia.core.FilterClassIncompatibilityException;
import com.lorsatia.core.FilterClassInstantiationException;
import com.lorsatia.core.FilterConfigurationException;
import com.lorsatia.core.FilterParameterizationException;
import com.lorsatia.core.InvalidPipelineException;
import com.lorsatia.core.NonUniqueParameterNameException;
import com.lorsatia.core.ParameterValueConflict;
import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.core.PipelineIOIdentifier;
import com.lorsatia.core.PropertyNotRecognizedException;
import com.lorsatia.core.UnknownParameterException;
import com.saxonica.config.ProfessionalConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.XdmSequenceIterator;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DXPConfigurationS9 extends AbstractDPConfigurationS9 {
  public DXPConfigurationS9(File f) throws ParserInstantiationException, FileNotFoundException, SaxonApiException, InvalidPipelineException {
    loadFile(f);
  }

  public DXPConfigurationS9(InputSource dxpSource, EntityResolver er, boolean validate) throws ParserInstantiationException, SaxonApiException, InvalidPipelineException {
    loadSource(dxpSource, er, validate);
  }

  public DXPConfigurationS9(InputSource dxpSource)
      throws ParserInstantiationException, SaxonApiException, InvalidPipelineException {
    loadInputSource(dxpSource);
  }

  public DXPConfigurationS9(XdmNode dxpSource) throws InvalidPipelineException, IllegalArgumentException {
    setDocumentRoot(dxpSource);
  }

  protected void loadFile(File dxpFile) throws ParserInstantiationException, FileNotFoundException, SaxonApiException, InvalidPipelineException {
    setSourceFile(dxpFile);
    InputSource dxpSource = ResourceUtils.openInputSource(dxpFile);
    parseDocument(dxpSource, null, true);
  }

  protected void loadSource(InputSource dxpSource, EntityResolver entityResolver, boolean validate) throws ParserInstantiationException, SaxonApiException, InvalidPipelineException {
    setSource(dxpSource);
    parseDocument(dxpSource, entityResolver, validate);
  }

  protected void loadInputSource(InputSource dxpSource) throws ParserInstantiationException, SaxonApiException, InvalidPipelineException {
    setSource(dxpSource);
    parseDocument(dxpSource, null, true); // we do expect it to validate
  }

  private void parseDocument(InputSource dxpSource, EntityResolver entityResolver, boolean validate) throws ParserInstantiationException, InvalidPipelineException, SaxonApiException {
    // Parse the dxp document 
   if (entityResolver == null) entityResolver = createEntityResolver();
    XMLReader reader = createXMLReader(entityResolver, XmlFactoryLocator.loadFactory().getParserFactory());
    initProcessor();
    DocumentBuilder documentBuilder = processor.newDocumentBuilder();
    documentBuilder.setDTDValidation(validate);
    XdmNode dxpDoc = documentBuilder.build(new SAXSource(reader, dxpSource));

    if (dxpDoc.getNodeKind()==XdmNodeKind.DOCUMENT) {
      setDocumentRoot(dxpDoc);  
    } else {
      throw new Error(strings[15]);
    }    
  }

  public final PipelinedComparatorS9 generate(Map<String, Boolean> booleanOverrides, Map<String, String> stringOverrides) throws ClassNotFoundException, MalformedURLException, ParserInstantiationException, FilterClassInstantiationException, FilterClassIncompatibilityException, FilterConfigurationException, FilterParameterizationException, FeatureNotRecognizedException, FeatureSettingNotSupportedException, PropertyNotRecognizedException, ParameterValueConflict, NonUniqueParameterNameException, UnknownParameterException, ComparatorInstantiationException, ConditionalFilterXPathException, XPathFilterParameterException{
    try {
      XMLReader xmlReader = readerSettings.createXmlReader();
      processor = new Processor(new SAXSource(xmlReader, new InputSource(new StringReader(strings[23]))));
      processor.setConfigurationProperty(strings[38], true);
    } catch (SaxonApiException e1){
      throw new LorsaTiaError(strings[33], e1);
    }
    if (processor.getUnderlyingConfiguration() instanceof ProfessionalConfiguration) {     
      SaxonLicense.applyLicenseKey((ProfessionalConfiguration)processor.getUnderlyingConfiguration());
    } else {
      // A ProfessionalConfiguration is required
      throw new LorsaTiaError(strings[35]);
    }
    if (!readerSettings.isBundled()) {
      processor.getUnderlyingConfiguration().setStyleParserClass(strings[6]);
      processor.getUnderlyingConfiguration().setSourceParserClass(strings[6]);
      // Set the Transformer class loader if supported
      if (readerSettings.isCustomized()) {
        processor.getUnderlyingConfiguration().getDynamicLoader().setClassLoader(getClass().getClassLoader());
      }
    }
    return generate(booleanOverrides, stringOverrides, processor);
  }

  private boolean firstGeneration = true;
  private PipelinedComparatorS9 comparator = null;
  public final PipelinedComparatorS9 generate(Map<String, Boolean> booleanOverrides, Map<String, String> stringOverrides, Processor proc) throws ClassNotFoundException, MalformedURLException, ParserInstantiationException, FilterClassInstantiationException, FilterClassIncompatibilityException, FilterConfigurationException, FilterParameterizationException, FeatureNotRecognizedException,	FeatureSettingNotSupportedException, PropertyNotRecognizedException, ParameterValueConflict, NonUniqueParameterNameException, UnknownParameterException, ComparatorInstantiationException, IllegalArgumentException, ConditionalFilterXPathException, XPathFilterParameterException {
    if (proc == null) {
      throw new IllegalArgumentException(strings[4]);
    }

    // Prepare the parameters and overrides
    Map<String, Boolean> boolParams = getBooleanParameters();
    Map<String, String> stringParams = getStringParameters();

    Map<String, Object> parameters=new HashMap<String, Object>();
    if (stringParams != null) parameters.putAll(stringParams);
    if (boolParams != null) parameters.putAll(boolParams);
    Map<String, Object> overrides=new HashMap<String, Object>();
    if (stringOverrides != null) overrides.putAll(stringOverrides);
    if (booleanOverrides != null) overrides.putAll(booleanOverrides);

    // Create a pipelined comparator on the first run through
    if (firstGeneration) {
      comparator = new PipelinedComparatorS9(proc);
    }
    comparator.setParameterValues(strings[11], parameters);

    // Create the lexical preservation filter
    lexicalPreservation = new DPLexicalPreservation(this, comparator, boolParams, booleanOverrides, stringParams, stringOverrides);

    // Apply a comparator resolver if we have one
    if (resolverConfig.getURIResolver() != null) {
      boolean replaceExisting = resolverConfig.isFeatureSet(ResolverConfig.FEATURE_C);
      comparator.setURIResolver(resolverConfig.getURIResolver(), replaceExisting);
    }

    FilterStepHelper filterStepHelper = comparator.newFilterStepHelper();

    // Use the comparator's processor from here on
    proc = comparator.getProcessor();
    processor = proc;
    processor.setConfigurationProperty(strings[38], true);

    // Transformer configuration options
    XdmNode configNode = DPFileLoader.findChild(pipelineRoot, strings[20]);
    if (configNode != null) {
      XdmSequenceIterator configIter = configNode.axisIterator(Axis.CHILD);
      while(configIter.hasNext()) {
        XdmNode child = (XdmNode) configIter.next();
        if (child.getNodeKind() == XdmNodeKind.ELEMENT) {
          QName nodeName = child.getNodeName();
          String ConfigOptionName = child.getAttributeValue(new QName(strings[12]));
          if (strings[30].equalsIgnoreCase(nodeName.getLocalName())) {
            comparator.setTransformerConfigurationOption(
                ConfigOptionName, resolveValue(child, boolParams, booleanOverrides));
          } else if (strings[26].equalsIgnoreCase(nodeName.getLocalName()) ) {
            comparator.setTransformerConfigurationOption(
                ConfigOptionName, resolveValue(child, stringParams, stringOverrides));
          } 
        }
      }
    }

    // Filters setup
    // Create new filter chains	
    // Input		
    FilterChain inputFilterChain;
    if (!firstGeneration && comparator.getInputFilterChain() != null)
      inputFilterChain = comparator.getInputFilterChain();
    else
      inputFilterChain = filterStepHelper.newFilterChain();
    // Input filters for root	
    XdmNode filterNode = DPFileLoader.findChild(pipelineRoot, strings[9]);	
    if (filterNode != null) {
      XdmSequenceIterator filterIter = filterNode.axisIterator(Axis.CHILD, filterElementName);
      int count = -1;
      while(filterIter.hasNext()) {
        count +=1;
        XdmNode filter = (XdmNode) filterIter.next();
        FilterStep step;
        if (firstGeneration)
          step = createFilterStep(filter, boolParams, booleanOverrides, stringParams,
              stringOverrides, proc, PipelineIOIdentifier.INPUT_A, count,
              filterStepHelper);
        else {
          step = inputFilterChain.getStep(count);
          configureFilterStep(step, filter, boolParams, booleanOverrides,
              stringParams, stringOverrides, PipelineIOIdentifier.INPUT_A, count);
        }
        try {
          step.setEnabled(isEnabled(filter, boolParams, booleanOverrides,
              stringParams, stringOverrides));
        } catch(IllegalArgumentException iae) {
          throw iae;
        }

        if (firstGeneration) {
          try {
            inputFilterChain.addStep(step); 
          } catch (DuplicateStepNameException e) {
            throw new LorsaTiaError(strings[22], e);
          }
        }
      }
    }

    // Create new filter chains	
    // Input1		
    FilterChain compiledInput1Filters;
    if (!firstGeneration && comparator.getInput1FilterChain() != null)
      compiledInput1Filters = comparator.getInput1FilterChain();
    else
      compiledInput1Filters = filterStepHelper.newFilterChain();
    // Input filters for root	
    filterNode = DPFileLoader.findChild(pipelineRoot, strings[2]);		
    if (filterNode != null) {
      XdmSequenceIterator filterIter = filterNode.axisIterator(Axis.CHILD, filterElementName);
      int count = -1;
      while(filterIter.hasNext()) {
        count +=1;
        XdmNode filter = (XdmNode) filterIter.next();
        FilterStep step;
        if (firstGeneration)
          step = createFilterStep(filter, boolParams, booleanOverrides, stringParams,
              stringOverrides, proc, PipelineIOIdentifier.INPUT_A, count,
              filterStepHelper);
        else {
          step = compiledInput1Filters.getStep(count);
          configureFilterStep(step, filter, boolParams, booleanOverrides,
              stringParams, stringOverrides, PipelineIOIdentifier.INPUT_A, count);
        }
        try {
          step.setEnabled(isEnabled(filter, boolParams, booleanOverrides,
              stringParams, stringOverrides));
        } catch(IllegalArgumentException iae) {
          throw iae;
        }

        if (firstGeneration) {
          try {
            compiledInput1Filters.addStep(step); 
          } catch (DuplicateStepNameException e) {
            throw new LorsaTiaError(strings[21], e);
          }
        }
      }
    }

    // Create filter chain
    // Input2		
    FilterChain compiledInput2Filters;
    if (!firstGeneration && comparator.getInput2FilterChain() != null)
      compiledInput2Filters = comparator.getInput2FilterChain();
    else
      compiledInput2Filters = filterStepHelper.newFilterChain();		
    // Input filters for root	
    filterNode = DPFileLoader.findChild(pipelineRoot, strings[19]);		
    if (filterNode != null) {
      XdmSequenceIterator filterIter = filterNode.axisIterator(Axis.CHILD, filterElementName);
      int count = -1;
      while(filterIter.hasNext()) {
        count += 1;
        XdmNode filter = (XdmNode) filterIter.next();
        FilterStep step;
        if (firstGeneration)
          step = createFilterStep(filter, boolParams, booleanOverrides, stringParams,
              stringOverrides, proc, PipelineIOIdentifier.INPUT_B, count,
              filterStepHelper);
        else {
          step = compiledInput2Filters.getStep(count);
          configureFilterStep(step, filter, boolParams, booleanOverrides,
              stringParams, stringOverrides, PipelineIOIdentifier.INPUT_B, count);
        }
        try {
          step.setEnabled(isEnabled(filter, boolParams, booleanOverrides,
              stringParams, stringOverrides));					
        } catch(IllegalArgumentException iae) {
          throw iae;
        }

        if (firstGeneration) {
          try {
            compiledInput2Filters.addStep(step); 
          } catch (DuplicateStepNameException e) {
            throw new LorsaTiaError(strings[16], e);
          }
        }
      }
    }


    // Lexical preservation output 
    XdmNode lexicalOutputConfiguration = DPFileLoader.findChild(pipelineRoot, strings[0]);
    lexicalPreservation.configure(lexicalOutputConfiguration);

    // Reuse the compiled output filters if available
    FilterChain outputFilterChain;
    if ( !firstGeneration && comparator.getOutputFilterChain() != null) 
      outputFilterChain = comparator.getOutputFilterChain();
    else 
      outputFilterChain = filterStepHelper.newFilterChain();

    // Output filters for root	
    filterNode = DPFileLoader.findChild(pipelineRoot, strings[36]);		
    if (filterNode != null) {
      XdmSequenceIterator filterIter = filterNode.axisIterator(Axis.CHILD, filterElementName);
      int count = -1;
      while(filterIter.hasNext()) {
        count +=1;
        XdmNode filter = (XdmNode) filterIter.next();
        FilterStep step;
        if (firstGeneration)
          step = createFilterStep(filter, boolParams, booleanOverrides, stringParams,
              stringOverrides, proc, PipelineIOIdentifier.RESULT, count,
              filterStepHelper);
        else {
          step = outputFilterChain.getStep(count);
          configureFilterStep(step, filter, boolParams, booleanOverrides,
              stringParams, stringOverrides, PipelineIOIdentifier.RESULT, count);
        }
        try {
          step.setEnabled(isEnabled(filter, boolParams, booleanOverrides,
              stringParams, stringOverrides));					
        } catch(IllegalArgumentException iae) {
          throw iae;
        }

        if (firstGeneration) {
          try {
            outputFilterChain.addStep(step); 
          } catch (DuplicateStepNameException e) {
            throw new LorsaTiaError(strings[34], e);
          }
        }
      }
    }
    // Set the comparator feature
    filterNode = DPFileLoader.findChild(pipelineRoot, strings[32]);		
    if (filterNode != null) {
      XdmSequenceIterator filterIter = filterNode.axisIterator(Axis.CHILD, featureElementName);
      while (filterIter.hasNext()) {
        XdmNode filter = (XdmNode) filterIter.next();
        String nameVal = filter.getAttributeValue(nameAttributeName);
        boolean value = (Boolean) resolveValue(
            filter, parameters, overrides);
        comparator.setComparatorFeature(nameVal, value);
      }
    }

    // Set the comparator property
    filterNode = DPFileLoader.findChild(pipelineRoot, strings[28]);		
    if (filterNode != null) {
      XdmSequenceIterator filterIter = filterNode.axisIterator(Axis.CHILD, propertyElementName);
      while(filterIter.hasNext()) {
        XdmNode filter = (XdmNode) filterIter.next();
        String nameVal = filter.getAttributeValue(nameAttributeName);
        comparator.setComparatorProperty(
            nameVal, resolveValue(filter, parameters, overrides));
      }
    }

    // Find any output properties.
    filterNode = DPFileLoader.findChild(pipelineRoot, strings[24]);
    XdmNode node = null;
    if (filterNode != null) {
      XdmSequenceIterator filterIter = filterNode.axisIterator(Axis.CHILD, propertyElementName);
      while(filterIter.hasNext()) {
        XdmNode filter = (XdmNode) filterIter.next();
        node = filter;
        String propRawName = node.getAttributeValue(nameAttributeName);
        Serializer.Property prop;
        try {
          prop = Serializer.Property.valueOf(propRawName);
        } catch(IllegalArgumentException ex) {
          String tempName = propRawName.toUpperCase();
          tempName = tempName.replace('-', '_');
          try {
            prop = Serializer.Property.valueOf(tempName);
          } catch (IllegalArgumentException e) {
            String errorMessageStart = strings[7];
            String errorExplanation = strings[29];
            String exceptionMessage = new StringBuilder().append(errorMessageStart).append(propRawName).append(errorExplanation).toString();
            throw new PropertyNotRecognizedException(exceptionMessage, e, propRawName);
          }
        }
        String value = (String) resolveValue(filter, parameters, overrides);
        comparator.setOutputProperty(prop, value);        
      }
    }

    // Parser features.
    node = DPFileLoader.findChild(pipelineRoot, strings[8]);
    if (node != null) {
      XdmSequenceIterator parserFeatureIter = node.axisIterator(Axis.CHILD, featureElementName);
      while (parserFeatureIter.hasNext()) {
        XdmNode parserFeature = (XdmNode) parserFeatureIter.next();
        String parserFeatureName = parserFeature.getAttributeValue(nameAttributeName);
        boolean parserFeatureValueBool = (Boolean) resolveValue(parserFeature, parameters, overrides);
        comparator.setParserFeature(parserFeatureName, parserFeatureValueBool);
      }
    }
    // Set the compiled filter chains
    // input compiled filters
    if (inputFilterChain.length() > 0) {
      comparator.setInputFilters(inputFilterChain);
    }		
    // input1 compiled filters
    if (compiledInput1Filters.length() > 0) {
      comparator.setInput1Filters(compiledInput1Filters);
    }
    // input2 compiled filters
    if (compiledInput2Filters.length() > 0) {
      comparator.setInput2Filters(compiledInput2Filters);
    }
    comparator.setOutputFilters(outputFilterChain);
    firstGeneration = false;
    return comparator;
  }

  public boolean isCorePipeline() {
    return pipelineRoot.getNodeName().equals(rootElementName);
  }

  /**
   * @return the file extension that should be used when running
   * this configuration.
   */
  public String getFileExtension() {
    String fileExt = strings[18];
    XdmNode lexicalOutputconfig = DPFileLoader.findChild(pipelineRoot, strings[27]);
    if (lexicalOutputconfig != null) { 
      fileExt = lexicalOutputconfig.getAttributeValue(extensionAttributeName);
    }
    if (fileExt == null || "".equals(fileExt)) {
      fileExt = strings[18];
    } else if (!fileExt.startsWith(".")) {
      fileExt = "." + fileExt;
    }
    return fileExt;
  }

  // Generates the comparator without any overrides.
  public final PipelinedComparatorS9 generate() throws ClassNotFoundException, MalformedURLException, ParserInstantiationException, FilterClassInstantiationException, FilterClassIncompatibilityException, FilterConfigurationException, FilterParameterizationException, FeatureNotRecognizedException, FeatureSettingNotSupportedException, PropertyNotRecognizedException, ParameterValueConflict, NonUniqueParameterNameException, UnknownParameterException, ComparatorInstantiationException, ConditionalFilterXPathException, XPathFilterParameterException {
    return generate(null,null);
  }

  public static String getFormattedPipelineSummaryTable(Collection<DXPConfigurationS9> dxpConfigs, int width, int indent) {
    String title=strings[25];
    String idString=strings[14];
    int maxIdWidth = idString.length();
    if(width<40) width = 40;
    if(indent<0) indent = 0;
    Map<String, DXPConfigurationS9> sortedConfigs = new TreeMap<String, DXPConfigurationS9>();
    for (DXPConfigurationS9 config : dxpConfigs) {
      String id = config.getId();
      int idLength = id.length();
      if (idLength>maxIdWidth) {
        maxIdWidth = idLength;      
      }
      sortedConfigs.put(id,config); 
    }
    if (maxIdWidth>width/2) {
      maxIdWidth=width/2;
    }
    int maxDescriptionWidth = width-maxIdWidth-title.length();

    StringBuilder builder = new StringBuilder();
    Formatter formatter = new Formatter(builder);
    String format = 
        TextUtils.repeat(' ', indent) +
        strings[13]+ maxIdWidth + "s" +
        title+ strings[37] + maxDescriptionWidth+ strings[1];

    formatter.format(format, strings[14], strings[5]);
    formatter.format(format, TextUtils.repeat('-',maxIdWidth),TextUtils.repeat('-',maxDescriptionWidth));

    for (DXPConfigurationS9 config : sortedConfigs.values()) {
      //Wrap the ID entry if necessary
      List<String> idLines = TextUtils.wrapLines(config.getId(),maxIdWidth,' ');
      List<String> descriptionLines = TextUtils.wrapLines(config.getDescription(),maxDescriptionWidth,' ');
      Iterator<String> idIterator = idLines.iterator();
      Iterator<String> descIterator = descriptionLines.iterator();
      boolean displayId = idIterator.hasNext();
      boolean displayDesc = descIterator.hasNext();
      while (displayId || displayDesc) {
        String id = displayId ? idIterator.next() : "";
        String desc = displayDesc ? descIterator.next() : "";
        formatter.format(format, id, desc);
        displayId = idIterator.hasNext();
        displayDesc = descIterator.hasNext();
      }
    }

    formatter.close();
    return builder.toString();
  }

  private EntityResolver createEntityResolver() {
    if (ResourceUtils.findResource(strings[39], this) == null) {
      return null;
    } else {
      return new DtdEntityResolver();
    }
  }

  private static final QName rootElementName;
  private DPLexicalPreservation lexicalPreservation = null;

  private void setDocumentRoot(XdmNode doc) throws InvalidPipelineException, IllegalArgumentException {
    if (doc.getNodeKind()==XdmNodeKind.DOCUMENT) {
      XdmSequenceIterator xsi = doc.axisIterator(Axis.CHILD);
      while(xsi.hasNext()) {
        XdmNode c = (XdmNode) xsi.next();
        if (c.getNodeKind()==XdmNodeKind.ELEMENT) {
          pipelineRoot = c;
          return;
        }
      }
      throw new InvalidPipelineException(strings[10]);
    } else if (doc.getNodeKind()==XdmNodeKind.ELEMENT) {
      if (doc.getNodeName().equals(rootElementName)) {
        pipelineRoot = doc;
      } else {
        throw new InvalidPipelineException(strings[31]);
      }
    } else {
      throw new IllegalArgumentException(strings[17]);
    }
  }
  private static final String[] strings;
  static
  {
    String[] ds = new String[40];
    int i = 0;
    String s = "S\u008b\u00d8\u00b9\u00e7\u0087&o\u009c\u00c5\u00a3\u00e1\u0094<^\u009a\u00c9\u00bf\u00ea\u0003L\u00cb\u00ce\rV\u0080\u00d0\u00a5\u00f0\u00d7\u000cV\u0082\u00d4\u00b5\u00f6\u0095\u0012\\\u0081\u00cd\u00a0\u00e5\u0094+K\u0081\u00d2\u0080\u00ed\u0096/S\u0087\u00ce\u00b5$k\u0086\u00c5\u00f0\u00d7\u00872P\u0080\u0080\u0080\u00f6\u0089)Z\u009d\u00d3\u00bf\u00f6\u00c6'J\u009d\u00d4\u00f0\u00ea\u0089>\u001f\u008c\u00c5\u00f0\u00ea\u0093&S\u000b{\u008b\u00d3\u00b3\u00f6\u008f:K\u0087\u00cf\u00be#P\u009c\u00c7\u00fe\u00e5\u0096+\\\u0086\u00c5\u00fe\u00fc\u00838\\\u008b\u00d3\u00fe\u00f4\u00878L\u008b\u00d2\u00a3\u00aa\u00b5\u000bg\u00be\u00c1\u00a2\u00f7\u00838\u0014k\u0086\u00c5\u00f0\u00eb\u0093>O\u009b\u00d4\u00f0\u00f4\u0094%O\u008b\u00d2\u00a4\u00fd\u00c6\u000eO\u008f\u00d2\u00a3\u00e1\u0094\u000cZ\u008f\u00d4\u00a5\u00f6\u00839\u000cV\u0080\u00d0\u00a5\u00f0\u00a0#S\u009a\u00c5\u00a2\u00f7$k\u0086\u00c5\u00f0\u00c0\u00be\u001a\u001f\u008a\u00cf\u00b3\u00f1\u008b/Q\u009a\u0080\u00b8\u00e5\u0095jQ\u0081\u0080\u00a2\u00eb\u0089>\u001f\u008b\u00cc\u00b5\u00e9\u0083$K\u0012O\u0087\u00d0\u00b5\u00e8\u008f$Z\u00be\u00c1\u00a2\u00e5\u008b/K\u008b\u00d2\u00a3\u0004Q\u008f\u00cd\u00b5\u0002\u001a\u00c3\u0002v\u00aa k\u0086\u00c5\u00f0\u00c0\u00be\u001a\u001f\u009d\u00cf\u00a5\u00f6\u0085/\u001f\u0087\u00d3\u00f0\u00ea\u0089>\u001f\u008f\u0080\u00b4\u00eb\u0085?R\u008b\u00ce\u00a4${\u009b\u00d0\u00bc\u00ed\u0085+K\u008b\u0080\u00a3\u00f0\u0083:\u001f\u0080\u00c1\u00bd\u00e1\u00c6#Q\u00ce\u00c9\u00be\u00f4\u0093>\r\u00a8\u00c9\u00bc\u00f0\u00838L-k\u0086\u00c5\u00f0\u00c0\u00be\u001a\u001f\u0080\u00cf\u00b4\u00e1\u00c6'J\u009d\u00d4\u00f0\u00e6\u0083j^\u00ce\u00c4\u00bf\u00e7\u0093'Z\u0080\u00d4\u00f0\u00eb\u0094j^\u0080\u0080\u00b5\u00e8\u0083'Z\u0080\u00d4\u0004\u0011\u0096\u00cd\u00bc\rV\u0080\u00d0\u00a5\u00f0\u00d4\u000cV\u0082\u00d4\u00b5\u00f6\u0095\u0015K\u009c\u00c1\u00be\u00f7\u0080%M\u0083\u00c5\u00a2\u00c5\u0092>M\u0087\u00c2\u00a5\u00f0\u00839${\u009b\u00d0\u00bc\u00ed\u0085+K\u008b\u0080\u00a3\u00f0\u0083:\u001f\u0080\u00c1\u00bd\u00e1\u00c6#Q\u00ce\u00c9\u00be\u00f4\u0093>\u000e\u00a8\u00c9\u00bc\u00f0\u00838L#{\u009b\u00d0\u00bc\u00ed\u0085+K\u008b\u0080\u00a3\u00f0\u0083:\u001f\u0080\u00c1\u00bd\u00e1\u00c6#Q\u00ce\u00c9\u00be\u00f4\u0093>y\u0087\u00cc\u00a4\u00e1\u00949J\u0003\u008d\u00cf\u00be\u00e2\u008f-J\u009c\u00c1\u00a4\u00ed\u0089$\u001f\u0096\u00cd\u00bc\u00ea\u0095w\u001d\u0086\u00d4\u00a4\u00f4\u00dce\u0010\u009d\u00c1\u00a8\u00eb\u0088dL\u0088\u008e\u00be\u00e1\u0092eQ\u009d\u008f\u00b3\u00eb\u0088,V\u0089\u00d5\u00a2\u00e5\u0092#P\u0080\u0082\u00f0\u00e1\u0082#K\u0087\u00cf\u00be\u00b9\u00c4\u001az\u00cc\u008f\u00ee\u0010P\u009b\u00d4\u00a0\u00f1\u0092\u001aM\u0081\u00d0\u00b5\u00f6\u0092#Z\u009d\u0002\u001f\u00ce\u000fL\u009a\u00d2\u00b9\u00ea\u0081\u000bK\u009a\u00d2\u00b9\u00e6\u0093>Z\u0013P\u009b\u00d4\u00a0\u00f1\u0092\u000cV\u0082\u00c5\u0095\u00fc\u0092/Q\u009d\u00c9\u00bf\u00ea\u0014\\\u0081\u00cd\u00a0\u00e5\u0094+K\u0081\u00d2\u0080\u00f6\u0089:Z\u009c\u00d4\u00b9\u00e1\u0095+\u001f\u0087\u00d3\u00f0\u00ea\u0089>\u001f\u008f\u0080\u00a2\u00e1\u0085%X\u0080\u00c9\u00a3\u00e1\u0082jL\u008b\u00d2\u00b9\u00e5\u008a#E\u008f\u00d4\u00b9\u00eb\u0088jO\u009c\u00cf\u00a0\u00e1\u0094>F\u0010]\u0081\u00cf\u00bc\u00e1\u0087$~\u009a\u00d4\u00a2\u00ed\u0084?K\u008b*k\u0086\u00c5\u00f0\u00f6\u0089%K\u00ce\u00c5\u00bc\u00e1\u008b/Q\u009a\u0080\u00b9\u00f7\u00c6$P\u009a\u0080\u00b3\u00eb\u008b:^\u009c\u00c1\u00a4\u00eb\u0094\u001aV\u009e\u00c5\u00bc\u00ed\u0088/\u0012\\\u0081\u00cd\u00a0\u00e5\u0094+K\u0081\u00d2\u0096\u00e1\u0087>J\u009c\u00c5\u00a3$|\u008f\u00ce\u00be\u00eb\u0092j\\\u009c\u00c5\u00b1\u00f0\u0083jK\u0086\u00c5\u00f0\u00d7\u00872P\u0080\u008d\u0080\u00c1\u00c6:M\u0081\u00c3\u00b5\u00f7\u0095%M${\u009b\u00d0\u00bc\u00ed\u0085+K\u008b\u0080\u00a3\u00f0\u0083:\u001f\u0080\u00c1\u00bd\u00e1\u00c6#Q\u00ce\u00cf\u00a5\u00f0\u0096?K\u00a8\u00c9\u00bc\u00f0\u00838L0~\u00ce\u00f3\u00b1\u00fc\u0089$\u0012\u00be\u00e5\u00f0\u00d4\u0094%Y\u008b\u00d3\u00a3\u00ed\u0089$^\u0082\u00e3\u00bf\u00ea\u0080#X\u009b\u00d2\u00b1\u00f0\u008f%Q\u00ce\u00c9\u00a3\u00a4\u0094/N\u009b\u00c9\u00a2\u00e1\u0082\rP\u009b\u00d4\u00a0\u00f1\u0092\u000cV\u0082\u00d4\u00b5\u00f6\u0095\u0002\u001a\u00c3";
    int j = s.length();
    int k = 19;
    int m = -1;
    outer:
    while (true) {
      int n = 247; m++;
      String s1 = s.substring(m, m + k); int i1 = -1;
      while (true) {
        String s2 = decodeChars(n, stringToChars(s1));
        switch (i1) {
        case 0:
          ds[(i++)] = s2;
          m += k;
          if (m < j) {
            k = s.charAt(m);
            break;
          }
          strings = ds;
          rootElementName = new QName(strings[3]);
          break outer;
        default:
          ds[(i++)] = s2;
          m += k;
          if (m < j) {
            k = s.charAt(m);
            continue outer;
          }
          s = "4\u00f9\u00b7\u00c3\u00dd\u00aa\u0006/\u00ec\u00bb\u00dc\u0089\u00abZ:\u00a3\u00ad\u00d6\u0093\u00aaO9\u00ec\u00b7\u00c6\u0095\u00e0\u0006/\u00f8\u00b3\u00c3\u0095\u00e0Z/\u00d5\u00b0\u00df\u0093\u00cbH1\u00e8\u00b0\u00c3\u0086\u00e6L\u001f\u00e5\u00a6\u00d0\u008c\u001bs\u00ee\u00ac\u00de\u00c8\u00e9F.\u00fe\u00a2\u00c7\u008e\u00e4\u00068\u00f9\u00a7\u009c\u0083\u00fdYq\u00bf\u00ed\u00d7\u0093\u00e1";
          j = s.length();
          k = 54;
          m = -1;
          break;
        }
        n = 148; m++; s1 = s.substring(m, m + k);
        i1 = 0;
      }
    }
  }

  private static String decodeChars(int seed,char[] buf) {
    int length = buf.length; for (int i = 0; length > i; ) {
      int key;
      switch (i % 7) {
        case 0: key = 200; break;
        case 1: key = 25; break;
        case 2: key = 87; break;
        case 3: key = 39; break;
        case 4: key = 115; break;
        case 5: key = 17; break;
        default: key = 189; break;
      }
      buf[i] = (char)(buf[i] ^ (seed ^ key));
      i++;
    }
    return new String(buf).intern();
  }

  private static char[] stringToChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2) {
      c[0] = (char)(c[0] ^ 0xBD);
    }
    return c;
  }
}
