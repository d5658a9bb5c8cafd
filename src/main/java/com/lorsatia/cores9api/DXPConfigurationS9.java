package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.factory.XmlFactoryLocator;
import com.lorsatia.resources.SaxonLicense;
import com.lorsatia.resources.ResourceUtils;
import com.lorsatia.resources.TextFormatting;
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
      XMLReader xmlReader = readerSettings.newXMLReader();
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
    if (!readerSettings.hasDefaultParser()) {
      processor.getUnderlyingConfiguration().setStyleParserClass(strings[6]);
      processor.getUnderlyingConfiguration().setSourceParserClass(strings[6]);
      // Set the Transformer class loader if supported
      if (readerSettings.supportsClassLoader()) {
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

    Map<String, Object> papas=new HashMap<String, Object>();
    if (stringParams != null) papas.putAll(stringParams);
    if (boolParams != null) papas.putAll(boolParams);
    Map<String, Object> overrides=new HashMap<String, Object>();
    if (stringOverrides != null) overrides.putAll(stringOverrides);
    if (booleanOverrides != null) overrides.putAll(booleanOverrides);

    // Create a pipelined comparator on the first run through
    if (firstGeneration) {
      comparator = new PipelinedComparatorS9(proc);
    }
    comparator.setParameterValues(strings[11], papas);

    // Create the lexical preservation filter
    lexicalPreservation = new DPLexicalPreservation(this, comparator, boolParams, booleanOverrides, stringParams, stringOverrides);

    // Apply a comparator resolver if we have one
    if (resolverSettings.getURIResolver() != null) {
      boolean resolveOnce = resolverSettings.getFlag(2);
      comparator.setURIResolver(resolverSettings.getURIResolver(), resolveOnce);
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
    if (!firstGeneration && comparator.getInputFilterChain() != null)
      compiledInput1Filters = comparator.getInputFilterChain();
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
            filter, papas, overrides);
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
            nameVal, resolveValue(filter, papas, overrides));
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
        String value = (String) resolveValue(filter, papas, overrides);
        comparator.setOutputProperty(prop, value);        
      }
    }

    // Parser features.
    node = DPFileLoader.findChild(pipelineRoot, strings[8]);
    if (node != null) {
      XdmSequenceIterator parserFilterIter = node.axisIterator(Axis.CHILD, featureElementName);
      while (parserFilterIter.hasNext()) {
        XdmNode parserFilter = (XdmNode) parserFilterIter.next();
        String parserFeatureName = parserFilter.getAttributeValue(nameAttributeName);
        boolean parserFeatureValueBool = (Boolean) resolveValue(parserFilter, papas, overrides);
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
    if ("".equals(fileExt)) {
      fileExt = strings[18];
    } else if (!fileExt.startsWith("")) {
      fileExt = "" + fileExt;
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
        TextFormatting.repeat(' ', indent) +
        strings[13]+ maxIdWidth + "" +
        title+ strings[37] + maxDescriptionWidth+ strings[1];

    formatter.format(format, strings[14], strings[5]);
    formatter.format(format, TextFormatting.repeat('-',maxIdWidth),TextFormatting.repeat('-',maxDescriptionWidth));

    for (DXPConfigurationS9 config : sortedConfigs.values()) {
      //Wrap the ID entry if necessary
      List<String> idLines = TextFormatting.wrap(config.getId(),maxIdWidth,' ');
      List<String> descriptionLines = TextFormatting.wrap(config.getDescription(),maxDescriptionWidth,' ');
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
      return new DXPEntityResolver();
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
    String s = "";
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
          s = "";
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
