package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.cores9api.saxons.MsvVersions;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.XdmSequenceIterator;

import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.resources.ResolverConfig;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import net.sf.saxon.s9api.BuildingStreamWriter;
import net.sf.saxon.s9api.XdmDestination;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltTransformer;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static helpers for reading pipeline configuration files (DXP and DCP): finding their
 * elements, attributes and processing instructions, and handing a loaded file on as a Source.
 */
final class DPFileLoader {

  private DPFileLoader() {
  }

  /** @return the first child element of the node with the given local name, or null. */
  static XdmNode findChild(XdmNode parent, String localName) {
    if (parent == null) {
      return null;
    }
    XdmSequenceIterator iter = parent.axisIterator(Axis.CHILD);
    while (iter.hasNext()) {
      XdmNode child = (XdmNode) iter.next();
      if (child.getNodeKind() == XdmNodeKind.ELEMENT && localName.equals(child.getNodeName().getLocalName())) {
        return child;
      }
    }
    return null;
  }

  /** @return the first child element of the node with the given local name, or null. */
  static XdmNode getChildElement(XdmNode parent, String localName) {
    return findChild(parent, localName);
  }

  /** @return the nodes that the relative path selects from the node. */
  static Iterator<XdmNode> findChildren(XdmNode parent, String path) {
    List<XdmNode> nodes = new ArrayList<XdmNode>();
    Iterator<?> iter = iterateXPath(parent, path);
    while (iter.hasNext()) {
      Object item = iter.next();
      if (item instanceof XdmNode) {
        nodes.add((XdmNode) item);
      }
    }
    return nodes.iterator();
  }

  /** @return the first item the XPath expression selects from the node, or null. */
  static XdmItem selectNode(XdmNode contextNode, String xpath) throws SaxonApiException {
    XPathSelector selector = getProcessor(contextNode).newXPathCompiler().compile(xpath).load();
    selector.setContextItem(contextNode);
    return selector.evaluateSingle();
  }

  /** @return the items (nodes and atomic values) the XPath expression selects from the node. */
  static Iterator<?> iterateXPath(XdmNode contextNode, String xpath) {
    try {
      XPathSelector selector = getProcessor(contextNode).newXPathCompiler().compile(xpath).load();
      selector.setContextItem(contextNode);
      return MsvVersions.getSaxonVersion().getIteratorFromXPathSelector(selector);
    } catch (SaxonApiException e) {
      throw new LorsaTiaError("Cannot evaluate the XPath expression " + xpath + ": " + e.getMessage(), e);
    }
  }

  /** @return the attribute node of the element with the given name, or null. */
  static XdmNode getAttributeNode(XdmNode element, QName name) {
    XdmSequenceIterator iter = element.axisIterator(Axis.ATTRIBUTE, name);
    return iter.hasNext() ? (XdmNode) iter.next() : null;
  }

  /** @return the first processing instruction child of the node with the given name, or null. */
  static XdmNode findProcessingInstruction(XdmNode parent, QName name) {
    XdmSequenceIterator iter = parent.axisIterator(Axis.CHILD);
    while (iter.hasNext()) {
      XdmNode child = (XdmNode) iter.next();
      if (child.getNodeKind() == XdmNodeKind.PROCESSING_INSTRUCTION && name.equals(child.getNodeName())) {
        return child;
      }
    }
    return null;
  }

  /** @return the Processor of the Saxon configuration that holds the node. */
  static Processor getProcessor(XdmNode node) {
    return MsvVersions.getSaxonVersion().getProcessorFromConfiguration(node.getUnderlyingNode().getConfiguration());
  }

  /** Appends the location and message of a transformer error. */
  static void appendTransformerError(StringBuilder builder, TransformerException error, boolean withMessage) {
    SourceLocator locator = error.getLocator();
    if (locator != null) {
      if (locator.getSystemId() != null) {
        builder.append(locator.getSystemId());
      }
      builder.append(" line ").append(locator.getLineNumber()).append(" column ").append(locator.getColumnNumber());
    }
    if (withMessage) {
      builder.append(": ").append(error.getMessage());
    }
  }

  /** @return a Source that reads the node as it is serialised, on another thread, by DPFileLoaderClosure. */
  static Source loadSource(Processor processor, XdmNode node) throws IOException, SaxonApiException {
    PipedInputStream in = new PipedInputStream();
    PipedOutputStream out = new PipedOutputStream(in);
    Serializer serializer = processor.newSerializer(out);
    Thread writer = new Thread(new DPFileLoaderClosure(serializer, node, out));
    writer.setDaemon(true);
    writer.start();
    StreamSource source = new StreamSource(in);
    if (node.getBaseURI() != null) {
      source.setSystemId(node.getBaseURI().toString());
    }
    return source;
  }

  //--------------------------------------------------------------------------
  // DCP files: schema check, parameter checks and the stylesheet that resolves the parameters

  /** The schema of DCP files, and the stylesheet that resolves a DCP's parameters (class-path resources). */
  private static final String DCP_SCHEMA = "core-dcp-v1_0.xsd";
  private static final String DCP_RESOLVER = "core-dcp-resolve.xsl";
  private static final QName overridesParameter = new QName("overrides");

  /**
   * @return the DCP source made ready for checking: parsed by the configuration's parser,
   * with its entity resolver
   */
  static Source prepareSource(Source source, DCPConfiguration config) throws PDConfigurationException {
    InputSource input = SAXSource.sourceToInputSource(source);
    if (input == null) {
      return source;
    }
    try {
      return new SAXSource(config.createXmlReader(config.resolverConfig, false), input);
    } catch (ParserInstantiationException e) {
      throw new PDConfigurationException(e.getMessage(), e);
    }
  }

  /**
   * Checks a DCP source: against the DCP schema when validate is true, else only that it is well-formed.
   * @throws PDConfigurationException listing what was found wrong
   */
  static void checkDcpSource(Source source, boolean validate) throws PDConfigurationException {
    SchemaErrorHandler errors = new SchemaErrorHandler();
    try {
      if (validate) {
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        Schema schema = factory.newSchema(DPFileLoader.class.getResource(DCP_SCHEMA));
        Validator validator = schema.newValidator();
        validator.setErrorHandler(errors);
        validator.validate(source);
      } else {
        TransformerFactory.newInstance().newTransformer().transform(source, new SAXResult(new DefaultHandler()));
      }
    } catch (SAXException e) {
      throw new PDConfigurationException(e.getMessage(), e);
    } catch (IOException e) {
      throw new PDConfigurationException(e.getMessage(), e);
    } catch (TransformerException e) {
      throw new PDConfigurationException(e.getMessage(), e);
    }
    if (!errors.getExceptions().isEmpty()) {
      StringBuilder message = new StringBuilder("The DCP is not valid:");
      for (SAXParseException e : errors.getExceptions()) {
        message.append(" line ").append(e.getLineNumber()).append(", column ").append(e.getColumnNumber())
            .append(": ").append(e.getMessage());
      }
      throw new PDConfigurationException(message.toString(), errors.getExceptions().get(0));
    }
  }

  /**
   * Checks what the schema cannot: the parameter names are unique, and each parameterRef, if and unless
   * names a declared parameter (if and unless a boolean one).
   */
  static void checkDcpNode(XdmNode dcpNode, DCPConfiguration config) throws PDConfigurationException {
    Map<String, Boolean> booleans = new HashMap<String, Boolean>();
    Map<String, String> strings = new HashMap<String, String>();
    Iterator<XdmNode> parameters = findChildren(dcpNode, "/*/pipelineParameters/*");
    while (parameters.hasNext()) {
      XdmNode parameter = parameters.next();
      String name = parameter.getAttributeValue(new QName("name"));
      if (booleans.containsKey(name) || strings.containsKey(name)) {
        throw new PDConfigurationException("The parameter '" + name + "' is declared more than once");
      }
      if ("booleanParameter".equals(parameter.getNodeName().getLocalName())) {
        booleans.put(name, Boolean.TRUE);
      } else {
        strings.put(name, name);
      }
    }
    Iterator<?> references = iterateXPath(dcpNode, "//@parameterRef");
    while (references.hasNext()) {
      String name = ((XdmNode) references.next()).getStringValue();
      if (!booleans.containsKey(name) && !strings.containsKey(name)) {
        throw new PDConfigurationException("The parameterRef '" + name + "' names no declared parameter");
      }
    }
    Iterator<?> conditions = iterateXPath(dcpNode, "//filter/@if | //filter/@unless");
    while (conditions.hasNext()) {
      String name = ((XdmNode) conditions.next()).getStringValue();
      if (!booleans.containsKey(name)) {
        throw new PDConfigurationException("The filter condition '" + name + "' names no declared boolean parameter");
      }
    }
  }

  /**
   * @return the stylesheet that resolves the parameters of the DCP, ready to run on the DCP node
   */
  static XsltTransformer loadTransformer(XdmNode dcpNode, DCPConfiguration config, ResolverConfig resolverConfig)
      throws StaticPDFormatException {
    Processor processor = getProcessor(dcpNode);
    XsltCompiler compiler = processor.newXsltCompiler();
    List<TransformerException> errors = new ArrayList<TransformerException>();
    compiler.setErrorListener(new DPFileLoaderClosure2(errors));
    if (resolverConfig != null) {
      compiler.setURIResolver(resolverConfig);
    }
    URL stylesheet = DPFileLoader.class.getResource(DCP_RESOLVER);
    try {
      XsltTransformer transformer = compiler.compile(new StreamSource(stylesheet.toString())).load();
      transformer.setInitialContextNode(dcpNode);
      return transformer;
    } catch (SaxonApiException e) {
      StringBuilder message = new StringBuilder(e.getMessage());
      for (TransformerException error : errors) {
        message.append("; ");
        appendTransformerError(message, error, true);
      }
      throw new StaticPDFormatException(message.toString(), e);
    }
  }

  /**
   * Runs the resolving stylesheet with the caller's parameter values.
   * @param checkDcp whether to refuse values for parameters the DCP does not declare (or declares with the other type)
   * @return the resolved DCP document
   */
  static XdmNode applyTransformer(XsltTransformer transformer, boolean checkDcp, Map<String, Boolean> booleanOverrides,
      Map<String, String> stringOverrides, DCPConfiguration config) throws PDConfigurationException {
    if (checkDcp) {
      checkOverrides(booleanOverrides, config.getBooleanParameters());
      checkOverrides(stringOverrides, config.getStringParameters());
    }
    DPMessageListener messages = new DPMessageListener();
    List<TransformerException> errors = new ArrayList<TransformerException>();
    try {
      BuildingStreamWriter writer = config.processor.newDocumentBuilder().newBuildingStreamWriter();
      writer.writeStartDocument();
      writer.writeStartElement("overrides");
      writeOverrides(writer, booleanOverrides);
      writeOverrides(writer, stringOverrides);
      writer.writeEndElement();
      writer.writeEndDocument();
      transformer.setParameter(overridesParameter, writer.getDocumentNode());
      transformer.setMessageListener(messages);
      transformer.setErrorListener(new DPFileLoaderClosure3(errors));
      XdmDestination result = new XdmDestination();
      transformer.setDestination(result);
      transformer.transform();
      return result.getXdmNode();
    } catch (SaxonApiException e) {
      String message = messages.getLastMessage().length() > 0 ? messages.getLastMessage() : e.getMessage();
      throw new PDConfigurationException(message, e);
    } catch (XMLStreamException e) {
      throw new PDConfigurationException(e.getMessage(), e);
    }
  }

  private static void checkOverrides(Map<String, ?> overrides, Map<String, ?> declared) throws PDConfigurationException {
    if (overrides != null) {
      for (String name : overrides.keySet()) {
        if (!declared.containsKey(name)) {
          throw new PDConfigurationException("The DCP declares no parameter '" + name + "' of this type");
        }
      }
    }
  }

  private static void writeOverrides(BuildingStreamWriter writer, Map<String, ?> overrides) throws XMLStreamException {
    if (overrides != null) {
      for (Map.Entry<String, ?> entry : overrides.entrySet()) {
        writer.writeStartElement("parameter");
        writer.writeAttribute("name", entry.getKey());
        writer.writeAttribute("value", String.valueOf(entry.getValue()));
        writer.writeEndElement();
      }
    }
  }
}
