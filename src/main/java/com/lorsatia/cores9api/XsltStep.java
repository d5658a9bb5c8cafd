package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.core.FilterParameterizationException;
import com.lorsatia.cores9api.support.ErrorCollector;
import com.lorsatia.cores9api.support.XmlRootLocator;
import com.lorsatia.cores9api.saxons.MsvVersions;
import com.lorsatia.cores9api.saxons.MultipleSaxonVersionAPI;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Controller;
import net.sf.saxon.expr.instruct.GlobalParam;
import net.sf.saxon.expr.instruct.GlobalParameterSet;
import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmDestination;
import net.sf.saxon.s9api.XdmEmptySequence;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.ObjectValue;

/** Super-class for XSLT-based steps in a pipeline. 
 */
public abstract class XsltStep extends FilterStep {

  /** Saxon {@code XsltExecutable} object. 
   */
  protected XsltExecutable executable;

  /** Saxon {@code XsltTransformer} object.
   */
  protected XsltTransformer transformer;

  /** Message texts used by this step.
   */
  private static final String[] strlib;

  // decodes the message texts
  static {
    String[] decoded = new String[11];
    int count = 0;
    String packed = "\u00ae\u00ee\u0012\u00ae\u00e0\u00cc\u00bf\u0019\u00c4]\u00e5\u00b4\u00c6\u00ab\u0019\u00d1@\u00ec\u00b0\u0083\u00fe\u000e\u00a5\u00e0\u00d0\u00ad@\u00ceQ\u00fa\u00a8\u00c6\u00bcM\u0082\u0013\u0019\u00ca\u00af\u00d6\u00b5]\u0082Z\u00e6\u00b4\u0083\u00aa\\\u00d6\u0014\u00f9\u00a1\u00d1\u00b8T\u00c7@\u00ec\u00b2\u0083\u00fe\u0009\u00fa\u00b4\u00c6\u00a9u\u00c3V\u00ec\u00ac\u001e\u00d1\u0093\u00ef\u008d\u0019\u00d6F\u00e8\u00ae\u00d0\u00bfV\u00d0Y\u00e8\u00b4\u00ca\u00b6W\u0082R\u00e8\u00a9\u00cf\u00bc]\u0082U\u00fd\u00e04\u00ca\u00af\u00d6\u00b5]\u0082Z\u00e6\u00b4\u0083\u00ab\\\u00d1@\u00e6\u00b2\u00c6\u00f9X\u0082D\u00e8\u00b2\u00c2\u00b4\\\u00d6Q\u00fb\u00e0\u00d5\u00b8U\u00d7Q\u00a9\u00af\u00c5\u00f9M\u00caQ\u00a9\u0098\u00f0\u0095m\u0082G\u00fd\u00a5\u00d3";
    int packedLength = "\u00ae\u00ee\u0012\u00ae\u00e0\u00cc\u00bf\u0019\u00c4]\u00e5\u00b4\u00c6\u00ab\u0019\u00d1@\u00ec\u00b0\u0083\u00fe\u000e\u00a5\u00e0\u00d0\u00ad@\u00ceQ\u00fa\u00a8\u00c6\u00bcM\u0082\u0013\u0019\u00ca\u00af\u00d6\u00b5]\u0082Z\u00e6\u00b4\u0083\u00aa\\\u00d6\u0014\u00f9\u00a1\u00d1\u00b8T\u00c7@\u00ec\u00b2\u0083\u00fe\u0009\u00fa\u00b4\u00c6\u00a9u\u00c3V\u00ec\u00ac\u001e\u00d1\u0093\u00ef\u008d\u0019\u00d6F\u00e8\u00ae\u00d0\u00bfV\u00d0Y\u00e8\u00b4\u00ca\u00b6W\u0082R\u00e8\u00a9\u00cf\u00bc]\u0082U\u00fd\u00e04\u00ca\u00af\u00d6\u00b5]\u0082Z\u00e6\u00b4\u0083\u00ab\\\u00d1@\u00e6\u00b2\u00c6\u00f9X\u0082D\u00e8\u00b2\u00c2\u00b4\\\u00d6Q\u00fb\u00e0\u00d5\u00b8U\u00d7Q\u00a9\u00af\u00c5\u00f9M\u00caQ\u00a9\u0098\u00f0\u0095m\u0082G\u00fd\u00a5\u00d3".length();
    char chunkLength = '\u0002';
    int pos = -1;
    outer: while (true) {
      int key = 58;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String text = decode(key, unmask(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = text;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            strlib = decoded;
            break outer;
          default:
            decoded[count++] = text;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "{~\u000ce\u0096\u0001\u00c47\u0004a\u0018{\u0093L\u0094(zMe\u0092\u001f\u008e(|\u00087\u0083\u0004\u009fg~\u000ce\u0096\u0001\u009f3k\u001f7\u0081\r\u00962k\u001e7\u0098\n\u00da3f\u00087\u00af?\u00b6\u0013.\u001ec\u0092\u001c\u0008{!\u001dv\u0085\r\u0097y\u0002` ";
            packedLength = "{~\u000ce\u0096\u0001\u00c47\u0004a\u0018{\u0093L\u0094(zMe\u0092\u001f\u008e(|\u00087\u0083\u0004\u009fg~\u000ce\u0096\u0001\u009f3k\u001f7\u0081\r\u00962k\u001e7\u0098\n\u00da3f\u00087\u00af?\u00b6\u0013.\u001ec\u0092\u001c\u0008{!\u001dv\u0085\r\u0097y\u0002` ".length();
            chunkLength = '\u0007';
            pos = -1;
            break;
        }
        key = 244;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }

  /** Load global parameters into {@code parameters} map.
   */
  @SuppressWarnings("deprecation")
  protected void registerGlobalParameters() {
	Iterator<?> iter = null;
	@SuppressWarnings("rawtypes")
	Map parameterValues = null;
	try { parameterValues = executable.getGlobalParameters(); }
	catch (NullPointerException ex) { 
	   // do nothing - no global parameter details available
	}
	if (parameterValues != null) {
	   iter = parameterValues.keySet().iterator();
	   while (iter.hasNext()) {
		 QName param = (QName) iter.next();
		 XsltExecutable.ParameterDetails details = 
             (XsltExecutable.ParameterDetails)parameterValues.get(param);
		 ItemType itemType = details.getDeclaredItemType();
		 parameters.put(param.getClarkName(), new FilterStep.FilterParameter( 
			itemType, details.getDeclaredCardinality() ));			     	
	   }
	}
  }
  
  /** Compute parameter values from defaults in stylesheet.
   */
  protected void applyParameterDefaults() {
	// set up default global parameters - start 
	MultipleSaxonVersionAPI saxon = MsvVersions.getSaxonVersion();
	Controller controller = saxon.getControllerFromXsltTransform(transformer); 
	try { controller.initializeController(new GlobalParameterSet()); } 
	catch (XPathException ex) { /* ignored */ }
	Iterator<?> paramIterator;
	try { 
		controller.preEvaluateGlobals(controller.newXPathContext());
		paramIterator = saxon.getGlobalParamDefaultValues(controller);
	} 
	catch (XPathException ex) { 
		return;
	}
	GlobalParam expr;
	while (paramIterator.hasNext()) {
		expr = (GlobalParam) paramIterator.next();
		FilterParameter fp = parameters.get(expr.getVariableQName().getClarkName());
		try {
			if (fp != null) { fp.setDefaultValue(expr.evaluateVariable(controller.newXPathContext())); }
		} 
		catch (XPathException ex) {
			// ignored: parameter keeps no default value
		}
	}
	// set up default global parameters - end 
    }

  @Override
  public void setParameterValue(String name, Object value) 
     throws IllegalArgumentException, FilterParameterizationException {
    // check for stepLabel parameter
	if (strlib[4].equals(name)) { stepSource = value.toString(); return;}
	
    checkParameterExists(name, false);
    QName qname = QName.fromClarkName(name);
    
    FilterStep.FilterParameter param = parameters.get(name);
    ItemType expectedType = param.getItemType();
    try {		
		if (value instanceof ObjectValue) {
	      MultipleSaxonVersionAPI saxon = MsvVersions.getSaxonVersion();
		  saxon.setJavaObjectParamValue(transformer, qname, 
		     (ObjectValue<?>)value);
		} else transformer.setParameter(qname, 
		     this.toXdmValue(expectedType, value));
	} 
    catch (net.sf.saxon.s9api.SaxonApiException ex) {
      throw new FilterParameterizationException(strlib[3]+name+strlib[1]+
         stepName+strlib[10], ex, name);     
    } 
    catch (XPathException ex) {
      throw new FilterParameterizationException(strlib[3]+name+strlib[1]+
         stepName+strlib[10], ex, name);  
    }

    param.setValue(value);
  }
  
  @Override
  XdmNode applyFilterStep(XdmNode pipelineItem, PipelineLocationEntry loc, 
      Iterable<PipelineProgressListener> listeners) throws FilterProcessingSingleException {
	String errorMsg = strlib[5]+loc+strlib[2]+ stepSource+strlib[0];
	  
    XdmDestination result = new XdmDestination();
    transformer.setDestination(result);
    transformer.setInitialContextNode(pipelineItem);
    // set the uri resolver on the controller and on its configuration
    MultipleSaxonVersionAPI saxon = MsvVersions.getSaxonVersion();
    Controller controller = saxon.getControllerFromXsltTransform(transformer);
    controller.setURIResolver(uriResolver);
    controller.getConfiguration().setURIResolver(uriResolver);
    ErrorCollector ec = new ErrorCollector();
    controller.setErrorListener(ec);
    try {
      transformer.transform();
    } catch (SaxonApiException ex) {
      Exception cause = ex;
      if (ec.getError() != null) { // use original Saxon error 
        cause = ec.getError(); // if available
      }
      // pass unknown line number
      throw new FilterProcessingSingleException(errorMsg, cause, null, -1, 
        stepSource); 
    } finally {  
      // also handling StackOverflow etc. if thrown inside saxon-code
      try {
    	// create a new transformer and restore the parameter values
    	transformer = null;
    	transformer = executable.load();
        for (String pName : parameters.keySet()) {        	
	    	try {
	    		final FilterParameter param = parameters.get(pName);
	    		if (param.isValueSet()) {            			
	    			setParameterValue(pName, param.getValue());
	    		}
	    	} catch (FilterParameterizationException e) {
	    		throw e;
	    	} catch (IllegalArgumentException e) {
	    		throw new LorsaTiaError(strlib[6], e);
	    	}
        }
      } catch (FilterParameterizationException ex) {
        throw new LorsaTiaError(strlib[8], ex);
      } catch (IllegalArgumentException ex) {
        throw new LorsaTiaError(strlib[6], ex);
      }
    }
    return result.getXdmNode();
  }
  
  @Override
  public Object getUnderlyingFilter() {
    return executable ; 
  }
  
  /** Converts parameter value to {@code XdmValue}
   * @param type expected Saxon ItemType
   * @param value original parameter value
   * @return Converted Saxon {@code XdmValue} object
   * @throws SaxonApiException if parameter cannot be
   *                           converted to expected ItemType
   */
  @SuppressWarnings("unchecked")
  private XdmValue toXdmValue(ItemType type, Object value) throws SaxonApiException {
    if (value == null) return XdmEmptySequence.getInstance();
	if (value instanceof Collection<?>) { // maybe sequence, feed items to XdmValue
		Collection<Object> sequence = (Collection<Object>)value;
		List<XdmItem> list = new ArrayList<XdmItem>();
		for (Object item: sequence) {
			if (item instanceof XdmItem) {
			    list.add((XdmItem) item);
			} else {
			  if (ItemType.ANY_ATOMIC_VALUE.subsumes(type)) { 
			    list.add((new XdmAtomicValue(item.toString(), type)));					
			  } else list.addAll(parseToNodes(item));
			}
		}
		return new XdmValue(list);
	} else if (value instanceof XdmValue) {
		return (XdmValue) value;
	} else if (ItemType.ANY_ATOMIC_VALUE.subsumes(type)) {
		return new XdmAtomicValue(value.toString(), type);
	} else {
		List<XdmItem> list = parseToNodes(value);
	    return new XdmValue(list);
	}
  }
 
  /** Parse string to XML nodes.
   * @param value value whose string form is parsed
   * @return List of XML nodes
   * @throws SaxonApiException  if string cannot be
   *                           parsed to XML
   */
  private List<XdmItem> parseToNodes(Object value) throws SaxonApiException {
	String src = strlib[7] + value.toString() + strlib[9];
    XdmNode node = processor.newDocumentBuilder().build(
      new StreamSource(new StringReader(src)));
	XdmSequenceIterator it = XmlRootLocator.locateRoot(node).axisIterator(Axis.CHILD);
	List<XdmItem> result = new ArrayList<XdmItem>();
	while (it.hasNext()) { result.add(it.next()); }
	return result;
  }

  private static char[] unmask(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xe;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 179;
          break;
        case 1:
          mask = 250;
          break;
        case 2:
          mask = 153;
          break;
        case 3:
          mask = 227;
          break;
        case 4:
          mask = 3;
          break;
        case 5:
          mask = 152;
          break;
        default:
          mask = 14;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
  
}
