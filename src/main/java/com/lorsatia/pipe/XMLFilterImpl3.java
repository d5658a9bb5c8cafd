package com.lorsatia.pipe;

import static com.lorsatia.pipe.XMLFilterImpl3.SaxEventItem.*;

import java.util.EnumSet;

import org.xml.sax.Attributes;
import org.xml.sax.DTDHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * This class allows fine control over which data events are passed on by the filter.
 */
public class XMLFilterImpl3 extends XMLFilterImpl2 implements DTDHandler {

    /**
     * This enum specifies which items may be filtered out from the SAX data produced by a filter.
     * <p>The {@link XMLFilterImpl3#processEvent(com.lorsatia.pipe.XMLFilterImpl3.SaxEventItem)} method can determine whether an item associated with a 
     * SaxEventItem is being processed. The {@link XMLFilterImpl3#setProcessFilter(EnumSet, boolean)} method can set the filter properties.</p>
     */
    public enum SaxEventItem {
        /**
         * Process all document location data passed via the {@code setDocumentLocator} method.
         */
        LOCATOR,
        /**
         * Process all document-based data passed via the {@code startDocument} and {@code endDocument} methods.
         */
        DOCUMENT,
        /**
         * Process the DTD boundaries passed via the {@code startDTD} and {@code endDTD} methods.
         */
        DTD,
        /**
         * Process all the attribute declarations passed via the {@code attributeDecl} method.
         */
        ATTRIBUTE_DECL,
        /**
         * Process all the element declarations passed via the {@code elementDecl} method.
         */
        ELEMENT_DECL,
        /**
         * Process internal entity declarations passed via the {@code internalEntityDecl} method.
         */
        INT_PAR_ENTITY_DECL,
        /**
         * Process external parsed entity declarations passed via the {@code externalEntityDecl} method.
         */
        EXT_PAR_ENTITY_DECL,
        /**
         * Process unparsed entity declarations passed via the {@code unparsedEntityDecl} method.
         */
        UNPAR_ENTITY_DECL,
        /**
         * Process notation declarations passed via the {@code notationDecl} method.
         */
        NOTATION_DECL,
        /**
         * Process the entity boundaries passed via the {@code startEntity} and {@code endEntity} methods.
         */
        ENTITY,
        /**
         * Process skipped entities passed via the {@code skippedEntity} method.
         */
        SKIPPED_ENTITY,
        /**
         * Process all {@code CDATA} boundaries passed via the {@code startCDATA} and {@code endCDATA} methods.
         */
        CDATA,
        /**
         * Process all the character data passed via the {@code characters} method.
         */
        CHARACTERS,
        /**
         * Process all the whitespace passed via the {@code ignorableWhitespace} method.
         */
        IGNORABLE_WHITESPACE,
        /**
         * Process all the {@code comment} data passed via the {@code comment} method.
         */
        COMMENT,
        /**
         * Process all processing instruction data passed via the {@code processingInstruction} method.
         */
        PROCESSING_INSTRUCTION,
        /**
         * Process all the data passed via the {@code startElement} and {@code endElement} methods.
         */
        ELEMENT,
        /**
         * Process all the prefix mapping data passed via the {@code startPrefixMapping} and
         * {@code endPrefixMapping} methods.
         */
        PREFIX_MAPPING, 
        /**
         * Process all warnings passed via the {@code warning} method.
         */
        WARNING,
        /**
         * Process all errors passed via the {@code error} method.
         */
        ERROR, 
        /**
         * Process all fatal errors passed via the {@code fatalError} method.
         */
        FATAL_ERROR,
    }
    
    public static final EnumSet<SaxEventItem> PROCESS_ALL                        = EnumSet.allOf(SaxEventItem.class);
    public static final EnumSet<SaxEventItem> PROCESS_ENTITY_DECLS               = EnumSet.of(INT_PAR_ENTITY_DECL, EXT_PAR_ENTITY_DECL, UNPAR_ENTITY_DECL);
    public static final EnumSet<SaxEventItem> PROCESS_ENTITY_AND_NOTATION_DECLS  = EnumSet.copyOf(PROCESS_ENTITY_DECLS);
    public static final EnumSet<SaxEventItem> PROCESS_ELEM_AND_ATTRIB_DECLS      = EnumSet.of(ELEMENT_DECL, ATTRIBUTE_DECL);
    public static final EnumSet<SaxEventItem> PROCESS_DECLS;
    public static final EnumSet<SaxEventItem> PROCESS_ENTITY_REFS                = EnumSet.of(ENTITY, SKIPPED_ENTITY);
    public static final EnumSet<SaxEventItem> PROCESS_DATA                       = EnumSet.of(CDATA, CHARACTERS, IGNORABLE_WHITESPACE);
    public static final EnumSet<SaxEventItem> PROCESS_ADDITIONAL_INFO            = EnumSet.of(LOCATOR, COMMENT, PROCESSING_INSTRUCTION);
    public static final EnumSet<SaxEventItem> PROCESS_INTERNAL_SUBSET;
    public static final EnumSet<SaxEventItem> PROCESS_NORMAL_BODY                = EnumSet.copyOf(PROCESS_DATA);
    public static final EnumSet<SaxEventItem> PROCESS_BODY;
    public static final EnumSet<SaxEventItem> PROCESS_EXCEPTIONS                 = EnumSet.of(WARNING, ERROR, FATAL_ERROR);

    static {
        PROCESS_ENTITY_AND_NOTATION_DECLS.add(NOTATION_DECL);
        PROCESS_DECLS = EnumSet.copyOf(PROCESS_ENTITY_AND_NOTATION_DECLS);
        PROCESS_DECLS.addAll(PROCESS_ELEM_AND_ATTRIB_DECLS);
        PROCESS_INTERNAL_SUBSET = EnumSet.copyOf(PROCESS_DECLS);
        PROCESS_INTERNAL_SUBSET.addAll(PROCESS_ENTITY_REFS);
        PROCESS_INTERNAL_SUBSET.add(DTD);
        PROCESS_NORMAL_BODY.add(ELEMENT);
        PROCESS_NORMAL_BODY.add(PREFIX_MAPPING);
        PROCESS_BODY = EnumSet.copyOf(PROCESS_NORMAL_BODY);
        PROCESS_BODY.addAll(PROCESS_ENTITY_REFS);
    }
    
    @Override
    protected void configureParentXmlReader(XMLReader reader, boolean fromSystemId) throws SAXNotRecognizedException, SAXNotSupportedException {
        super.configureParentXmlReader(reader, fromSystemId);
        // Configuring the parent reader always resets the filter to pass all events.
        setProcessFilter(PROCESS_ALL);
    }
    
    private EnumSet<SaxEventItem> processFilter = EnumSet.copyOf(PROCESS_ALL);
    public EnumSet<SaxEventItem> getProcessFilter() {
        return EnumSet.copyOf(processFilter);
    }
    
    /**
     * Returns whether a filter processes the items associated with the {@code SaxEventItem} object specified.
     * @return the boolean value indicating whether the items associated with the specified {@code SaxEventItem} object are processed by the filter.
     * @see #setProcessFilter(EnumSet, boolean)
     */
    public boolean processEvent(SaxEventItem pi) {
        return processFilter.contains(pi);
    }
    
    /**
     * Sets whether a filter processes a {@code SaxEventItem} object.
     * @param pi The {@code SaxEventItem} object, for which, the boolean value should or should not be processed.
     * @param process The boolean value of true permits the filter to process this group of items, false does not.
     * @see #processEvent(com.lorsatia.pipe.XMLFilterImpl3.SaxEventItem)
     */
    public void setProcessFilter(SaxEventItem pi, boolean process) {
        if (process) {
            processFilter.add(pi);
        } else {
            processFilter.remove(pi);
        }
    }
    
    /**
     * Sets whether certain {@code SaxEventItem} objects can be processed by a filter.
     * @param pis The {@code SaxEventItem} objects, for which the boolean value should or should not be processed.
     * @param process The boolean value of true permits the filter to process this group of items, false does not.
     * @see #processEvent(SaxEventItem)
     */
    public void setProcessFilter(EnumSet<SaxEventItem> pis, boolean process) {
        if (process) {
            processFilter.addAll(pis);
        } else {
            processFilter.removeAll(pis);
        }
    }
    
    /**
     * Specifies, as a {@code SaxEventItem} object, which items can be processed.
     * @param pis The items that are processed.
     * @see #processEvent(com.lorsatia.pipe.XMLFilterImpl3.SaxEventItem)
     */
    public void setProcessFilter(EnumSet<SaxEventItem> pis) {
        processFilter.clear();
        processFilter.addAll(pis);
    }
    
    @Override
    public void setDocumentLocator (Locator locator) {
        if (processFilter.contains(LOCATOR))
            super.setDocumentLocator(locator);
    }
    
    @Override
    public void startDocument () throws SAXException {
        if (processFilter.contains(DOCUMENT))
            super.startDocument();
    }
    
    @Override
    public void endDocument () throws SAXException {
        if (processFilter.contains(DOCUMENT))
            super.endDocument();
    }
    
    @Override
    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        if (processFilter.contains(DTD))
            super.startDTD(name, publicId, systemId);
    }
    
    @Override
    public void endDTD() throws SAXException {
        if (processFilter.contains(DTD))
            super.endDTD();
    }
    
    @Override
    public void elementDecl (String name, String model) throws SAXException {
        if (processFilter.contains(ELEMENT_DECL))
            super.elementDecl(name, model);
    }
    
    @Override
    public void attributeDecl (String eName, String aName, String type, String mode, String value) throws SAXException {
        if (processFilter.contains(ATTRIBUTE_DECL))
            super.attributeDecl(eName, aName, type, mode, value);
    }
    
    @Override
    public void internalEntityDecl (String name, String value) throws SAXException {
        if (processFilter.contains(INT_PAR_ENTITY_DECL))
            super.internalEntityDecl(name, value);
    }
    
    @Override
    public void externalEntityDecl (String name, String publicId, String systemId) throws SAXException {
        if (processFilter.contains(SaxEventItem.EXT_PAR_ENTITY_DECL))
            super.externalEntityDecl(name, publicId, systemId);
    }
    
    @Override
    public void unparsedEntityDecl (String name, String publicId, String systemId, String notationName) throws SAXException {
        if (processFilter.contains(UNPAR_ENTITY_DECL))
            super.unparsedEntityDecl(name, publicId, systemId, notationName);
    }
    
    @Override
    public void notationDecl (String name, String publicId, String systemId) throws SAXException {
        if (processFilter.contains(NOTATION_DECL))
            super.notationDecl(name, publicId, systemId);
    }
    
    @Override
    public void startEntity(String name) throws SAXException {
        if (processFilter.contains(ENTITY))
            super.startEntity(name);
    }
    
    @Override
    public void endEntity(String name) throws SAXException {
        if (processFilter.contains(ENTITY))
            super.endEntity(name);
    }
    
    @Override
    public void skippedEntity(String name) throws SAXException {
        if (processFilter.contains(SKIPPED_ENTITY))
            super.skippedEntity(name);
    }
    
    @Override
    public void startCDATA() throws SAXException {
        if (processFilter.contains(CDATA))
            super.startCDATA();
    }
    
    @Override
    public void endCDATA() throws SAXException {
        if (processFilter.contains(CDATA))
            super.endCDATA();
    }
    
    @Override
    public void characters (char[] ch, int start, int length) throws SAXException {
        if (processFilter.contains(CHARACTERS))
            super.characters(ch, start, length);
    }
    
    @Override
    public void ignorableWhitespace (char[] ch, int start, int length) throws SAXException {
        if (processFilter.contains(IGNORABLE_WHITESPACE))
            super.ignorableWhitespace(ch, start, length);
    }
    
    @Override
    public void comment (char[] ch, int start, int length) throws SAXException {
        if (processFilter.contains(COMMENT))
            super.comment(ch, start, length);
    }
    
    @Override
    public void processingInstruction (String target, String data) throws SAXException {
        if (processFilter.contains(PROCESSING_INSTRUCTION))
            super.processingInstruction(target, data);
    }
    
    @Override
    public void startElement (String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (processFilter.contains(ELEMENT))
            super.startElement(uri, localName, qName, atts);
    }
    
    @Override
    public void endElement (String uri, String localName, String qName) throws SAXException {
        if (processFilter.contains(ELEMENT))
            super.endElement(uri, localName, qName);
    }
    
    @Override
    public void startPrefixMapping (String prefix, String uri) throws SAXException {
        if (processFilter.contains(PREFIX_MAPPING))
            super.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping (String prefix) throws SAXException {
        if (processFilter.contains(PREFIX_MAPPING))
            super.endPrefixMapping(prefix);
    }
    
    @Override
    public void warning (SAXParseException e) throws SAXException {
        if (processFilter.contains(WARNING))
            super.warning(e);
    }
    
    @Override
    public void error (SAXParseException e) throws SAXException {
        if (processFilter.contains(ERROR))
            super.error(e);
    }
    
    @Override
    public void fatalError (SAXParseException e) throws SAXException {
        if (processFilter.contains(FATAL_ERROR))
            super.fatalError(e);
    }
}
