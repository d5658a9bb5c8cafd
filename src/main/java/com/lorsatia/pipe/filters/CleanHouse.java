package com.lorsatia.pipe.filters;

import com.lorsatia.pipe.XMLFilterImpl2;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A Filter which detects what can be safely brought back into the delta and what can't.
 * All XML Namespaces URI & PREFIXES that are used in the pipe pipeline should be removed if not required.
 */
public final class CleanHouse extends XMLFilterImpl2 {

    private static final String LORSATIA_NS = "http://www.lorsatia.com/ns/well-formed-delta-v1";
    private static final String DXWARN2_NS = "http://www.lorsatia.com/ns/warning-for-2-way-merge";
    private static final String LORSATIA = "http://www.lorsatia.com/ns";
    private static final String DXA_ANON_NAMESPACE = "http://www.lorsatia.com/ns/non-namespaced-attribute";
    private static final String DXA_ANON_PREFIX = "dxa";
    private static final String DXX_XML_NAMESPACE = "http://www.lorsatia.com/ns/xml-namespaced-attribute";
    private static final String DXX_XML_PREFIX = "dxx";
    private static final String LORSATIA_PRE = "lorsatia";
    private static final String DXWARN2_PRE = "dxwarn2";

    protected Stack<Boolean> charStack = new Stack<Boolean>();
        
    
   
    
    
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        //Remove any lorsatia namespaces after the filterpipe
        boolean cleanhouse = false;
        cleanhouse = uri.startsWith(LORSATIA_NS)
                    || uri.startsWith(DXWARN2_NS)
                    || uri.startsWith(DXA_ANON_NAMESPACE)
                    || uri.startsWith(DXX_XML_NAMESPACE);
        if (!cleanhouse){
            super.startPrefixMapping(prefix, uri);
        }
    }
    
    public void endPrefixMapping(String prefix) throws SAXException {
        boolean cleanhouse = true;
        cleanhouse = prefix.equals(LORSATIA_PRE)
                    || prefix.equals(DXWARN2_PRE)
                    || prefix.equals(DXA_ANON_PREFIX)
                    || prefix.equals(DXX_XML_PREFIX);
        if (!cleanhouse){
            super.endPrefixMapping(prefix);
        }
    }
    
     public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        //Remove any lorsatia namespaces after the filterpipe  
        if (uri.equals(LORSATIA_NS) 
                || uri.equals(DXWARN2_NS)
                || uri.equals(DXA_ANON_NAMESPACE)
                || uri.equals(DXX_XML_NAMESPACE)){
            // Don't allow any eles of these ns through
            charStack.push(new Boolean(false));

        } else if (uri.startsWith(LORSATIA)) {
            // Found an element in another lorsatia namespace - pass it through with its attributes
           charStack.push(new Boolean(true));
           AttributesImpl a2 = new AttributesImpl(atts);
            
           super.startElement(uri, localName, qName, a2);
           
        } else  {
            // Found an element outside the lorsatia namespaces - pass it through
            charStack.push(new Boolean(true));
            //We need to remove any of the namespace atts from the elements attributes
            AttributesImpl a2 = new AttributesImpl(atts);
            int aCount = atts.getLength();
            for (int i=aCount-1;i >= 0;i--){
                String attname = atts.getQName(i);
                String attns = atts.getURI(i);
                //Namespace declarations are detected by their qualified name prefix
                if (attname.startsWith("xmlns:")){
                    a2.removeAttribute(i);
                } else if (attns.equals(LORSATIA_NS) 
                            || attns.equals(DXWARN2_NS)
                            || attns.equals(DXA_ANON_NAMESPACE)
                            || attns.equals(DXX_XML_NAMESPACE)){
                    a2.removeAttribute(i);
                }

            }
            super.startElement(uri, localName, qName, a2);
        }
    }
    
     public void endElement(String uri, String localName, String qName) throws SAXException {
        //Remove any lorsatia namespaces after the filterpipe
        if (uri.equals(LORSATIA_NS) 
                || uri.equals(DXWARN2_NS)
                || uri.equals(DXA_ANON_NAMESPACE)
                || uri.equals(DXX_XML_NAMESPACE)){
            //We can't allow any ele's from these ns through
            charStack.pop();
        //Make sure the ele has no namespace uri
        } else if (uri.startsWith(LORSATIA)){
            charStack.pop();
            super.endElement(uri, localName, qName);
        } else {
            charStack.pop();
            super.endElement(uri, localName, qName);
        }
    }
    
    public void startDocument() throws SAXException {
        charStack = new Stack<Boolean>();
        super.startDocument();
    }
    
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (charStack.peek().booleanValue()){
            super.characters(ch, start, length);
        }
    }
    

    



}
