package com.lorsatia.cores9api.saxons;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.event.ContentHandlerProxy;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.ReceivingContentHandler;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.instruct.GlobalParam;
import net.sf.saxon.expr.instruct.GlobalVariable;
import net.sf.saxon.functions.IntegratedFunctionLibrary;
import net.sf.saxon.om.NodeInfo;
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
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.AxisIterator;
import net.sf.saxon.tree.tiny.TinyBuilder;
import net.sf.saxon.value.ObjectValue;

public interface MultipleSaxonVersionAPI {
  
  /**
   * Returns the version that this class supports.
   * @return the {@link MsvVersionInterval} supported by this MultipleSaxonVersionAPI.
   */
  public MsvVersionInterval getSupportedVersionInterval();

  
  
  /**
   * Sets the XQuery Variables in the given Query Context for the set of names given.
   * @param sqContext the StaticQueryContext
   * @param xqVariableNames the XQuery Variable names that we want to set
   * @throws XPathException if an error occurs during processing
   */
  public void declareXQueryVariables(StaticQueryContext sqContext, Set<String> xqVariableNames) throws XPathException;
  
  /**
   * Sets the XQuery Variables in the given Query Context.
   * @param qContext the DynamicQueryContext
   * @param bindStrings the mapping between the XQuery variable names supplied and the String value bindings
   * @param bindXdmNodes the mapping between the XQuery variable names supplied and the {@link XdmNode} value bindings
   */
  public void setXQueryVariables(DynamicQueryContext qContext, Map<String, ?> bindStrings, Map<String, ?> bindXdmNodes);
  
  /**
   * Returns the name of the Global variable pointed to by the given XdmValue nodePtr.
   * @param nodePtr pointing to the Global variable's name
   * @return the name of the stylesheet parameter.
   * @throws XPathException if an error occurs during processing
   */
  public String getStylesheetName(XdmValue nodePtr) throws XPathException;
  
  /**
   * Return a new instance of {@link TinyBuilder}.
   * @param pipe the PipelineConfiguration
   * @return a new instance of {@link TinyBuilder}.
   */
  public TinyBuilder getTinyTreeBuilder(PipelineConfiguration pipe);
  
  /**
   * Evaluates the given {@link GlobalVariable}'s value in the given {@link XPathContext}.
   * @param glovalVariable the global variable
   * @param globalContext the context for the evaluations
   * @return the evaluated value of the {@link GlobalVariable}.
   * @throws {@link XPathException}.
   */
  public Object evaluateVariable(GlobalVariable glovalVariable, XPathContext globalContext) throws XPathException;
   
  /**
   * Returns an {@link AxisIterator} of all the ancestors of the given NodeInfo. 
   * @param nodeInfo the NodeInfo from which AxisIterator is requested
   * @return an {@link AxisIterator} of all the ancestors of the given NodeInfo.
   */
  public AxisIterator getAxisIterator(NodeInfo nodeInfo);
  
  /**
   * Returns the next item in the iterator as an Object.
   * @param axisIterator an AxisIterator
   * @return the next item in the iterator as an Object.
   */
  public Object getNextAxisIteratorItem(AxisIterator axisIterator);  
  
  /**
   * Returns the given XdmValue's "underlying value" as an Object.
   * @param xdmValue the XdmValue
   * @return the given XdmValue's "underlying value" as an Object.
   */
  public Object getUnderlyingValue(XdmValue xdmValue);
  
  /**
   * Returns the String value of the given Object.
   * @param objectValue the Object
   * @return the String value of the given Object.
   * @throws {@link XPathException}
   */
  public String getStringValue(Object objectValue) throws XPathException;
  
  /**
   * Sets the given Java Object parameter against the given name in the given {@link XsltTransformer}.
   * @param xsltTransformer the XsltTransformer
   * @param paramName the name of the parameter to set
   * @param javaObjectValue the ObjectValue
   * @throws {@link XPathException}
   */
  public void setJavaObjectParamValue(XsltTransformer xsltTransformer, QName paramName, ObjectValue<?> javaObjectValue) throws XPathException;
  
  /**
   * Takes a node and builds a corresponding event stream.
   * @param node the NodeInfo to copy
   * @param eventAcceptor a PushToReceiverOnContentHandler object (used for push handlers)
   * @throws XPathException
   */
  public void copyNode(NodeInfo node, ContentHandlerProxy eventAcceptor) throws XPathException;
  
  /**
   * Checks the validity of a XSLT function
   * @param functionLibrary the IntegratedFunctionLibrary
   * @param qname the QName to check
   * @return true if the function in the QName is available in the IntegratedFunctionLibrary
   */
  public boolean isFunctionAvailable(IntegratedFunctionLibrary functionLibrary, StructuredQName qname);
  
  public List<Serializer.Property> copyOutputProperties(Destination destination, Object serializationHandle );
  
  public void updateFinalDestinationWithXmlOutputMethod(Destination finalDestination);
  
  public void setReceiverOnContentHandler(ReceivingContentHandler receivingContentHandler, 
                            Destination destination, 
                            Configuration configuration, 
                            XsltExecutable diffExec)throws SaxonApiException;
  
  public Receiver getReceiverFromDestination(Destination finalResultDestination, Configuration configuration) throws SaxonApiException;
  
  public Controller getControllerFromXsltTransform(XsltTransformer transformer);
  
  /**
   * Returns the {@link Processor} for the received {@link Configuration}
   * @param config the Configuration
   * @return the Processor for the received Configuration
   */
  public Processor getProcessorFromConfiguration(Configuration config);
  
 
  public Iterator<XdmItem> getIteratorFromXPathSelector (XPathSelector xPathSelector) throws SaxonApiException;
  
  /**
   * Returns a {@link Controller} that has candidate global parameters and the default 
   * values copied across.
   * Sets any suitable default parameter values for the external transformation inputs and releases
   * the {@link Transformation} object once the copy is done
   * References within the instruction are bound to the compiled definitions of global parameters,
   * We reset the referenced definitions to their default values copied within the parent transformation
   * @param trans the given Transformation
   * @return the Controller that has candidate global parameters and the default values copied 
   */   
  public Controller getControllerFromXsltTransformer(XsltTransformer trans);
  
  public Iterator<GlobalParam> getGlobalParamDefaultValues(Controller controller);
}
