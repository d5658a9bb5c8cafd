package com.lorsatia.pipe;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/** Runs a filter over a small document and returns what it writes, serialised by Saxon. */
public final class SaxRun {

  private SaxRun() {
  }

  /** The filter reads from a Xerces parser set as its parent. */
  public static String overParent(XMLFilterImpl filter, String xml) throws Exception {
    StringWriter out = new StringWriter();
    filter.setParent(new SAXParser());
    TransformerHandler th = serializer(out);
    filter.setContentHandler(th);
    if (filter instanceof XMLFilterImpl2) {
      filter.setProperty("http://xml.org/sax/properties/lexical-handler", th);
    }
    filter.parse(new InputSource(new StringReader(xml)));
    return out.toString();
  }

  /** The parser pushes its events into an XMLPushFilterAdapter around the filter. */
  public static String pushed(XMLFilterImpl filter, String xml) throws Exception {
    StringWriter out = new StringWriter();
    XMLPushFilterAdapter adapter = new XMLPushFilterAdapter(filter);
    adapter.setResult(new javax.xml.transform.sax.SAXResult(serializer(out)));
    XMLReader parser = new SAXParser();
    parser.setContentHandler(adapter);
    parser.setDTDHandler(adapter);
    parser.setProperty("http://xml.org/sax/properties/lexical-handler", adapter);
    parser.setProperty("http://xml.org/sax/properties/declaration-handler", adapter);
    parser.parse(new InputSource(new StringReader(xml)));
    return out.toString();
  }

  private static TransformerHandler serializer(StringWriter out) throws Exception {
    TransformerHandler th = ((SAXTransformerFactory) new net.sf.saxon.TransformerFactoryImpl()).newTransformerHandler();
    th.getTransformer().setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    th.setResult(new StreamResult(out));
    return th;
  }
}
