/*
 * Adapts a version-neutral interface to the Saxon 9.9 API, so callers can bind XQuery and XSLT
 * parameters, read XPath results, copy nodes and build serializer receivers without touching
 * version-specific types. XQuery variables are declared at static compile time with an empty
 * default, then given values per run through the dynamic context. Before output,
 * copyOutputProperties moves the last stylesheet's declared serialization settings onto the final
 * serializer. It returns the properties it set, so the caller can clear just those later.
 */
package com.lorsatia.cores9api.saxons;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.event.ContentHandlerProxy;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.ReceivingContentHandler;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.instruct.Executable;
import net.sf.saxon.expr.instruct.GlobalParam;
import net.sf.saxon.expr.instruct.GlobalVariable;
import net.sf.saxon.expr.parser.ExplicitLocation;
import net.sf.saxon.functions.IntegratedFunctionLibrary;
import net.sf.saxon.om.AxisInfo;
import net.sf.saxon.om.CopyOptions;
import net.sf.saxon.om.GroundedValue;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.s9api.Destination;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;
import net.sf.saxon.serialize.CharacterMapIndex;
import net.sf.saxon.serialize.SerializationProperties;
import net.sf.saxon.trans.SymbolicName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.AxisIterator;
import net.sf.saxon.tree.iter.EmptyIterator;
import net.sf.saxon.tree.tiny.TinyBuilder;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.ObjectValue;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Most methods here delegate in one line to the matching Saxon 9.9 call. The logic lives in the
 * XQuery parameter handling, sequence stringification and output-property copying.
 */
public class Saxon_9_9 implements MultipleSaxonVersionAPI {

  @Override
  public MsvVersionInterval getSupportedVersionInterval() {
    return MsvVersions.SAXON_9_9_MINOR_INTERVAL;
  }

  /**
   * Empty sequence whose head is null and whose iterator yields nothing, used as the default of
   * every declared XQuery variable so an unbound parameter evaluates to the empty sequence; the
   * raw casts bridge EmptyIterator's generic type.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  private static final Sequence<Item<?>> EMPTY_SEQUENCE = new Sequence<Item<?>>() {
    public Item<?> head() throws XPathException {
      return null;
    }

    public SequenceIterator<Item<?>> iterate() throws XPathException {
      return (SequenceIterator)EmptyIterator.getInstance();
    }
  };

  @Override
  public void declareXQueryVariables(StaticQueryContext sqc, Set<String> paramNames) throws XPathException {
    for(String name: paramNames) {
      // Each name is declared in no namespace as an external variable of type optional atomic,
      // meaning zero or one atomic value, so a query that never gets a value sees the empty
      // default instead of failing.
      sqc.declareGlobalVariable(new StructuredQName("","",name), SequenceType.OPTIONAL_ATOMIC,
          EMPTY_SEQUENCE, true);
    }
  }

  @Override
  public void setXQueryVariables(DynamicQueryContext dqc, Map<String, ?> parameters, Map<String, ?> overrides) {
    for(Map.Entry<String, ?> par : parameters.entrySet()) {
      String name = par.getKey();
      StructuredQName qname = new StructuredQName("", "", name);
      // An override wins even when it maps to null, which then matches neither branch and leaves
      // the parameter unset; for example parameters {a:"x"} with overrides {a:true} binds a to the
      // boolean true, and override keys absent from parameters are never bound.
      Object value = overrides.containsKey(name) ? overrides.get(name) : par.getValue();
      if(value instanceof String) {
        // Only String and Boolean values are bound; any other type is skipped without error.
        dqc.setParameter(qname, (GroundedValue<?>)new StringValue((String)value));
      }
      else if(value instanceof Boolean) {
        dqc.setParameter(qname, BooleanValue.get(((Boolean)value).booleanValue()));
      }
    }
  }

  @Override
  public String getStylesheetName(XdmValue stylesheetName) throws XPathException {
    // Only the first item's string value is returned, so a multi-item value loses everything after
    // its head.
    return stylesheetName.getUnderlyingValue().head().getStringValue();
  }

  @Override
  public TinyBuilder getTinyTreeBuilder(PipelineConfiguration pipeLineConfig) {
    return new TinyBuilder(pipeLineConfig);
  }

  @Override
  public Object evaluateVariable(GlobalVariable variable, XPathContext context)
      throws XPathException {
    return variable.evaluateVariable(context);
  }

  @Override
  public AxisIterator getAxisIterator(NodeInfo info) {
    // child axis
    return info.iterateAxis(AxisInfo.CHILD);
  }

  @Override
  public Object getNextAxisIteratorItem(AxisIterator iter) {
    // Saxon's AxisIterator returns null once the axis is exhausted, which callers use as the end
    // marker.
    return iter.next();
  }

  @Override
  public Object getUnderlyingValue(XdmValue xpathResult) {
    return xpathResult.getUnderlyingValue();
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public String getStringValue(Object value) throws XPathException {
    // A Sequence becomes the string values of its items joined by single spaces, for example ("a",
    // 1, "b") gives "a 1 b" and an empty sequence gives ""; any other object falls back to
    // toString.
    return (value instanceof Sequence) ? sequenceToString((Sequence)value) : value.toString();
  }

  private String sequenceToString(Sequence<Item<?>> seq) throws XPathException {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    SequenceIterator<Item<?>> iter = seq.iterate();
    // The loop stops at the first null from next(), which marks the end of the sequence.
    for(Item<?> item = iter.next(); item != null; item = iter.next()) {
      if (first) {
        first = false;
      } else {
        sb.append(" ");
      }
      sb.append(item.getStringValue());
    }
    return sb.toString();
  }

  @Override
  public void setJavaObjectParamValue(XsltTransformer transformer, QName qname, ObjectValue<?> value) throws XPathException {
    // The Java object is wrapped as an XdmValue so the stylesheet receives it as an external
    // object parameter rather than an atomized value.
    transformer.setParameter(qname, XdmValue.wrap(value));
  }

  @Override 
  public void copyNode(NodeInfo n, ContentHandlerProxy chp) throws XPathException {
    // copy options: all namespaces
    n.copy(chp, CopyOptions.ALL_NAMESPACES, ExplicitLocation.UNKNOWN_LOCATION);
  }

  @Override 
  public boolean isFunctionAvailable(IntegratedFunctionLibrary ifl, StructuredQName innerCompareQName) {
    // three-argument form of the function
    return ifl.isAvailable(new SymbolicName.F(innerCompareQName, 3)); 
  }

  @Override
  public List<Serializer.Property> copyOutputProperties(Destination finalDestination, Object lastUserOutputFilter) {
    // Collects exactly the properties this method writes onto the serializer, so the caller can
    // reset those without disturbing ones the user set.
    List<Serializer.Property> propsToNullAfterCompare = new ArrayList<Serializer.Property>();
    if (lastUserOutputFilter instanceof XsltExecutable) {
      XsltExecutable xe = (XsltExecutable)lastUserOutputFilter;
      boolean hasOutputMethod = false;
      if (finalDestination instanceof Serializer) {
        Serializer ser = (Serializer)finalDestination;
        // These are the xsl:output settings compiled into the last stylesheet; its character maps
        // are handed to the serializer before the individual properties are copied.
        SerializationProperties serProps = xe.getUnderlyingCompiledStylesheet().getDeclaredSerializationProperties();
        CharacterMapIndex cmi = serProps.getCharacterMapIndex();
        SaxonCommon.addCharacterMapsToSerializer(ser, cmi);
        Properties outputProps = serProps.getProperties();
        Set<String> propertyNames = outputProps.stringPropertyNames();

        for (String propertyName: propertyNames) {
          Serializer.Property property = null;
          try {
            property = Serializer.Property.valueOf(propertyName);
          } catch (IllegalArgumentException e) {
            // The property name may not be in the Saxon enum form,
            // e.g. omit-xml-declaration rather than OMIT_XML_DECLARATION, so convert
            // the property name into a Saxonised version (replace '-' with '_' and convert to upper case)
            // and then determine the property.
            String saxonisedPropertyName = propertyName.toUpperCase().replace('-', '_');
            try {
              property = Serializer.Property.valueOf(saxonisedPropertyName);
            } catch (IllegalArgumentException e1) { // NOSONAR.
              // We have not found the property, it may be an unsupported property, so
              // leave it to the user.
            }
          }
          // We can only handle valid properties
          if ((property != null) && (property != Serializer.Property.USE_CHARACTER_MAPS)) {
            // Remember this property in the list, but only if the user
            // has not already set it on the destination.
            if (ser.getOutputProperty(property) == null) {
              // USE_CHARACTER_MAPS is excluded above because the maps were already passed to the
              // serializer via the character map index.
              propsToNullAfterCompare.add(property);
              String value = outputProps.getProperty(propertyName);
              ser.setOutputProperty(property, value);
            } 
          }
        } 
      }
      if(!hasOutputMethod) {
        // If the stylesheet declared a method it was copied above and this call leaves it alone,
        // so xml is filled in only when neither the user nor the stylesheet chose one.
        updateFinalDestinationWithXmlOutputMethod(finalDestination);
      }
    } else {
      // When the last output filter is not an XSLT executable there are no declared properties to
      // copy, so only the xml default applies and the returned list stays empty.
      updateFinalDestinationWithXmlOutputMethod(finalDestination);
    }
    return propsToNullAfterCompare;
  }

  @Override
  public void updateFinalDestinationWithXmlOutputMethod(Destination finalDestination) {
    // If the output method is not already set, we set it to xml
    if (finalDestination instanceof Serializer) {
      Serializer s = (Serializer)finalDestination;
      // A serializer whose method is already set, for example to "text", is left untouched.
      if (s.getOutputProperty(Serializer.Property.METHOD) == null) {
        s.setOutputProperty(Serializer.Property.METHOD, "xml");
      }
    }
  }

  @Override
  public void setReceiverOnContentHandler(ReceivingContentHandler rch, Destination finalDestination,
      Configuration config, XsltExecutable lastXe) throws SaxonApiException {
    // With no stylesheet the receiver gets default serialization properties; otherwise the
    // stylesheet's declared output settings shape it, and each call builds a fresh pipeline
    // configuration.
    SerializationProperties serProps = (lastXe == null) ?  new SerializationProperties() :
        lastXe.getUnderlyingCompiledStylesheet().getDeclaredSerializationProperties();
    Receiver rx = finalDestination.getReceiver(new PipelineConfiguration(config), serProps);
    rch.setReceiver(rx);
  }

  @Override
  public Receiver getReceiverFromDestination(Destination dest, Configuration config) throws SaxonApiException {
    // Default serialization properties are used here, so no stylesheet output declarations affect
    // this receiver.
    return dest.getReceiver(new PipelineConfiguration(config), new SerializationProperties());
  }

  @Override
  public Controller getControllerFromXsltTransform(XsltTransformer xsltTransform) {
    // Same result as getControllerFromXsltTransformer: both return the transformer's underlying
    // controller.
    return xsltTransform.getUnderlyingController();
  }

  @Override
  public Processor getProcessorFromConfiguration(Configuration config) {
    // The cast assumes the configuration was created by an s9api Processor; any other owner object
    // raises a ClassCastException.
    return (Processor) config.getProcessor();
  }

  @Override
  public Iterator<XdmItem> getIteratorFromXPathSelector(XPathSelector xps) throws SaxonApiException {
    // The selector is evaluated in full to an XdmValue before iteration begins, so the whole
    // result is held in memory.
    return xps.evaluate().iterator();
  }

  @Override
  public Controller getControllerFromXsltTransformer(XsltTransformer trans) {
    return trans.getUnderlyingController();
  }

  @Override
  public Iterator<GlobalParam> getGlobalParamDefaultValues(Controller controller) {
    Executable executable = controller.getExecutable();
    // The map holds the stylesheet's global parameters keyed by qualified name; the iterator walks
    // its values with their default-value expressions in the map's own order.
    Map<StructuredQName,GlobalParam> globalParams = executable.getGlobalParameters();
    return globalParams.values().iterator();
  }

}
