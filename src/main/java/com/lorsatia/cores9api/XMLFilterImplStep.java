package com.lorsatia.cores9api;

import com.lorsatia.core.FilterClassInstantiationException;
import com.lorsatia.core.FilterParameterizationException;
import com.lorsatia.cores9api.saxons.MsvVersions;
import com.lorsatia.pipe.XMLFilterImpl2;
import com.lorsatia.pipe.XMLFilterImpl3;
import com.lorsatia.pipe.XMLPushFilter;
import com.lorsatia.pipe.XMLPushFilterAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.sax.SAXResult;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.ContentHandlerProxy;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.ReceivingContentHandler;
import net.sf.saxon.event.Sender;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmDestination;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.trans.XPathException;

import org.xml.sax.XMLFilter;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * XMLFilterImplStep is a filter step based on an XMLFilterImpl or extension.
 * The single-argument setters of the filter are exposed as step parameters.
 */
class XMLFilterImplStep extends FilterStep {
  
  private static SecurityException toSecurityException (SecurityException securityException) {
    return securityException;
  }

  private XMLFilterImpl underlyingFilter;
  private Map<String, Method> setters = new HashMap<String, Method>();
  private static final String[] messages6;
  private static Set<Class<?>> excludedClasses;
  
  private static String decodeString7 (int seed, char[] data) {
    for (int i = 0; i < data.length; i++) {
      data[i] ^= seed ^ (i % 7 == 0 ? 0x7 : i % 7 == 1 ? 0xE6 : i % 7 == 2 ? 0x7 : i % 7 == 3 ? 0x60 : i % 7 == 4 ? 0xA2 : i % 7 == 5 ? 0x3E : 0xE3);
    }
      
    return new String (data).intern ();
  }

  private static char[] toCharsXor (String input) {
    char[] output = input.toCharArray ();
    if (output.length < 2) {
      output[0] ^= 0xE3;
    }
      
    return output;
  }
  
  private static String[] messages_literals () {
    String[] decoded = new String[8];
    int count = 0;
    String encoded = "~\u00fel\u0019\u00c2&\u00bdV\u00b2K=\u00e8&\u00bd^\u00b7S=\u00fe&\u00baK\u00feK0\u00ff&\u00abV\u00aeZ4\u00f3h\u00be\u001f\u00b2P;\u00fbr\u00b2P\u00b0\u001f\u0002\u0018\u00f0#\u0018\u00fe\\7\u00efj\u00bf\u001f\u00b0P,\u00bad\u00be\u001f\u00adZ,\u00bai\u00b5\u001f\u00b8V4\u00eec\u00a9\u001f\u00adK=\u00ea&\u00fc\u0013\u0013\u00feV6\u00ba`\u00b2S\u00aaZ*\u00bae\u00b7^\u00adLx\u00bd\u0003L\u00bbK\u0002\u0018\u00f0(|\u00b1J4\u00fe&\u00b5P\u00aa\u001f1\u00f4u\u00af^\u00b0K1\u00fbr\u00be\u001f\u00aaW=\u00ba`\u00b2S\u00aaZ*\u00bae\u00b7^\u00adLx\u00bd";
    int encodedLength = "~\u00fel\u0019\u00c2&\u00bdV\u00b2K=\u00e8&\u00bd^\u00b7S=\u00fe&\u00baK\u00feK0\u00ff&\u00abV\u00aeZ4\u00f3h\u00be\u001f\u00b2P;\u00fbr\u00b2P\u00b0\u001f\u0002\u0018\u00f0#\u0018\u00fe\\7\u00efj\u00bf\u001f\u00b0P,\u00bad\u00be\u001f\u00adZ,\u00bai\u00b5\u001f\u00b8V4\u00eec\u00a9\u001f\u00adK=\u00ea&\u00fc\u0013\u0013\u00feV6\u00ba`\u00b2S\u00aaZ*\u00bae\u00b7^\u00adLx\u00bd\u0003L\u00bbK\u0002\u0018\u00f0(|\u00b1J4\u00fe&\u00b5P\u00aa\u001f1\u00f4u\u00af^\u00b0K1\u00fbr\u00be\u001f\u00aaW=\u00ba`\u00b2S\u00aaZ*\u00bae\u00b7^\u00adLx\u00bd".length ();
    int segmentLength = '-';
    int seed = 56;
    boolean lastBlock = false;
    int i = -1;
    // two encoded blocks, each a run of length-prefixed segments
    while (true) {
      i++;
      decoded[count++] = decodeString7 (seed, toCharsXor (encoded.substring (i, i + segmentLength)));
      if ((i += segmentLength) < encodedLength) {
        segmentLength = encoded.charAt (i);
        continue;
      }
      if (lastBlock) {
        break;
      }
      encoded = "6\u00e6\u0014`\u00ae:\u00f6\u0003\u00f5F&";
      encodedLength = "6\u00e6\u0014`\u00ae:\u00f6\u0003\u00f5F&".length ();
      segmentLength = '\u000b';
      seed = 97;
      lastBlock = true;
      i = -1;
    }
    
    excludedClasses = new HashSet<Class<?>> ();
    excludedClasses.add (Object.class);
    excludedClasses.add (XMLFilter.class);
  
    excludedClasses.add (XMLFilterImpl.class);
    excludedClasses.add (XMLFilterImpl2.class);
  
    excludedClasses.add (XMLFilterImpl3.class);
    
    return decoded;
  }
  
  static {
    messages6 = messages_literals ();
  }

  /**
   *
   * @param filterClass The filter class to instantiate
   * @param name The name identifying the filter in the pipeline
   * @param processor The Processor to use with this filter
   *
   * @throws FilterClassInstantiationException if the filter class cannot be instantiated
   * @throws IllegalArgumentException if the name is not valid
   *
   */
  XMLFilterImplStep (Class<? extends XMLFilterImpl> filterClass, String name, Processor processor) throws FilterClassInstantiationException, IllegalArgumentException {
    validateName (name);
    stepName = name;
    stepSource = filterClass.getCanonicalName ();
    this.processor = processor;
    String message = new StringBuilder ().append (messages6[6]).append (filterClass.getName ()).append (messages6[5]).toString ();
    try {
      underlyingFilter = filterClass.newInstance ();
    } catch (InstantiationException e) {
      throw new FilterClassInstantiationException (message, e, filterClass);
    } catch (IllegalAccessException e) {
      throw new FilterClassInstantiationException (message, e, filterClass);
    } catch (SecurityException e) {
      throw new FilterClassInstantiationException (message, e, filterClass);
    }
    indexSetters ();
  }
  
  XMLFilterImplStep (XMLFilterImpl filter, String name, Processor processor) {
    validateName (name);
    stepName = name;
    stepSource = filter.getClass ().getCanonicalName ();
    this.processor = processor;
    underlyingFilter = filter;
    indexSetters ();
  }
  
  private void indexSetters () {
    for (Method m : underlyingFilter.getClass ().getMethods ()) {
      try {
        if (excludedClasses.contains (m.getDeclaringClass ())) {
          continue;
        }
          
        if (!m.getName ().startsWith (messages6[4])) {
          continue;
        }
          
        if (m.getParameterTypes ().length != 1) {
          continue;
        }
          
        Class<?> c = m.getParameterTypes ()[0];
        parameters.put (m.getName ().substring (3), new FilterParameter (c));
        setters.put (m.getName ().substring (3), m);
      } catch (SecurityException e) {
        throw XMLFilterImplStep.toSecurityException (e);
      }
    }
  }
  
  @Override
  public void setParameterValue (String parameterName, Object value) throws IllegalArgumentException, FilterParameterizationException {
    String name = parameterName;
    checkParameterExists (name, true);
    Method m = setters.get (name);
    if (m == null) {
      name = parameterName.substring (0, 1).toUpperCase () + parameterName.substring (1);
      // fall back to the capitalised setter name
      m = setters.get (name);
    }
      
    String excMsg = new StringBuilder ().append (messages6[7]).append (parameterName).append (messages6[2]).append (stepName).append ("'.").toString ();
    try {
      m.invoke (underlyingFilter, value);
    } catch (IllegalArgumentException e) {
      throw new FilterParameterizationException (excMsg, e, parameterName);
    } catch (IllegalAccessException e) {
      throw new FilterParameterizationException (excMsg, e, parameterName);
    } catch (InvocationTargetException e) {
      throw new FilterParameterizationException (excMsg, e.getCause (), parameterName);
    }
    parameters.get (name).setValue (value);
  }
  
  @Override
  XdmNode applyFilterStep (XdmNode input, PipelineLocationEntry entry, Iterable<PipelineProgressListener> progressListeners) throws FilterProcessingSingleException {
    String msg = new StringBuilder ().append (messages6[0]).append (entry).append (messages6[3]).append (stepSource).append (messages6[1]).toString ();
    XdmDestination output = new XdmDestination ();
    Configuration configuration = processor.getUnderlyingConfiguration ();
    PipelineConfiguration pipConf = configuration.makePipelineConfiguration ();
    ContentHandlerProxy chp = new ContentHandlerProxy ();
    XMLPushFilter xpf = new XMLPushFilterAdapter (underlyingFilter);
    chp.setUnderlyingContentHandler (xpf);
    chp.setPipelineConfiguration (pipConf);
    ReceivingContentHandler rch = new ReceivingContentHandler ();
    rch.setPipelineConfiguration (pipConf);
    try {
      rch.setReceiver (MsvVersions.getSaxonVersion ().getReceiverFromDestination (output, configuration));
    } catch (SaxonApiException e1) {
      throw new FilterProcessingSingleException (msg, e1, null, -1, stepSource);
    }
      
    xpf.setResult (new SAXResult (rch));
      
    try {
      Sender.send (input.asSource (), chp, null);
    } catch (XPathException e) {
      Throwable cause = e;
      if (e.getCause () != null) {
        cause = e.getCause ();
      }
        
      throw new FilterProcessingSingleException (msg, cause, null, -1, stepSource);
    }
    return output.getXdmNode ();
  }
  
  @Override
  public Object getUnderlyingFilter () {
    return underlyingFilter;
  }
}
