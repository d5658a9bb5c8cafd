package com.lorsatia.cores9api;

import com.lorsatia.core.DXPParameterDefinition;
import com.lorsatia.core.FilterClassIncompatibilityException;
import com.lorsatia.core.FilterClassInstantiationException;
import com.lorsatia.core.FilterConfigurationException;
import com.lorsatia.core.FilterParameterizationException;
import com.lorsatia.core.NonUniqueParameterNameException;
import com.lorsatia.core.ParameterValueConflict;
import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.core.PipelineIOIdentifier;
import com.lorsatia.core.UnknownParameterException;
import com.lorsatia.factory.XmlFactory;
import com.lorsatia.factory.XmlFactoryLocator;
import com.lorsatia.resources.ResolverConfig;
import com.lorsatia.resources.ResolverFactory;
import com.lorsatia.resources.ResourceUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.s9api.XdmValue;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLFilter;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * The common part of the pipeline configuration files (DXP and DCP): loading the file,
 * its parameters, and the filters, features and properties whose values are given
 * literally, by a parameter reference or by an XPath expression over the parameters.
 */
public abstract class AbstractDPConfigurationS9 {

  // Element and attribute names shared by DXP and DCP files
  protected static final QName filterElementName = new QName("filter");
  protected static final QName featureElementName = new QName("feature");
  protected static final QName propertyElementName = new QName("property");
  protected static final QName nameAttributeName = new QName("name");
  protected static final QName nameAttribute = nameAttributeName;
  protected static final QName valueAttribute = new QName("literalValue");
  protected static final QName extensionAttributeName = new QName("extension");
  private static final QName parameterRefAttribute = new QName("parameterRef");
  private static final QName xpathAttribute = new QName("xpath");
  private static final QName idAttribute = new QName("id");
  private static final QName descriptionAttribute = new QName("description");
  private static final QName defaultValueAttribute = new QName("defaultValue");
  private static final QName ifAttribute = new QName("if");
  private static final QName unlessAttribute = new QName("unless");
  private static final QName whenAttribute = new QName("when");
  private static final QName parameterElementName = new QName("parameter");
  private static final String parametersElement = "pipelineParameters";
  private static final String booleanParameterElement = "booleanParameter";
  private static final String stringParameterElement = "stringParameter";
  private static final String descriptionElement = "description";

  protected Processor processor = null;
  /** The root element of a DXP file. */
  protected XdmNode pipelineRoot = null;
  /** The root element of a DCP file. */
  protected XdmNode rootElement = null;
  protected XmlFactory readerSettings = XmlFactoryLocator.loadFactory();
  protected ResolverConfig resolverConfig = ResolverFactory.createResolver();
  /** The element that holds the resolved settings of a DCP file. */
  protected String configName = "documentComparator";

  private File sourceFile = null;
  private InputSource source = null;

  protected void setSourceFile(File file) {
    this.sourceFile = file;
  }

  protected void setSource(InputSource source) {
    this.source = source;
  }

  /** Checks that the source of a configuration file can be read. */
  protected void checkSource(InputSource source) throws StaticPDFormatException {
    if (source == null) {
      throw new StaticPDFormatException("The configuration source is null");
    }
    setSource(source);
  }

  /** Checks that the node of a configuration file is a document or an element. */
  protected void checkNode(XdmNode node) throws StaticPDFormatException {
    if (node == null) {
      throw new StaticPDFormatException("The configuration node is null");
    }
    if (node.getNodeKind() != XdmNodeKind.DOCUMENT && node.getNodeKind() != XdmNodeKind.ELEMENT) {
      throw new StaticPDFormatException("The configuration node is not a document or an element");
    }
  }

  protected XMLReader createXMLReader(EntityResolver entityResolver, SAXParserFactory parserFactory) throws ParserInstantiationException {
    XMLReader reader;
    try {
      reader = parserFactory.newSAXParser().getXMLReader();
    } catch (Exception e) {
      throw new ParserInstantiationException(e.getMessage(), e);
    }
    if (entityResolver != null) {
      reader.setEntityResolver(entityResolver);
    }
    return reader;
  }

  protected XMLReader createXmlReader(EntityResolver entityResolver, boolean useSchema) throws ParserInstantiationException {
    XMLReader reader = readerSettings.createXmlReader(useSchema);
    if (entityResolver != null) {
      reader.setEntityResolver(entityResolver);
    }
    return reader;
  }

  protected void initProcessor() throws SaxonApiException {
    if (processor == null) {
      processor = new Processor(false);
    }
  }

  private XdmNode getRoot() {
    return pipelineRoot != null ? pipelineRoot : rootElement;
  }

  /** @return the id of the pipeline, from the root element. */
  public String getId() {
    String id = getRoot().getAttributeValue(idAttribute);
    return id == null ? "" : id;
  }

  /** @return the description of the pipeline, from the root element. */
  public String getDescription() {
    String description = getRoot().getAttributeValue(descriptionAttribute);
    return description == null ? "" : description;
  }

  /** @return the boolean parameters of the pipeline with their default values, in file order. */
  public Map<String, Boolean> getBooleanParameters() {
    Map<String, Boolean> result = new LinkedHashMap<String, Boolean>();
    for (XdmNode p : parameterElements(booleanParameterElement)) {
      result.put(p.getAttributeValue(nameAttributeName), Boolean.valueOf(p.getAttributeValue(defaultValueAttribute)));
    }
    return result;
  }

  /** @return the string parameters of the pipeline with their default values, in file order. */
  public Map<String, String> getStringParameters() {
    Map<String, String> result = new LinkedHashMap<String, String>();
    for (XdmNode p : parameterElements(stringParameterElement)) {
      result.put(p.getAttributeValue(nameAttributeName), p.getAttributeValue(defaultValueAttribute));
    }
    return result;
  }

  /** @return the parameters of the pipeline, with their default values and descriptions, in file order. */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public List<DXPParameterDefinition> getParameterList() {
    List<DXPParameterDefinition> result = new ArrayList<DXPParameterDefinition>();
    for (XdmNode p : parameterElements(null)) {
      String name = p.getAttributeValue(nameAttributeName);
      String defaultValue = p.getAttributeValue(defaultValueAttribute);
      String description = p.getAttributeValue(descriptionAttribute);
      XdmNode descriptionNode = DPFileLoader.findChild(p, descriptionElement);
      if (descriptionNode != null) {
        description = descriptionNode.getStringValue().trim();
      }
      if (booleanParameterElement.equals(p.getNodeName().getLocalName())) {
        result.add(new DXPParameterDefinition(name, Boolean.valueOf(defaultValue), description));
      } else {
        result.add(new DXPParameterDefinition(name, defaultValue, description));
      }
    }
    return result;
  }

  private List<XdmNode> parameterElements(String kind) {
    List<XdmNode> result = new ArrayList<XdmNode>();
    XdmNode parameters = DPFileLoader.findChild(getRoot(), parametersElement);
    if (parameters != null) {
      XdmSequenceIterator iter = parameters.axisIterator(Axis.CHILD);
      while (iter.hasNext()) {
        XdmNode p = (XdmNode) iter.next();
        if (p.getNodeKind() == XdmNodeKind.ELEMENT && (kind == null || kind.equals(p.getNodeName().getLocalName()))) {
          result.add(p);
        }
      }
    }
    return result;
  }

  //--------------------------------------------------------------------------
  // Parameter maps

  /**
   * Merges each kind of parameter with its overrides; an override replaces the parameter's value.
   * @throws NonUniqueParameterNameException if a name is both a boolean and a string parameter
   */
  static void mergeParameters(Map<String, Boolean> booleanParams, Map<String, Boolean> booleanOverrides,
      Map<String, String> stringParams, Map<String, String> stringOverrides,
      Map<String, Object> allBooleans, Map<String, Object> allStrings) throws NonUniqueParameterNameException {
    if (booleanParams != null) allBooleans.putAll(booleanParams);
    if (booleanOverrides != null) allBooleans.putAll(booleanOverrides);
    if (stringParams != null) allStrings.putAll(stringParams);
    if (stringOverrides != null) allStrings.putAll(stringOverrides);
    for (String name : allBooleans.keySet()) {
      if (allStrings.containsKey(name)) {
        throw new NonUniqueParameterNameException("The parameter name '" + name + "' is used for a boolean and a string parameter", name);
      }
    }
  }

  /** Puts the parameters of both kinds into one map and their overrides into another. */
  static void fillParameterMaps(Map<String, Boolean> booleanParams, Map<String, Boolean> booleanOverrides,
      Map<String, String> stringParams, Map<String, ?> stringOverrides,
      Map<String, Object> parameters, Map<String, Object> overrides) {
    if (booleanParams != null) parameters.putAll(booleanParams);
    if (stringParams != null) parameters.putAll(stringParams);
    if (booleanOverrides != null) overrides.putAll(booleanOverrides);
    if (stringOverrides != null) overrides.putAll(stringOverrides);
  }

  /** Declares one XPath variable for each parameter name. */
  static void declareVariables(XPathCompiler compiler, Set<String> names) {
    for (String name : names) {
      compiler.declareVariable(new QName(name));
    }
  }

  /** Binds the XPath variable of each parameter to its value, the override if there is one. */
  static void bindVariables(XPathSelector selector, Map<String, ?> parameters, Map<String, ?> overrides) {
    for (Map.Entry<String, ?> entry : parameters.entrySet()) {
      Object value = entry.getValue();
      if (overrides != null && overrides.containsKey(entry.getKey())) {
        value = overrides.get(entry.getKey());
      }
      try {
        selector.setVariable(new QName(entry.getKey()), toXdmValue(value));
      } catch (SaxonApiException e) {
        throw new IllegalArgumentException(e.getMessage(), e);
      }
    }
  }

  private static XdmValue toXdmValue(Object value) {
    if (value instanceof XdmValue) return (XdmValue) value;
    if (value instanceof Boolean) return new XdmAtomicValue((Boolean) value);
    if (value == null) return XdmValue.wrap(null);
    return new XdmAtomicValue(value.toString());
  }

  private static Map<String, Object> merge(Map<String, ?> first, Map<String, ?> second) {
    Map<String, Object> all = new HashMap<String, Object>();
    if (first != null) all.putAll(first);
    if (second != null) all.putAll(second);
    return all;
  }

  //--------------------------------------------------------------------------
  // Values

  /**
   * Resolves the value of an element from its literalValue, parameterRef or xpath attribute,
   * an override replacing a parameter's value.
   */
  protected Object resolveValue(XdmNode node, Map<String, ?> parameters, Map<String, ?> overrides)
      throws XPathFilterParameterException, ParameterValueConflict, UnknownParameterException {
    return evaluateValue(node, merge(parameters, overrides), PipelineIOIdentifier.RESULT, -1);
  }

  /**
   * Evaluates the value of an element from its literalValue, parameterRef or xpath attribute,
   * given the values of the boolean and the string parameters.
   */
  Object evaluate(XdmNode node, Map<String, Object> booleans, Map<String, Object> strings,
      PipelineIOIdentifier location, int index)
      throws XPathFilterParameterException, ParameterValueConflict, UnknownParameterException {
    return evaluateValue(node, merge(booleans, strings), location, index);
  }

  private Object evaluateValue(XdmNode node, Map<String, Object> values, PipelineIOIdentifier location, int index)
      throws XPathFilterParameterException, ParameterValueConflict, UnknownParameterException {
    String name = node.getAttributeValue(nameAttributeName);
    String literal = node.getAttributeValue(valueAttribute);
    String reference = node.getAttributeValue(parameterRefAttribute);
    String xpath = node.getAttributeValue(xpathAttribute);
    int given = (literal != null ? 1 : 0) + (reference != null ? 1 : 0) + (xpath != null ? 1 : 0);
    String context = node.getNodeName().getLocalName();
    if (given != 1) {
      throw new ParameterValueConflict("Exactly one of literalValue, parameterRef and xpath must be given on "
          + context + (name == null ? "" : " '" + name + "'"), name, context);
    }
    boolean isBoolean = isBooleanValued(node);
    if (literal != null) {
      return isBoolean ? (Object) Boolean.valueOf(literal) : literal;
    }
    if (reference != null) {
      if (!values.containsKey(reference)) {
        throw new UnknownParameterException("Unknown parameter '" + reference + "' referenced by " + context, reference, context);
      }
      return values.get(reference);
    }
    try {
      XPathCompiler compiler = DPFileLoader.getProcessor(node).newXPathCompiler();
      declareVariables(compiler, values.keySet());
      XPathSelector selector = compiler.compile(xpath).load();
      bindVariables(selector, values, null);
      if (isBoolean) {
        return selector.effectiveBooleanValue();
      }
      XdmItem item = selector.evaluateSingle();
      if (item == null) {
        return "";
      }
      if (item.isAtomicValue() && ((XdmAtomicValue) item).getValue() instanceof Boolean) {
        return ((XdmAtomicValue) item).getValue();
      }
      return item.getStringValue();
    } catch (SaxonApiException | IllegalArgumentException e) {
      throw new XPathFilterParameterException("Cannot evaluate the XPath expression '" + xpath + "' of " + context
          + ": " + e.getMessage(), e, name, xpath, location, index);
    }
  }

  private static boolean isBooleanValued(XdmNode node) {
    String localName = node.getNodeName().getLocalName();
    return featureElementName.getLocalName().equals(localName) || "booleanAttribute".equals(localName)
        || "booleanProperty".equals(localName) || "retain".equals(localName);
  }

  //--------------------------------------------------------------------------
  // Filters

  /**
   * Whether a filter is enabled: its if parameter is true, its unless parameter is false and its
   * when XPath expression over the parameters is true, where given.
   */
  protected boolean isEnabled(XdmNode filter, Map<String, Boolean> booleanParams, Map<String, Boolean> booleanOverrides,
      Map<String, String> stringParams, Map<String, String> stringOverrides)
      throws UnknownParameterException, ConditionalFilterXPathException {
    Map<String, Object> booleans = merge(booleanParams, booleanOverrides);
    String ifName = filter.getAttributeValue(ifAttribute);
    if (ifName != null && !booleanValue(ifName, booleans, filter)) {
      return false;
    }
    String unlessName = filter.getAttributeValue(unlessAttribute);
    if (unlessName != null && booleanValue(unlessName, booleans, filter)) {
      return false;
    }
    String when = filter.getAttributeValue(whenAttribute);
    if (when != null) {
      Map<String, Object> values = merge(merge(booleanParams, stringParams), merge(booleanOverrides, stringOverrides));
      try {
        XPathCompiler compiler = DPFileLoader.getProcessor(filter).newXPathCompiler();
        declareVariables(compiler, values.keySet());
        XPathSelector selector = compiler.compile(when).load();
        bindVariables(selector, values, null);
        return selector.effectiveBooleanValue();
      } catch (SaxonApiException | IllegalArgumentException e) {
        throw new ConditionalFilterXPathException("Cannot evaluate the filter condition '" + when + "': " + e.getMessage(), e, when);
      }
    }
    return true;
  }

  private static boolean booleanValue(String name, Map<String, Object> booleans, XdmNode filter) throws UnknownParameterException {
    Object value = booleans.get(name);
    if (!(value instanceof Boolean)) {
      throw new UnknownParameterException("Unknown boolean parameter '" + name + "' in a filter condition", name,
          filter.getNodeName().getLocalName());
    }
    return (Boolean) value;
  }

  /** Creates the step that a DCP filter element names (class, resource, file or http), named after its location. */
  FilterStep createFilterStep(XdmNode filterElem, Processor proc, String namePrefix, FilterStepHelper helper)
      throws FilterConfigurationException, ParserInstantiationException, FilterParameterizationException,
      FilterClassInstantiationException, ClassNotFoundException, MalformedURLException {
    try {
      return newStep(filterElem, namePrefix, helper);
    } catch (FilterClassIncompatibilityException e) {
      throw new FilterConfigurationException(e.getMessage(), e, e.getProposedFilterClass().getName());
    }
  }

  /** Creates the step that a DXP filter element names and sets its parameters. */
  protected FilterStep createFilterStep(XdmNode filterElem, Map<String, Boolean> booleanParams, Map<String, Boolean> booleanOverrides,
      Map<String, String> stringParams, Map<String, String> stringOverrides, Processor proc,
      PipelineIOIdentifier location, int index, FilterStepHelper helper)
      throws ClassNotFoundException, MalformedURLException, FilterClassInstantiationException, FilterClassIncompatibilityException,
      FilterConfigurationException, FilterParameterizationException, ParameterValueConflict, UnknownParameterException,
      ParserInstantiationException {
    FilterStep step = newStep(filterElem, location.name(), helper);
    configureFilterStep(step, filterElem, booleanParams, booleanOverrides, stringParams, stringOverrides, location, index);
    return step;
  }

  /** Sets the parameters of a step from the parameter elements of its DXP filter element. */
  protected void configureFilterStep(FilterStep step, XdmNode filterElem, Map<String, Boolean> booleanParams,
      Map<String, Boolean> booleanOverrides, Map<String, String> stringParams, Map<String, String> stringOverrides,
      PipelineIOIdentifier location, int index)
      throws FilterParameterizationException, ParameterValueConflict, UnknownParameterException {
    Map<String, Object> values = merge(merge(booleanParams, stringParams), merge(booleanOverrides, stringOverrides));
    XdmSequenceIterator iter = filterElem.axisIterator(Axis.CHILD, parameterElementName);
    while (iter.hasNext()) {
      XdmNode parameter = (XdmNode) iter.next();
      String name = parameter.getAttributeValue(nameAttributeName);
      step.setParameterValue(name, evaluateValue(parameter, values, location, index));
    }
  }

  private FilterStep newStep(XdmNode filterElem, String namePrefix, FilterStepHelper helper)
      throws ClassNotFoundException, MalformedURLException, FilterClassInstantiationException,
      FilterClassIncompatibilityException, FilterConfigurationException, ParserInstantiationException {
    int position = 1;
    XdmSequenceIterator preceding = filterElem.axisIterator(Axis.PRECEDING_SIBLING, filterElementName);
    while (preceding.hasNext()) {
      preceding.next();
      position++;
    }
    String stepName = namePrefix + ".filter" + position;
    XdmSequenceIterator children = filterElem.axisIterator(Axis.CHILD);
    while (children.hasNext()) {
      XdmNode child = (XdmNode) children.next();
      if (child.getNodeKind() != XdmNodeKind.ELEMENT) {
        continue;
      }
      String kind = child.getNodeName().getLocalName();
      if ("class".equals(kind)) {
        String className = child.getAttributeValue(nameAttributeName);
        Class<?> filterClass = ResourceUtils.loadClass(className, this);
        if (!XMLFilterImpl.class.isAssignableFrom(filterClass)) {
          throw new FilterClassIncompatibilityException("The filter class " + className + " is not an XMLFilterImpl",
              filterClass, new Class<?>[] { XMLFilterImpl.class, XMLFilter.class });
        }
        return helper.newFilterStep(filterClass.asSubclass(XMLFilterImpl.class), stepName);
      } else if ("resource".equals(kind)) {
        return helper.newFilterStepFromResource(child.getAttributeValue(nameAttributeName), stepName);
      } else if ("file".equals(kind)) {
        return helper.newFilterStep(resolveFile(filterElem, child.getAttributeValue(new QName("path"))), stepName);
      } else if ("http".equals(kind)) {
        return helper.newFilterStep(new URL(child.getAttributeValue(new QName("url"))), stepName);
      }
    }
    throw new FilterConfigurationException("The filter has no class, resource, file or http element", null, stepName);
  }

  private File resolveFile(XdmNode filterElem, String path) {
    File file = new File(path);
    if (!file.isAbsolute()) {
      URI base = filterElem.getBaseURI();
      if (sourceFile != null) {
        file = new File(sourceFile.getAbsoluteFile().getParentFile(), path);
      } else if (base != null && "file".equals(base.getScheme())) {
        file = new File(new File(base).getParentFile(), path);
      }
    }
    return file;
  }
}
