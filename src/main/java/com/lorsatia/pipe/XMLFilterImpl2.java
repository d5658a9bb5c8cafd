package com.lorsatia.pipe;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * An {@link XMLFilterImpl} that also passes on the events of the {@link LexicalHandler} and {@link DeclHandler}
 * interfaces. The handlers for these events are set with the SAX lexical-handler and declaration-handler
 * properties, which this filter keeps itself.
 */
public class XMLFilterImpl2 extends XMLFilterImpl implements LexicalHandler, DeclHandler {

    private static final String LEXICAL_HANDLER = "http://xml.org/sax/properties/lexical-handler";
    private static final String DECL_HANDLER = "http://xml.org/sax/properties/declaration-handler";

    private LexicalHandler lexicalHandler;
    private DeclHandler declHandler;

    public XMLFilterImpl2() {
        super();
    }

    /**
     * Called when {@code parse} sets up the parent reader: registers this filter as the parent's
     * lexical and declaration handler.
     * @param reader the parent reader
     * @param fromSystemId whether the parse was started with a system identifier
     */
    protected void configureParentXmlReader(XMLReader reader, boolean fromSystemId) throws SAXNotRecognizedException, SAXNotSupportedException {
        reader.setProperty(LEXICAL_HANDLER, this);
        reader.setProperty(DECL_HANDLER, this);
    }

    @Override
    public void parse(InputSource input) throws SAXException, IOException {
        if (getParent() != null) {
            configureParentXmlReader(getParent(), false);
        }
        super.parse(input);
    }

    @Override
    public void parse(String systemId) throws SAXException, IOException {
        if (getParent() != null) {
            configureParentXmlReader(getParent(), true);
        }
        super.parse(new InputSource(systemId));
    }

    @Override
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (LEXICAL_HANDLER.equals(name)) {
            lexicalHandler = (LexicalHandler) value;
        } else if (DECL_HANDLER.equals(name)) {
            declHandler = (DeclHandler) value;
        } else {
            super.setProperty(name, value);
        }
    }

    @Override
    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (LEXICAL_HANDLER.equals(name)) {
            return lexicalHandler;
        } else if (DECL_HANDLER.equals(name)) {
            return declHandler;
        }
        return super.getProperty(name);
    }

    // LexicalHandler

    @Override
    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        if (lexicalHandler != null) {
            lexicalHandler.startDTD(name, publicId, systemId);
        }
    }

    @Override
    public void endDTD() throws SAXException {
        if (lexicalHandler != null) {
            lexicalHandler.endDTD();
        }
    }

    @Override
    public void startEntity(String name) throws SAXException {
        if (lexicalHandler != null) {
            lexicalHandler.startEntity(name);
        }
    }

    @Override
    public void endEntity(String name) throws SAXException {
        if (lexicalHandler != null) {
            lexicalHandler.endEntity(name);
        }
    }

    @Override
    public void startCDATA() throws SAXException {
        if (lexicalHandler != null) {
            lexicalHandler.startCDATA();
        }
    }

    @Override
    public void endCDATA() throws SAXException {
        if (lexicalHandler != null) {
            lexicalHandler.endCDATA();
        }
    }

    @Override
    public void comment(char[] ch, int start, int length) throws SAXException {
        if (lexicalHandler != null) {
            lexicalHandler.comment(ch, start, length);
        }
    }

    // DeclHandler

    @Override
    public void elementDecl(String name, String model) throws SAXException {
        if (declHandler != null) {
            declHandler.elementDecl(name, model);
        }
    }

    @Override
    public void attributeDecl(String eName, String aName, String type, String mode, String value) throws SAXException {
        if (declHandler != null) {
            declHandler.attributeDecl(eName, aName, type, mode, value);
        }
    }

    @Override
    public void internalEntityDecl(String name, String value) throws SAXException {
        if (declHandler != null) {
            declHandler.internalEntityDecl(name, value);
        }
    }

    @Override
    public void externalEntityDecl(String name, String publicId, String systemId) throws SAXException {
        if (declHandler != null) {
            declHandler.externalEntityDecl(name, publicId, systemId);
        }
    }
}
