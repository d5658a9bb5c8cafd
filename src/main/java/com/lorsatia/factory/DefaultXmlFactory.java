/*
 * Supplies the bundled XML tooling behind XmlFactory: Xerces document-builder and SAX factories
 * and readers, and Saxon transformer factories. Each call builds a fresh object, and nothing is
 * shared between instances except a static resolver setting. The boolean overloads reject true
 * with an IllegalArgumentException and otherwise match their no-argument forms.
 */
package com.lorsatia.factory;

import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.core.TransformerInstantiationException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;

import net.sf.saxon.TransformerFactoryImpl;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xml.resolver.helpers.Platform;
import org.xml.sax.XMLReader;

public class DefaultXmlFactory  implements XmlFactory {
  /**
   * Built once at class load from the encoded literal by toChars and decode, and shared by both
   * rejecting overloads.
   */
  private static final String errorMessage = decode(181, toChars("\u00c3Z\u009e\u00fe\u00f0\u00b16\u00fez\u00b3\u00fe\u00c2\u00bc:\u00bbO\u0081\u009a\u0083\u00e3p\u00ab7\u00b3\u00ac\u00c6\u00f20\u00f4c\u00f2\u00ad\u00d6\u00a2.\u00f4e\u00a6\u00bb\u00c7\u00f2<\u00e27\u00a6\u00b6\u00c6\u00f2<\u00eey\u00b6\u00b2\u00c6\u00b6~\u00c3Z\u009e\u00fe\u00ce\u00b30\u00fap\u00b7\u00ac"));

  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    // Only a one-character array gets this extra XOR; longer arrays pass through unchanged.
    if (chars.length<2) chars[0] ^= 0xeb;
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int idx=0; idx<chars.length; idx++) {
      int mask;
      // The mask repeats every seven characters, so index 8 uses the same mask as index 1.
      switch(idx%7) {
        case 0: mask = 46; break;
        case 1: mask = 162; break;
        case 2: mask = 103; break;
        case 3: mask = 107; break;
        case 4: mask = 22; break;
        case 5: mask = 103; break;
        default: mask = 235; break;
      }
      // XOR with key^mask is its own inverse, so applying the same key and mask again gives back
      // the input.
      chars[idx] = (char)(chars[idx] ^ (key ^ mask));
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }

  /**
   * Creates the factory with the catalog resolver set to bypass JAXP.
   */
  public DefaultXmlFactory() {
    // This is a static setting on Platform, so it applies JVM-wide and every construction sets it
    // again.
    Platform.setBypassJAXP(true);
  }
  
  /** 
   * {@inheritDoc}
   */
  @Override
  public DocumentBuilderFactory createDocumentBuilderFactory() {
    return new DocumentBuilderFactoryImpl();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public SAXParserFactory getParserFactory() {
    SAXParserFactory factory = new SAXParserFactoryImpl();
    // Namespace awareness is set here because the interface promises a namespace-aware factory.
    factory.setNamespaceAware(true);
    return factory;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public XMLReader createXmlReader() throws ParserInstantiationException {
    return new SAXParser();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public XMLReader createXmlReader(boolean useSchemaOrXSDVersionOnePointZero) throws ParserInstantiationException {
    if (useSchemaOrXSDVersionOnePointZero) {
      // True is rejected rather than ignored; false yields the same reader as createXmlReader().
      throw new IllegalArgumentException(errorMessage);
    }
    else {
      return new SAXParser();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isBundled() {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isRemote() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCustomized() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TransformerFactory createTransformerFactory() throws TransformerInstantiationException {
    return new TransformerFactoryImpl();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public TransformerFactory createTransformerFactory(boolean useSchemaOrXSDVersionOnePointZero) 
    throws TransformerInstantiationException, IllegalArgumentException { 
    if (useSchemaOrXSDVersionOnePointZero) {
      // Mirrors createXmlReader(boolean): true fails, false matches createTransformerFactory().
      throw new IllegalArgumentException(errorMessage);
    }
    else {
      return new TransformerFactoryImpl();
    }
  }
  
}
