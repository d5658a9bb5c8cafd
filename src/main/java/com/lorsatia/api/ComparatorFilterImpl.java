package com.lorsatia.api;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class ComparatorFilterImpl implements XMLComparatorFilter {
  private XMLReader input1Parent;
  private XMLReader input2Parent;

  private InputSource input1Source;
  private InputSource input2Source;

  private XMLComparator comparator;
  private ContentHandler contentHandler;
  private EntityResolver entityResolver = null;
  private DTDHandler dtdHandler = null;
  private ErrorHandler errorHandler = null;

  private static final String[] messages;

  // Decodes the packed message table in chunks, switching key after the first pass.
  static {
    String[] decoded = new String[4];
    int count = 0;
    String packed = "\u0007\u001d\u00femr\u0012\u0096'\u000e\u00f5bi\u0003\u0096\u001c1\u00dcQx\u0007\u00d2!\u000e\u0018\u0002\u0019\u00f1wh\u0014\u00d3d\u0012\u00ffw=\u0014\u00d3'\u0013\u00f7mt\u001c\u00d3 F\u00b0";
    int packedLength = "\u0007\u001d\u00femr\u0012\u0096'\u000e\u00f5bi\u0003\u0096\u001c1\u00dcQx\u0007\u00d2!\u000e\u0018\u0002\u0019\u00f1wh\u0014\u00d3d\u0012\u00ffw=\u0014\u00d3'\u0013\u00f7mt\u001c\u00d3 F\u00b0".length();
    char chunkLength = '\u0017';
    int pos = -1;
    outer: while (true) {
      int key = 166;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String value = xorDecode(key, unmask(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            messages = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "kt\u0086\u0010\u000f \u00e1\u0002{\u0098\u0001[i\u00beRo\u0082EI \u00bdWi\u0082E\u0019o\u00a4J:\u0094\u0000[s\u00b5V:\u0094\u0000\u001do\u00a2G:\u0086\u0004\u0009s\u00b5\u0019rh\u0099\u0015\u001er\u00a4[:\u0098\n\u000f \u00a2Gy\u0099\u0002\u0015i\u00aaG~\u00ccE";
            packedLength = "kt\u0086\u0010\u000f \u00e1\u0002{\u0098\u0001[i\u00beRo\u0082EI \u00bdWi\u0082E\u0019o\u00a4J:\u0094\u0000[s\u00b5V:\u0094\u0000\u001do\u00a2G:\u0086\u0004\u0009s\u00b5\u0019rh\u0099\u0015\u001er\u00a4[:\u0098\n\u000f \u00a2Gy\u0099\u0002\u0015i\u00aaG~\u00ccE".length();
            chunkLength = '1';
            pos = -1;
            break;
        }
        key = 192;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }

  ComparatorFilterImpl(XMLComparator comparator){
    this.comparator = comparator;
  comparator.setErrorListener(new ComparatorErrorAdapter());
  }

  @Override
  public XMLReader getInput1Parent() { return input1Parent; }
  @Override
  public void setInput1Parent(XMLReader parent){ input1Parent = parent; }
  
  @Override
  public InputSource getInput1InputSource(){ return input1Source; }
  @Override
  public void setInput1InputSource(InputSource input1) { input1Source = input1; }
    
  @Override
  public XMLReader getInput2Parent(){ return input2Parent; }
  @Override
  public void setInput2Parent(XMLReader parent){  input2Parent = parent; }
  
  @Override
  public InputSource getInput2InputSource(){ return input2Source; }
  @Override
  public void setInput2InputSource(InputSource input2){ input2Source = input2; }
  
  @Override
  public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException{
    try{
      return comparator.getFeature(name);
    }catch(XMLComparatorConfigurationException e){
      throw new SAXNotRecognizedException(messages[1]+name+"");
    }
  }
  
  @Override
  public void setFeature(String name, boolean value)  throws SAXNotRecognizedException, SAXNotSupportedException{
    try{
      comparator.setFeature(name, value);
    }catch(XMLComparatorConfigurationException e){
      throw new SAXNotRecognizedException(messages[1]+name+"");
    }
  }
  
  @Override
  public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException{
    try{
      return comparator.getProperty(name);
    }catch(XMLComparatorConfigurationException e){
      throw new SAXNotRecognizedException(messages[3]+name+"");
    }
  }
  
  @Override
  public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException{
    try{
      comparator.setProperty(name, value);
    }catch(XMLComparatorConfigurationException e){
      throw new SAXNotRecognizedException(messages[3]+name+"");
    }
  }
  
  @Override
  public void setEntityResolver(EntityResolver resolver){ this.entityResolver = resolver; }
  @Override
  public EntityResolver getEntityResolver() { return entityResolver; }
  @Override
  public void setDTDHandler(DTDHandler handler){ this.dtdHandler = handler;}
  @Override
  public DTDHandler getDTDHandler(){ return dtdHandler; }
  
  @Override
  public void setContentHandler(ContentHandler handler){ this.contentHandler = handler; }
  @Override
  public ContentHandler getContentHandler(){ return contentHandler; }
  
  @Override
  public void setErrorHandler(ErrorHandler handler){ this.errorHandler = handler; }
  @Override
  public ErrorHandler getErrorHandler(){ return errorHandler; };

  @Override
  public void setErrorListener(ErrorListener listener) { comparator.setErrorListener(listener); }
  
  @Override
  public void parse(InputSource input) throws IOException, SAXException {
    
    if(errorHandler == null){
      errorHandler = new DefaultHandler();
    }
    
    if(input1Parent == null){
      try{
        input1Parent = newInputReader();
      }catch(SAXException e){
        SAXParseException se = new SAXParseException(messages[0], input1Source.getPublicId(), input1Source.getSystemId(), 0, 0, e);
        errorHandler.fatalError(se);
        throw (se);
      }catch(ParserConfigurationException pe){ 
        SAXParseException se = new SAXParseException(messages[0], input1Source.getPublicId(), input1Source.getSystemId(), 0, 0, pe);
        errorHandler.fatalError(se);
        throw (se);
      } 
    }
    if(input2Parent == null){
      try{
        input2Parent = newInputReader();
      }catch(SAXException e){
        SAXParseException se = new SAXParseException(messages[0], input2Source.getPublicId(), input2Source.getSystemId(), 0, 0, e);
        errorHandler.fatalError(se);
        throw (se);
      }catch(ParserConfigurationException pe){
        SAXParseException se = new SAXParseException(messages[0], input2Source.getPublicId(), input2Source.getSystemId(), 0, 0, pe);
        errorHandler.fatalError(se);
        throw (se);
      }
    }
    if(input1Source == null || input2Source == null){
      throw new SAXException(messages[2]);
    }
    try{
      comparator.compare(new SAXSource(input1Parent, input1Source), new SAXSource(input2Parent, input2Source), new SAXResult(getContentHandler()));
    }catch(LorsaTiaProcessingException e){
      Throwable cause = e.getCause();
      if(cause!=null && cause instanceof SAXParseException){
        errorHandler.fatalError((SAXParseException)cause);
        throw (SAXParseException)cause;
      }else{
        SAXParseException se = new SAXParseException(e.getMessage(), null, e);
        errorHandler.fatalError(se);
        throw (se);
      }
    }
  }

  @Override
  public void parse(String systemId) throws IOException, SAXException {
    parse(new InputSource(systemId));
  }

  private static XMLReader newInputReader() throws SAXException, ParserConfigurationException {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    try {
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
      // feature not available on this parser; external entities are already disabled
    }
    return factory.newSAXParser().getXMLReader();
  }

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x10;
    }
    return chars;
  }

  private static String xorDecode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 226;
          break;
        case 1:
          mask = 218;
          break;
        case 2:
          mask = 54;
          break;
        case 3:
          mask = 165;
          break;
        case 4:
          mask = 187;
          break;
        case 5:
          mask = 192;
          break;
        default:
          mask = 16;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
  
  private class ComparatorErrorAdapter implements ErrorListener {
    private boolean fatalDetected = false;
    
    ComparatorErrorAdapter() { }

    @Override
    public void error(LorsaTiaProcessingException e) throws LorsaTiaProcessingException {
      try {
        SAXParseException se = new SAXParseException(e.getMessage(), null, e);
        errorHandler.error(se);
      }catch(SAXException pe) { } //do nothing

      throw e;
    }
    
    @Override
    public void fatalError(LorsaTiaProcessingException e) throws LorsaTiaProcessingException {
      try {
        SAXParseException se = new SAXParseException(e.getMessage(), null, e);
        errorHandler.fatalError(se);
      }catch(SAXException pe) { } //do nothing
      
      throw e;
    }
    
    @Override
    public boolean getFatalDetected() { return fatalDetected; }
    
    @Override
    public void warning(LorsaTiaProcessingException e) throws LorsaTiaProcessingException {
      try {
        SAXParseException se = new SAXParseException(e.getMessage(), null, e);
        errorHandler.warning(se);
      }catch(SAXException pe) { } //do nothing
    }
    
  }
}
