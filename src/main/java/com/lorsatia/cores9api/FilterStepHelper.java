package com.lorsatia.cores9api;

import com.lorsatia.factory.XmlFactoryLocator;
import com.lorsatia.resources.EncryptedStreams;
import com.lorsatia.resources.ResolverConfig;
import com.lorsatia.resources.ResourceUtils;
import com.lorsatia.core.FilterClassInstantiationException;
import com.lorsatia.core.FilterConfigurationException;
import com.lorsatia.core.ParserInstantiationException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.lib.AugmentedSource;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Helpful in creating filter steps and chains. The class implements a FilterStep
 * factory, providing a simple way to create filter steps and filter chains
 * that use this helper's processor and resolvers.
 */
public class FilterStepHelper {
  private Processor processor;
  private EntityResolver entityResolver;
  private URIResolver uriResolver;
  private XMLReader xmlReader;

  /**
   * Create a FilterStepHelper using the given processor and resolvers.
   * @param processor the Saxon processor
   * @param entityResolver the entity resolver used when parsing stylesheets
   * @param uriResolver the URI resolver used when compiling stylesheets
   */
  public FilterStepHelper(Processor processor, EntityResolver entityResolver, URIResolver uriResolver)
      throws ParserInstantiationException {
    this.processor = processor;
    this.entityResolver = entityResolver;
    this.uriResolver = uriResolver;
    this.xmlReader = XmlFactoryLocator.loadFactory().createXmlReader();
    xmlReader.setEntityResolver(this.entityResolver);
  }
  
  /* Package-private; the resolver config serves as both entity and URI resolver */
  FilterStepHelper(Processor processor, ResolverConfig resolverConfig) throws ParserInstantiationException {
    this.processor = processor;
    this.entityResolver = resolverConfig;
    this.uriResolver = resolverConfig;
    this.xmlReader = XmlFactoryLocator.loadFactory().createXmlReader();
    xmlReader.setEntityResolver(entityResolver);
  }
  
  /* Package-private; the resolver config serves as both entity and URI resolver */
  FilterStepHelper(Processor processor, ResolverConfig resolverConfig, XMLReader xmlReader) {
    this.processor = processor;
    this.entityResolver = resolverConfig;
    this.uriResolver = resolverConfig;
    this.xmlReader = xmlReader;
    xmlReader.setEntityResolver(entityResolver);
  }
  
  /**
   * Create an empty new FilterChain that uses this FilterStepHelper.
   * <p>The returned FilterChain is expected to be
   *  filled by {@link FilterChain#addStep(FilterStep)}.</p>
   * <p>At this point the chain will <b>NOT</b> be named.</p>
   */
  public FilterChain newFilterChain() {
    return new FilterChain(processor, this);
  }
  
  /** 
   * Create an empty new FilterChain that uses this FilterStepHelper.
   * <p>The returned FilterChain is expected to be
   *  filled by {@link FilterChain#addStep(FilterStep)}.</p>
   * <p>The chain is given the specified name.</p>
   * @param stepName the name of the step
   */  
  public FilterChain newFilterChain(String stepName) {
    FilterChain filterChain = new FilterChain(processor, this);
    filterChain.setStepName(stepName);
    return filterChain;
  }
  
  /**
   * Create a new FilterChain that uses this FilterStepHelper.
   * <p>The returned FilterChain will <b>NOT</b> be locked when created.</p>
   * @param filterSteps A List of {@link FilterStep}
   * @return A new FilterChain
   * @throws DuplicateStepNameException - if duplicate FilterStep names are found
   * @throws IllegalArgumentException if filterSteps is not acceptable
   */
  public FilterChain newFilterChain(List<FilterStep> filterSteps) throws DuplicateStepNameException, IllegalArgumentException {
    return new FilterChain(filterSteps, processor, this, false);
  }
  
  /**
   * Create a new FilterChain that uses this FilterStepHelper. The filterChain will contain only the
   *  filter corresponding to the specified {@link File}.
   * @param filter The local {@link File} to be used to create the filter
   * @param filterName The name
   * @return 
   *  A populated FilterChain, once constructed the filterChain can have subsequent filters added
  */
  public FilterChain newSingleStepFilterChain(File filter, String filterName) throws FilterConfigurationException {
    FilterChain filterChain = newFilterChain();
    try {
      filterChain.addStep(newFilterStep(filter,filterName));
    } catch (DuplicateStepNameException e) {
      // not expected due to new filterChain being used
    } catch (IllegalStateException e) {
      // not expected due to new filterChain being used
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (FilterConfigurationException e) {
      throw e;
    }
    
    return filterChain;
  }  
  
  /**
   * Create a new FilterChain that uses this FilterStepHelper.
   * The filterChain will contain only one filterStep, 
   * created from the specified {@link Class}. 
   * @param filter the filter Class from which to create the step
   * @param filterName The name
   * @return a populated FilterChain, once constructed the filterChain can have subsequent filters added
  */
  public FilterChain newSingleStepFilterChain(Class<? extends XMLFilterImpl> filter, String filterName)
    throws FilterClassInstantiationException {
    
    FilterChain filterChain = newFilterChain();
    try {
      filterChain.addStep(newFilterStep(filter,filterName));
    } catch (DuplicateStepNameException e) {
      // not expected due to new filterChain being used
    } catch (IllegalStateException e) {
      // not expected due to new filterChain being used
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (FilterClassInstantiationException e) {
      throw e;
    }
    return filterChain;
  }
  
  /**
   * Create a new FilterChain that uses this FilterStepHelper.
   * The filterChain will contain only the filterStep corresponding to the {@link URL} 
   * @param filter The {@link URL} from which to create the step
   * @param filterName The name
   * @return a populated FilterChain, once constructed the filterChain can have subsequent filters added
  */  
  public FilterChain newSingleStepFilterChain(URL filter, String filterName)
    throws FilterConfigurationException {
    FilterChain filterChain = newFilterChain();
    try {
      filterChain.addStep(newFilterStep(filter,filterName));
    } catch (DuplicateStepNameException e) {
      // not expected due to new filterChain being used
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (IllegalStateException e) {
      // not expected due to new filterChain being used
    } catch (FilterConfigurationException e) {
      throw e;
    }
    
    return filterChain;
  }
  
  /**
   * Create a new FilterChain that uses this FilterStepHelper.
   * The filterChain will contain only the filterStep corresponding to the {@link XMLFilterImpl} 
   * @param filter The {@link XMLFilterImpl} from which to create the step
   * @param filterName The name
   * @return a populated FilterChain, once constructed the filterChain can have subsequent filters added
  */  
  public FilterChain newSingleStepFilterChain(XMLFilterImpl filter, String filterName) {
    FilterChain filterChain = newFilterChain();
    try {
      filterChain.addStep(newFilterStep(filter,filterName));
    } catch (DuplicateStepNameException e) {
      // not expected due to new filterChain being used
    } catch (IllegalArgumentException e) { 
      throw e;
    } catch (IllegalStateException e) {
      // not expected due to new filterChain being used
    }
    return filterChain;
  }  

  /**
   * Create a new FilterChain that uses this FilterStepHelper.
   * The filterChain will contain only the filterStep corresponding to the {@link XsltExecutable} 
   * @param filter The {@link XsltExecutable} which to add to the filterChain
   * @param filterName The name
   * @return a populated FilterChain,
   *  once constructed the filterChain can have subsequent filters added
  */  
  public FilterChain newSingleStepFilterChain(XsltExecutable filter, String filterName) {
    FilterChain filterChain = newFilterChain();
    try {
      filterChain.addStep(newFilterStep(filter, filterName));
    } catch (DuplicateStepNameException e) {
      // not expected due to 'new' filterChain being used 
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (IllegalStateException e) {
      // not expected due to 'new' filterChain being used 
    }
    return filterChain;
  }  
    
  /**
   * Convert the supplied {@link List} of {@link FilterStep} to a locked
   * FilterChain with the given name.
   * @param filterSteps A List of {@link FilterStep}
   * @param stepName the name of the chain
   * @return A new FilterChain
   */
  public FilterChain newLockedFilterChain(List<FilterStep> filterSteps, String stepName) 
    throws DuplicateStepNameException, IllegalArgumentException {
    
    FilterChain fc = new FilterChain(filterSteps, processor, this, true);
    fc.setStepName(stepName);
    return fc;
  }

  /**
   * Create a new FilterStep from the SAX filter class.
   * @param filterClass The SAX filter class to use.
   * @param stepName the name of the returned FilterStep
   * @return A new FilterStep
   */  
  public FilterStep newFilterStep(Class<? extends XMLFilterImpl> filterClass, String stepName)
    throws FilterClassInstantiationException {
      return new XMLFilterImplStep(filterClass, stepName, processor);
  }  
  
  /**
   * Create a new FilterStep from an XSLT file.
   * @param filter a file containing an XSLT.
   * @param stepName the stepName for the returned FilterStep
   * @return A new FilterStep
   */ 
  public FilterStep newFilterStep(File filter, String stepName)
    throws FilterConfigurationException {
    return new FileBasedXsltStep(filter, stepName, processor, uriResolver);
  }
  
  /**
   * Create a new FilterStep from the URL of an XSLT.
   * @param filter URL of an XSLT
   * @param stepName the stepName of the returned FilterStep
   * @return A new FilterStep
   */ 
  public FilterStep newFilterStep(URL filter, String stepName) 
    throws FilterConfigurationException {
    return new URLBasedXsltStep(filter, stepName, processor, uriResolver);
  }  
    
  /**
   * Create a FilterStep from an XsltExecutable object.
   * @param filter The XsltExecutable to wrap as a step
   * @param stepName the stepName to give to the returned FilterStep
   */
  public FilterStep newFilterStep(XsltExecutable filter, String stepName) {
    return new XsltExecutableStep(processor, filter, stepName, uriResolver);
  }
  
  /**
   * Create a FilterStep from an XMLFilterImpl object.
   * @param filter The XMLFilterImpl to transform the file
   * @param stepName the stepname to give to the returned Filter Step
   */
  public FilterStep newFilterStep(XMLFilterImpl filter, String stepName) {
    return new XMLFilterImplStep(filter, stepName, processor);
  }    
   
  /**
   * Create a filter step from a string naming the resource 
   * holding the stylesheet.
   * @param resourceName The name of the stylesheet resource.
   * @param stepName the name of the returned FilterStep
   * @return The filter step.
   */
  public FilterStep newFilterStepFromResource(String resourceName, String stepName)
      throws FilterConfigurationException {
    return newFilterStep(compileResource(resourceName), stepName);
  }
  
  /**
   * Produce a compiled XsltExecutable from a stylesheet resource.
   * @param resourceName The name of the stylesheet resource.
   * @return The compiled stylesheet.
   */
  protected XsltExecutable compileResource(String resourceName)
      throws FilterConfigurationException {
    InputSource source;
    URL u = ResourceUtils.findResource(resourceName, this);
    if (u != null) {
      source = new InputSource(u.toString());
    } else {
      // check for an encrypted resource
      URL k = ResourceUtils.findResource(resourceName + messages[2], this);
      if (k == null) {
        throw new FilterConfigurationException(messages[1] + resourceName + "", 
            null, resourceName);
      }
      try { // found an encrypted resource, so try decrypting
        source = new InputSource(EncryptedStreams.decryptStream(k.openStream()));
        source.setSystemId(k.toExternalForm());
      } catch (GeneralSecurityException ge) {
        throw new FilterConfigurationException(messages[3] + resourceName + "", 
            ge, resourceName);
      } catch (IOException ioe) {
        throw new FilterConfigurationException(messages[5] + resourceName + messages[4], 
          ioe, resourceName);
      }
    }
    XsltCompiler xsltCompiler = null;
    xsltCompiler = processor.newXsltCompiler();
    xsltCompiler.setURIResolver(uriResolver);
    XsltExecutable xsltExe = null;
    try {
      final AugmentedSource s;
      s = AugmentedSource.makeAugmentedSource(new SAXSource(xmlReader, source));
      s.setXMLReader(xmlReader);
      xsltExe = xsltCompiler.compile(s);
    } catch (SaxonApiException sae) {
      throw new FilterConfigurationException(messages[0], sae, resourceName);
    }
    return xsltExe;
  }

  /**
   * Load a transformer from the compiled stylesheet resource.
   * @param resourceName The name of the stylesheet resource.
   * @return The loaded transformer.
   */
  protected XsltTransformer loadResource(String resourceName)
      throws FilterConfigurationException {
      return compileResource(resourceName).load();
  }  
  
  private static char []toKeyChars(java.lang.String param) {
    char []chars = param.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 196;
    }
    return chars;
  }
  
  private static String xorChars(int xorInt, char [] chars) {
    int len = chars.length;
    char []newChars = new char[len];
    for (int i = 0; i < len; i++) {
        int mask;
        switch (i%7) {
          case 0:
            mask = 64;
            break;
          case 1:
            mask = 185;
            break;
          case 2:
            mask = 178;
            break;
          case 3:
            mask = 173;
            break;
          case 4:
            mask = 221;
            break;
          case 5:
            mask = 243;
            break;
          default:
          mask = 196;
          break;
        }
        int xor = xorInt ^ mask;
        newChars[i] = (char) (xor ^ chars[i]);
    }
    return new String(newChars).intern();    
  }
  private static final java.lang.String messages[];
  static  {
    java.lang.String[] tmp = new java.lang.String[6]; int i = 0;
    
    // each encoded string holds length-prefixed segments; the first segment length is given
    {java.lang.String s = "_\u008a\u009b\u009d\u00e5\u008f\u00f6s\u0091\u00ce\u0092\u00ee\u00c2\u00e8u\u0089\u008b'_\u008a\u009b\u009d\u00e5\u008f\u00f6s\u0091\u00ce\u0097\u00e8\u00c1\u00fc<\u0091\u0086\u0094\u00a1\u00dc\u00ece\u0089\u008b\u0082\u00e9\u00ca\u00fdh\u00c5\u009c\u0094\u00f2\u00c0\u00edn\u0086\u008b\u00d1\u00062\u0086\u009c\u0088\u00f1\u00db*_\u008a\u009b\u009d\u00e5\u008f\u00f6s\u0091\u00ce\u0095\u00e4\u00cc\u00eae\u0095\u009a\u00d1\u00f5\u00c7\u00fd<\u0096\u009a\u0088\u00ed\u00ca\u00ebt\u0080\u008b\u0085\u00a1\u00dd\u00fdo\u008a\u009b\u0083\u00e2\u00ca\u00b8";
    int c = 17;
    for (int p = 0; ; p++) {
      tmp[i++] = xorChars(92, toKeyChars(s.substring(p, p + c)));
      p += c;
      if (p >= s.length()) {
        break;
      }
      c = s.charAt(p);
    }
    }
    
    {java.lang.String s = "e\u0094\u00fe\u0087\u0097\u00df\u00ef&\u0006\u00d3\u00c2\u00c4\u00bc\u00d6\u00af*\u00c8\u0097\u00da\u00bd\u0097\u00a5e\u00c8\u00df\u00cd\u00f8\u0093\u00af&\u00ce\u00ce\u00d8\u00ac\u0093\u00a5e\u00ce\u00d2\u00db\u00b7\u0083\u00b3&\u00d9\u0097";
    int c = 7;
    for (int p = 0; ; p++) {
      tmp[i++] = xorChars(5, toKeyChars(s.substring(p, p + c)));
      p += c;
      if (p >= s.length()) {
        break;
      }
      c = s.charAt(p);
    }
    }
    
    messages = tmp;
  }
  
}
