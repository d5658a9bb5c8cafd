package com.lorsatia.pipe;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * An implementation of {@link com.lorsatia.pipe.XMLPushFilter} the 
 * {@link org.xml.sax.helpers.XMLFilterImpl} can use this class as the result to 
 * a push filter implementation.
 */
public class XMLPushFilterAdapter implements XMLPushFilter {
    private ContentHandler resultContentHandler;
    private LexicalHandler resultLexicalHandler;
    private DTDHandler resultDTDHandler;
    
    private XMLFilterImpl proxyFilter;
    private LexicalHandler proxyLexicalHandler;
    /**
     * Leaves both proxy fields null, so every forwarding method below drops its event; that is why
     * each one checks for null.
     */
    private XMLPushFilterAdapter() {
    }
    
    /**
     * The filter doubles as the lexical handler only when it implements LexicalHandler; otherwise
     * lexical events are dropped.
     */
    public XMLPushFilterAdapter(XMLFilterImpl filter) {
        proxyFilter = filter;
        // If the proxyFilter of type LexicalHandler then store as proxyLexicalHandler
        if (filter instanceof LexicalHandler) {
            proxyLexicalHandler = (LexicalHandler) filter;
        }
    }
    
    /**
     * Lexical events go to the given handler, which need not be the filter; passing null drops
     * them.
     */
    public XMLPushFilterAdapter(XMLFilterImpl filter, LexicalHandler lexicalHandler) {
        proxyFilter = filter;
        proxyLexicalHandler = lexicalHandler;
    }
    
    /**
     * An XMLFilterImpl2 is both the filter and the lexical handler, so both fields point at the
     * same object.
     */
    public XMLPushFilterAdapter(XMLFilterImpl2 filter) {
        proxyFilter = filter;
        proxyLexicalHandler = filter;
    }
    
    /**
     * This is the filter specified when the XMLPushFilterAdapter was constructed. 
     * @return the underlying filter 
     * @see #setResult(Result)
     */
    public XMLFilterImpl getUnderlyingFilter() {
        return proxyFilter;
    }
    
    // -------------------------------------------------------------------------------------------
    // Implementation of XMLPushFilter interface
    // -------------------------------------------------------------------------------------------
    
    /**
     * This method configures the proxy filter with the handlers of the given result.
     * <p>A {@code SAXResult} supplies its {@link ContentHandler} and {@link LexicalHandler} directly; its
     * {@code ContentHandler} is also used as the {@link DTDHandler} if it implements that interface.
     * Any other result is wrapped in a {@code TransformerHandler} from a {@code SAXTransformerFactory}.</p>
     * @param result The instance representing the result of the filter.
     * @throws IllegalArgumentException if the {@code Result} object is null, or it is a {@code SAXResult}
     *         without a {@code ContentHandler} or without a {@code LexicalHandler}.
     */
    @Override
    public void setResult(Result result) throws IllegalArgumentException {
        // Rejected before any field changes, so a null result leaves the previous wiring in place.
        if (result == null) {
            throw new IllegalArgumentException("result must not be null");
        } else
        if (result instanceof SAXResult) {
            resultContentHandler =  ((SAXResult) result).getHandler();
            if (resultContentHandler==null) {
                throw new IllegalArgumentException("Could not obtain a ContentHandler from the provided SAXResult");
            }
            // A SAXResult without its own lexical handler falls back to its ContentHandler. If
            // that is not a LexicalHandler either, this fails after resultContentHandler has
            // already been replaced.
            resultLexicalHandler = ((SAXResult) result).getLexicalHandler();
            if (resultLexicalHandler == null){
                if (resultContentHandler instanceof LexicalHandler){
                    resultLexicalHandler = (LexicalHandler) resultContentHandler;
                } else {
                    throw new IllegalArgumentException(
                            "The ContentHandler obtained from the provided SAXResult is not a LexicalHandler");
                }
            }
            // Only a ContentHandler that also implements DTDHandler is taken as the DTD target.
            if (resultContentHandler instanceof DTDHandler){
                resultDTDHandler = (DTDHandler) resultContentHandler;
            }
        } else {
            // Any other Result, such as a StreamResult or DOMResult, is fed through an identity
            // TransformerHandler. That handler serves as content, lexical and DTD handler at once.
            TransformerFactory factory = TransformerFactory.newInstance();
            SAXTransformerFactory saxFactory = null;
            // check if SAXTransformer is supported
            if (factory.getFeature(SAXTransformerFactory.FEATURE)){
                saxFactory = (SAXTransformerFactory) factory;  
            } else {
                throw new Error("Transformer does not support SAX subtype");
            }
            
            try {
                TransformerHandler handler = saxFactory.newTransformerHandler();
                handler.setResult(result);
                resultContentHandler=handler;
                resultLexicalHandler=handler;
                resultDTDHandler=handler;
            } catch (TransformerConfigurationException e) {
                throw new Error(e);
            }
            
        }
        
        // The filter passes its events on to these handlers, so events pushed before setResult
        // reach no result.
        if (proxyFilter != null){
            proxyFilter.setContentHandler(resultContentHandler);
            proxyFilter.setDTDHandler(resultDTDHandler);
        }
        
        // The lexical-handler property is set when the filter is itself the lexical handler, or
        // when it has a parent that XMLFilterImpl passes the property on to. A rejected or
        // unrecognised property becomes an Error.
        if (proxyLexicalHandler != null
                && (proxyLexicalHandler == proxyFilter || proxyFilter.getParent() != null)){
            try {
                // configure lexical handler on the proxy filter
                proxyFilter.setProperty("http://xml.org/sax/properties/lexical-handler", resultLexicalHandler);
            } catch (SAXNotSupportedException e) {
                throw new Error(e);
            } catch (SAXNotRecognizedException e) {
                throw new Error(e);
            }
        }        
    }

    // -------------------------------------------------------------------------------------------
    // Implementation of ContentHandler interface
    // ContentHandler interface receives notification of basic parsing events including start and
    // end of elements and document; and includes methods to supply character data, ignorable white
    // space and processing instructions.
    // All these methods are final (i.e. can't be overridden).
    // -------------------------------------------------------------------------------------------
    
    @Override
    final public void setDocumentLocator(Locator locator){
        // Content events go to the proxy filter, which hands them to the ContentHandler chosen in
        // setResult. These methods are final so the routing cannot be bypassed.
        if (proxyFilter != null) {
            proxyFilter.setDocumentLocator(locator);
            
        }
    }

    @Override
    final public void startDocument() throws SAXException {
        if (proxyFilter != null) {
            proxyFilter.startDocument();
            
        }
    }

    @Override
    final public void endDocument() throws SAXException {
        if (proxyFilter != null) {
            proxyFilter.endDocument();
            
        }
    }

    @Override
    final public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (proxyFilter != null) {
            proxyFilter.startPrefixMapping(prefix, uri);
            
        }
    }

    @Override
    final public void endPrefixMapping (String prefix) throws SAXException {
        if (proxyFilter != null) {
            proxyFilter.endPrefixMapping(prefix);
            
        }
    }

    @Override
    final public void startElement (String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        if (proxyFilter != null) {
            proxyFilter.startElement(uri, localName, qName, atts);
            
        }
    }

    @Override
    final public void endElement (String uri, String localName, String qName) throws SAXException {
        if (proxyFilter != null) {
            proxyFilter.endElement(uri, localName, qName);
            
        }
    }

    @Override
    final public void characters(char[] ch, int start, int length) throws SAXException {
        if (proxyFilter != null) {
            proxyFilter.characters(ch, start, length);
        }
    }

    @Override
    final public void ignorableWhitespace (char[] ch, int start, int length) throws SAXException {
        if (proxyFilter != null) {
            proxyFilter.ignorableWhitespace(ch, start, length);
        }
    }

    @Override
    final public void processingInstruction (String target, String data) throws SAXException {
        if (proxyFilter != null) {
            proxyFilter.processingInstruction(target, data);
        }
    }

    @Override
    final public void skippedEntity(String name) throws SAXException {
        if (proxyFilter != null) {
            proxyFilter.skippedEntity(name);
        }
    }
    
    // -------------------------------------------------------------------------------------------
    // Implementation of LexicalHandler interface
    // The LexicalHandler interface is an extension to the SAX2 event handler for document lexical 
    // events including the start and end of the DTD, entities, and one method for reporting XML comments. 
    // -------------------------------------------------------------------------------------------

    @Override
    public void comment(char[] ch, int start, int length) throws SAXException {
        // Lexical events go to proxyLexicalHandler rather than straight to resultLexicalHandler,
        // and are dropped when there is none. Unlike the content methods, these can be overridden.
        if (proxyLexicalHandler != null){
            proxyLexicalHandler.comment(ch, start, length);    
        }
    }

    @Override
    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        if (proxyLexicalHandler != null){
            proxyLexicalHandler.startDTD(name, publicId, systemId);
        }
    }

    @Override
    public void endDTD() throws SAXException {
        if (proxyLexicalHandler != null){
            proxyLexicalHandler.endDTD();
        }
    }

    @Override
    public void startEntity(String name) throws SAXException {
        if (proxyLexicalHandler != null){
            proxyLexicalHandler.startEntity(name);
        }
    }

    @Override
    public void endEntity(String name) throws SAXException {
        if (proxyLexicalHandler != null){
            proxyLexicalHandler.endEntity(name);
        }
    }
    @Override
    public void startCDATA() throws SAXException {
        if (proxyLexicalHandler != null){
            proxyLexicalHandler.startCDATA();
        }
    }

    @Override
    public void endCDATA() throws SAXException {
        if (proxyLexicalHandler != null){
            proxyLexicalHandler.endCDATA();
        }
    }

    
    /**
     * This is a DTDHandler event; it passes through the filter to the DTDHandler chosen in
     * setResult.
     */
    @Override
    final public void notationDecl(String name, String publicId, String systemId) throws SAXException{
        if (proxyFilter != null){
            proxyFilter.notationDecl(name, publicId, systemId);
        }
    }
    
   
    // -------------------------------------------------------------------------------------------
    // Implementation of DTDHandler and DeclHandler interfaces
    // These report notation, entity, element and attribute declarations from the DTD.
    // -------------------------------------------------------------------------------------------
    @Override
    final public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)
            throws SAXException {
        if (proxyFilter != null){
            proxyFilter.unparsedEntityDecl(name, publicId, systemId, notationName);
        }
    }

    @Override
    public void attributeDecl(String eName, String aName, String type, String mode, String value) throws SAXException {
        // declaration events are only forwarded when the proxy filter is a DeclHandler
        if (proxyFilter != null && (proxyFilter instanceof DeclHandler)) {
            ((DeclHandler)proxyFilter).attributeDecl(eName, aName, type, mode, value);
        }
    }

    @Override
    public void elementDecl(String name, String model) throws SAXException {
        if (proxyFilter != null && (proxyFilter instanceof DeclHandler)) {
            ((DeclHandler)proxyFilter).elementDecl(name, model);
        }
    }

    @Override
    public void externalEntityDecl(String name, String publicId, String systemId) throws SAXException {
        if (proxyFilter != null && (proxyFilter instanceof DeclHandler)) {
            ((DeclHandler)proxyFilter).externalEntityDecl(name, publicId, systemId);
        }
    }

    @Override
    public void internalEntityDecl(String name, String value) throws SAXException {
        if (proxyFilter != null && (proxyFilter instanceof DeclHandler)) {
            ((DeclHandler)proxyFilter).internalEntityDecl(name, value);
        }
    }
}
