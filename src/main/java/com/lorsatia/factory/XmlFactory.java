package com.lorsatia.factory;

import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.core.TransformerInstantiationException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;

import org.xml.sax.XMLReader;

public interface XmlFactory  {
 
  /**
   * Return a XMLReader.
   * 
   * @return {@link XMLReader} 
   * @throws ParserInstantiationException
   */
  XMLReader createXmlReader() throws ParserInstantiationException;

  /**
   * Return a XMLReader.
   * 
   * @param useSchemaOrXSDVersionOnePointZero - specifies if the XML manager has to support W3C XML Schema
   * or XSD version 1.0
   * @return {@link XMLReader} 
   * @throws ParserInstantiationException
   */
  XMLReader createXmlReader(boolean useSchemaOrXSDVersionOnePointZero) throws ParserInstantiationException;
  
  /**
   * Return a DocumentBuilderFactory.
   * 
   * @return {@link DocumentBuilderFactory} 
   */
  DocumentBuilderFactory createDocumentBuilderFactory();

  /**
   * Return the namespace-aware SAXParserFactory that the XMLReaders of this factory come from.
   * 
   * @return {@link SAXParserFactory} 
   * @throws ParserInstantiationException
   */
  SAXParserFactory getParserFactory() throws ParserInstantiationException;
  
  TransformerFactory createTransformerFactory() throws TransformerInstantiationException;
  
  TransformerFactory createTransformerFactory(boolean useSchema) throws TransformerInstantiationException;

  /**
   * @return true if the default bundled XML managers are used.
   */
  boolean isBundled();
  
  /**
   * @return true if customized XML managers are used.
   */
  boolean isCustomized();
  
  /**
   * @return true if the remote (privileged) XML manager methods are used.
   */
  boolean isRemote();  
}
