package com.lorsatia.pipe.filters;

import com.lorsatia.pipe.AncestorXMLFilter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Use this Filter to combine a sequence of SAX character events into one SAX character event. It gathers the
 * character events as they arrive and flushes them (i.e. passes them to the XMLFilter parent) when a namespace
 * declaration is discovered as SAX prefix mapping event, or when a SAX ignorable whitespace or start/end element
 * event is discovered.
 */
public class PCDataConcatenatingInfilter extends AncestorXMLFilter {

    protected static final String LORSATIA_NS = "http://www.lorsatia.com/ns/well-formed-delta-v1";
    protected static final String LORSATIA_PREFIX = "lorsatia";
    
    protected boolean lorsaTiaNsAdded = false;

    private StringBuilder storedChars = new StringBuilder();

    public final void characters(final char[] ch, final int start, final int length) throws SAXException {
        storedChars.append(ch, start, length);
    }

    protected void flushBuffer() throws SAXException {
        if (storedChars.length() > 0) {
            String cdata = storedChars.toString();
            storedChars = new StringBuilder();
            bufferedCharacters(cdata.toCharArray(), 0, cdata.length());
        }
    }

    public void bufferedCharacters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }

    /* Only the first lorsatia namespace mapping per element is passed on */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        boolean deltaNsEvent = false;

        deltaNsEvent = (uri.equals(LORSATIA_NS) && prefix.equals(LORSATIA_PREFIX) ? true : false);

        if (deltaNsEvent && !lorsaTiaNsAdded) {
            lorsaTiaNsAdded = true;
            flushBuffer();
            super.startPrefixMapping(prefix, uri);
        } else if (!deltaNsEvent) {
            flushBuffer();
            super.startPrefixMapping(prefix, uri);
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        lorsaTiaNsAdded = false;
        flushBuffer();
        super.startElement(uri, localName, qName, atts);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        flushBuffer();
        super.endElement(uri, localName, qName);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        flushBuffer();
        super.ignorableWhitespace(ch, start, length);
    }

}
