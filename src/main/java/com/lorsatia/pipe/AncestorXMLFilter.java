package com.lorsatia.pipe;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * An {@link XMLFilterImpl} that keeps a stack of the open elements, so that subclasses can look at the
 * ancestors of the current event. {@code startElement} pushes the element and passes it on, {@code endElement}
 * passes it on and pops it. The {@code output*} methods pass events on without touching the stack.
 */
public class AncestorXMLFilter extends XMLFilterImpl {

    private final List<Ancestor> ancestors = new ArrayList<Ancestor>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        pushAncestorStack(uri, localName, qName, atts);
        super.startElement(uri, localName, qName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        popAncestorStack(uri, localName, qName);
    }

    /**
     * Records an open element without passing it on.
     */
    protected void pushAncestorStack(String uri, String localName, String qName, Attributes atts) {
        ancestors.add(new Ancestor(uri, localName, qName, atts));
    }

    /**
     * Removes the innermost open element without passing anything on.
     */
    protected void popAncestorStack(String uri, String localName, String qName) {
        ancestors.remove(ancestors.size() - 1);
    }

    /**
     * The value of the named attribute on the innermost open element that has it.
     * @param maxDepth how many open elements to look at, the innermost counting as 1; -1 for all
     * @return the attribute value, or null if none of these elements has the attribute
     */
    protected String getClosestAttributeValueFromAnyAncestor(String uri, String localName, int maxDepth) {
        for (int i = ancestors.size() - 1, depth = 1; i >= 0 && (maxDepth < 0 || depth <= maxDepth); i--, depth++) {
            String value = ancestors.get(i).atts.getValue(uri, localName);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * @return the qualified name of the innermost open element, or null outside the document element
     */
    protected String getParentQName() {
        return ancestors.isEmpty() ? null : ancestors.get(ancestors.size() - 1).qName;
    }

    /**
     * Whether one of the innermost {@code depth} open elements (all of them for -1) has the given name.
     */
    protected boolean hasAncestor(String uri, String localName, int depth) {
        for (int i = ancestors.size() - 1, d = 1; i >= 0 && (depth < 0 || d <= depth); i--, d++) {
            Ancestor a = ancestors.get(i);
            if (a.uri.equals(uri) && a.localName.equals(localName)) {
                return true;
            }
        }
        return false;
    }

    protected void outputStartElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
    }

    protected void outputEndElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
    }

    protected void outputCharacters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }

    private static final class Ancestor {
        private final String uri;
        private final String localName;
        private final String qName;
        private final Attributes atts;

        Ancestor(String uri, String localName, String qName, Attributes atts) {
            this.uri = uri;
            this.localName = localName;
            this.qName = qName;
            this.atts = new AttributesImpl(atts);
        }
    }
}
