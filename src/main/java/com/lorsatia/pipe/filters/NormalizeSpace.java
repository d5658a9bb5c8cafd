/*
 * Buffers each run of text and flushes it at the next element boundary, prefix mapping, comment,
 * processing instruction or ignorable whitespace, so text split over several SAX events is
 * normalized as one run. Two parallel stacks hold, for every open element, whether whitespace is
 * preserved and whether it has mixed content; startElement pushes onto both and endElement pops
 * both. The root element's grammar attribute decides whether marker attributes are read from the
 * lorsatia namespace and stripped, or from the preserve namespace and kept. startDocument resets
 * the per-document state.
 */
package com.lorsatia.pipe.filters;

import com.lorsatia.pipe.XMLFilterImpl2;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

import javax.xml.XMLConstants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A Filter which Normalizes, Removes or Preserves whitespace and (optionally) normalizes attribute values
 * according to xml:space, mixed-content markers and the grammar of the document.
 * 
 */
public final class NormalizeSpace extends XMLFilterImpl2 {
    private static final String LORSATIA_NS = "http://www.lorsatia.com/ns/well-formed-delta-v1";
    private static final String PRESERVE_NS = "http://www.lorsatia.com/ns/preserve";
    private static final String MIXED_CONTENT_LOCAL = "mixed-content";
    private static final String GRAMMAR_LOCAL = "grammar";
    
    private static final char SPACE_CHAR = ' ';
    private static final char[] SPACE = {SPACE_CHAR};

    /**
     * One entry per open element, true when whitespace is preserved; a child starts with its
     * parent's value unless it carries its own space attribute.
     */
    protected Stack<Boolean> xmlSpaceStack = new Stack<Boolean>();
    /**
     * One entry per open element; unlike the space flag this is not inherited, so each element
     * defaults to false.
     */
    protected Stack<Boolean> mixedContentStack = new Stack<Boolean>();
    /**
     * Collects text from consecutive characters calls until outputCharacters emits it and replaces
     * the builder.
     */
    protected StringBuilder storedChars = new StringBuilder();
    protected boolean normalizeAttValues = false;
    protected boolean dtdPresent = false;
    /**
     * The four XML whitespace characters that stripSpace collapses.
     */
    protected final List<Character> whitespace;
    protected boolean rootElement = true;
    /**
     * Set only while handling the root element: true when its grammar attribute is in the preserve
     * namespace, which makes marker attributes come from that namespace and stay on the output
     * elements.
     */
    private boolean preserveContentModel = false;

    public NormalizeSpace()  {
        super();
        whitespace = new ArrayList<Character>();
        whitespace.add(Character.valueOf(SPACE_CHAR));
        whitespace.add(Character.valueOf('\t'));
        whitespace.add(Character.valueOf('\n'));
        whitespace.add(Character.valueOf('\r'));
    }

    public void setnormalizeAttValues(String normalize) {
        // Boolean.parseBoolean gives true only for "true" in any case; null or any other text
        // turns normalization off.
        normalizeAttValues = Boolean.parseBoolean(normalize);

    }

    // Collapses each run of whitespace characters into a single space
    private char[] stripSpace(char[] chars){
        // A run of n whitespace characters writes one space and adds n-1 to skips, so the output
        // length is chars.length - skips; for example "a \t\nb" (5 chars) becomes "a b" (3 chars).
        char[] output = new char[chars.length];
        int y = 0, skips = 0;
        for (int x = 0; x < chars.length; x++) {
            if (whitespace.contains(chars[x])) {
                output[y] = SPACE_CHAR;
                y++;
                while ((x + 1 < chars.length)
                        && (whitespace.contains(chars[x + 1]))) {
                    x++;
                    skips++;
                }

            } else {
                output[y] = chars[x];
                y++;
            }
        }
        char[] result = new char[chars.length - skips];
        System.arraycopy(output, 0, result, 0, chars.length - skips);
        return result;
    }


    
    /**
     * 
     * @see com.lorsatia.pipe.XMLFilterImpl2#elementDecl(java.lang.String, java.lang.String)
     */
    public void elementDecl(String name, String model) throws SAXException {
        // Any element declaration makes outputCharacters treat all text as mixed content, unless
        // the root element's grammar attribute later sets this flag again.
        dtdPresent = true;
        super.elementDecl(name, model);

    }
    

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        // Flushes pending text first so it is emitted before the mapping and the element that
        // follows it.
        if (storedChars.length() > 0){
            outputCharacters();
        }
        super.startPrefixMapping(prefix, uri);
    }

    public void startDocument() throws SAXException {
        preserveContentModel = false;
        rootElement = true;
        xmlSpaceStack = new Stack<Boolean>();
        mixedContentStack = new Stack<Boolean>();
        dtdPresent = false;
        super.startDocument();
    }

    public void startElement(final String uri, final String localName, final String qName,
            final Attributes atts) throws SAXException {
        
        int attIdx = -1;
        if (storedChars.length() > 0){
            outputCharacters();
        }
        // Copy atts
        boolean inheritPreserve = false;
        try {
            // The root element has no parent entry, so it starts unpreserved.
            inheritPreserve = xmlSpaceStack.peek().booleanValue();
        }catch (EmptyStackException ignored){
            inheritPreserve = false;
        }
        AttributesImpl a2 = null;
        if (normalizeAttValues) {
            a2 = new AttributesImpl();
            for (int i=0; i < atts.getLength(); i++){
                // Collapses and trims each value, e.g. "  a   b " becomes " a b " and then "a b".
                String normalizedValue = new String(this.stripSpace(atts.getValue(i).toCharArray())).trim();
                a2.addAttribute(atts.getURI(i),atts.getLocalName(i),atts.getQName(i), atts.getType(i),normalizedValue);
            }
        }
        else {
            a2 = new AttributesImpl(atts);
        }
        // Only the first element of a document is checked for the grammar attribute.
        if (rootElement){
            rootElement = false;
            String grammar = null;
            attIdx = a2.getIndex(LORSATIA_NS, GRAMMAR_LOCAL);
            if (attIdx == -1){
                attIdx = a2.getIndex(PRESERVE_NS, GRAMMAR_LOCAL);
                if (attIdx != -1){
                    grammar = a2.getValue(attIdx);
                    preserveContentModel = true;
                }
            } else {
                grammar = a2.getValue(attIdx);
                a2.removeAttribute(attIdx);
                preserveContentModel = false;
            }
            if (attIdx != -1){
                // The grammar attribute overrides whatever elementDecl set: "dtd" turns
                // mixed-content handling on for all text, any other value turns it off.
                dtdPresent = "dtd".equals(grammar);
            }
        }
        
        // A real xml:space attribute wins over the marker attribute and is read from the original
        // attributes; it is never removed.
        attIdx = atts.getIndex(XMLConstants.XML_NS_URI,"space");
        if (attIdx != -1){
            inheritPreserve = getPreserveValue(atts.getValue(attIdx));
        } else {
            attIdx = findAttributeIndex(a2, "space", preserveContentModel);
            if (attIdx != -1){
                inheritPreserve = getPreserveValue(a2.getValue(attIdx));
                if (!preserveContentModel){
                    // we need to remove the attribute, unless we're inside a preserve ns
                    a2.removeAttribute(attIdx);
                }
            }
        }
        // Pushed for every element, matching the pop in endElement, so the stacks stay balanced.
        xmlSpaceStack.push(new Boolean(inheritPreserve));
        boolean mixedcontent= false;

        attIdx = findAttributeIndex(a2, MIXED_CONTENT_LOCAL, preserveContentModel);
        if (attIdx != -1){
            String value = a2.getValue(attIdx);
            // Only "true" or "yes", in any case, mark mixed content; other values leave it false.
            mixedcontent = "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
            if (!preserveContentModel) {
                a2.removeAttribute(attIdx);
            }
        }
        mixedContentStack.push(new Boolean(mixedcontent));
        super.startElement(uri, localName, qName, a2);

    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Flushes before popping, so the text is judged by the state of the element that contains
        // it.
        if (storedChars.length() > 0){
            outputCharacters();
        }
        xmlSpaceStack.pop();
        mixedContentStack.pop();
        super.endElement(uri, localName, qName);
        
    }
    

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Only buffers; whitespace runs that cross chunk boundaries collapse to a single space
        // once the whole run is flushed.
        storedChars.append(ch, start, length);

    }
    
    public void comment(char[] ch, int start, int length) throws SAXException {
        if (storedChars.length() > 0){
            outputCharacters();
        }
        super.comment(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        if (storedChars.length() > 0){
            outputCharacters();
        }
        super.processingInstruction(target, data);
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
            throws  SAXException {
        if (storedChars.length() > 0){
            outputCharacters();
        }
        // Outside preserved scope, whitespace made only of characters at or below a space is
        // dropped; inside it, everything passes.
        if (!xmlSpaceStack.peek().booleanValue()) {
            // only output chars if they have a non whitespaces Character
            if ((new String(ch, start, length).trim()).length() > 0){
                super.ignorableWhitespace(ch, start, length);
            }
        }
        else {
            super.ignorableWhitespace(ch, start, length);
        } 

    }
    
    /**
     * Chooses the namespace of a marker attribute: the preserve namespace when the root declared
     * its grammar there, the lorsatia namespace otherwise.
     */
    private int findAttributeIndex(Attributes a, String localName, boolean preserveElement){
        int index = -1;
        if (preserveElement){
            index = a.getIndex(PRESERVE_NS, localName);
        } else {
            index = a.getIndex(LORSATIA_NS, localName);
        }
        return index;
    }
    
    private void outputCharacters() throws SAXException {
        boolean inheritPreserve = false;
        boolean mixedcontent= false;

        try {
            inheritPreserve = xmlSpaceStack.peek().booleanValue();
        }catch (EmptyStackException ignored){
            inheritPreserve = false;
        }
        try {
            // A DTD makes every text run count as mixed content, so whitespace-only text is kept,
            // although still collapsed.
            mixedcontent = dtdPresent || mixedContentStack.peek().booleanValue();
        }catch (EmptyStackException ignored){
            mixedcontent = dtdPresent;
        }
        if (inheritPreserve) {
            char[] chars = new char[storedChars.length()];
            storedChars.getChars(0, storedChars.length(), chars, 0);
            super.characters(chars, 0, chars.length);

        } else {
            // deal with normalization of whitespace in the commonest case.

            if (mixedcontent || (storedChars.toString()).trim().length() > 0){
                char[] chars = new char[storedChars.length()];
                storedChars.getChars(0, storedChars.length(), chars, 0);
                chars = this.stripSpace(chars);
                boolean prependSpace = false;
                boolean postpendSpace = false;
                // Leading and trailing spaces go out as separate one-character events around the
                // inner text; e.g. "\n  foo  \n" collapses to " foo " and is emitted as " ",
                // "foo", " ". A single lone space has length 1, sets neither flag and is emitted
                // as it is.
                if (chars[0] == SPACE_CHAR && chars.length > 1){
                    prependSpace = true;
                }
                if (chars[(chars.length - 1)] == SPACE_CHAR && chars.length > 1){
                    postpendSpace = true;
                }

                if (prependSpace){
                    super.characters(SPACE, 0, 1);
                }
                if (prependSpace && postpendSpace){
                    super.characters(chars, 1, chars.length - 2);
                } else if (prependSpace){
                    super.characters(chars, 1, chars.length - 1);
                } else if (postpendSpace){
                    super.characters(chars, 0, chars.length - 1);
                } else {
                    super.characters(chars, 0, chars.length);
                }
                if (postpendSpace){
                    super.characters(SPACE, 0, 1);
                }
            }
        }
        //Reset the buffer
        storedChars = new StringBuilder();        
    }
    
    /**
     * Only "preserve" gives true; "default", null or any other value gives false, so an unknown
     * value also ends inherited preservation.
     */
    private boolean getPreserveValue(String value){
        boolean result = false;// default
        if ("preserve".equals(value)){
            result = true;
        } else if ("default".equals(value)){
            result = false;
        }
        return result;
    }
    }
