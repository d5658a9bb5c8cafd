package com.lorsatia.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class XmlFactoryLocatorTest {

  private static final String STYLESHEET = "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
      + "<xsl:output omit-xml-declaration=\"yes\"/>"
      + "<xsl:template match=\"/\"><count><xsl:value-of select=\"count(//*:item)\"/></count></xsl:template></xsl:stylesheet>";

  @Test
  void readerAndTransformerFactoryFromTheLocatorParseAndTransform() throws Exception {
    XmlFactory factory = XmlFactoryLocator.loadFactory();
    Transformer transformer = factory.createTransformerFactory().newTransformer(new StreamSource(new StringReader(STYLESHEET)));
    StringWriter out = new StringWriter();
    transformer.transform(new SAXSource(factory.createXmlReader(),
        new InputSource(new StringReader("<list xmlns=\"urn:x\"><item/><item/><other/></list>"))), new StreamResult(out));
    assertEquals("<count>2</count>", out.toString());
  }

  @Test
  void parserFactoryGivesNamespaceAwareReaders() throws Exception {
    SAXParserFactory parserFactory = XmlFactoryLocator.loadFactory().getParserFactory();
    StringBuilder seen = new StringBuilder();
    XMLReader reader = parserFactory.newSAXParser().getXMLReader();
    reader.setContentHandler(new DefaultHandler() {
      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) {
        seen.append('{').append(uri).append('}').append(localName);
      }
    });
    reader.parse(new InputSource(new StringReader("<p:a xmlns:p=\"urn:p\"/>")));
    assertEquals("{urn:p}a", seen.toString());
  }
}
