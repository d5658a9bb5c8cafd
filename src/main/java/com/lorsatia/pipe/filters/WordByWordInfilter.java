/*
 * Buffers SAX character data and, unless the enclosing element preserves space or turns
 * word-by-word off, splits it into runs of words, whitespace and punctuation, each wrapped in its
 * own lorsatia:word, lorsatia:space or lorsatia:punctuation element. Three parallel stacks get one
 * push per start tag and one pop per end tag, so their tops always describe the innermost open
 * element. Elements marked lorsatia:format="true" are not forwarded; they are attached as
 * attributes to every item emitted while they are open. Buffered text is flushed before every
 * start tag, end tag, prefix mapping and ignorable whitespace, so it is split using the settings
 * of the element that encloses it.
 */
package com.lorsatia.pipe.filters;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

public final class WordByWordInfilter extends XMLFilterImpl {

	private final String LORSATIA_NS 					= "http://www.lorsatia.com/ns/well-formed-delta-v1";
	private final String LORSATIA_PREFIX 				= "lorsatia";
	private final String XML_NS 						= "http://www.w3.org/XML/1998/namespace";
	private final String XML_SPACE_LOCAL_NAME 			= "space";
	private final String WBW_LOCAL_NAME 				= "word-by-word";
	private final String PUNCTUATION_LOCAL_NAME 		= "punctuation";
	private final String FORMAT_LOCAL_NAME 				= "format";
	private Stack xmlSpaceStack 						= new Stack();
	private Stack wordByWordStack 						= new Stack();
	private Stack formatStack 							= new Stack();
	private Stack punctuationCharsStack 				= new Stack();
	private StringBuffer storedChars 					= new StringBuffer();
	private List currentFormat							= new ArrayList();
	private String defaultPunctuation					= ". , ; : ! ? ( ) [ ] { } \" '";
	private char[] delimiters							= {'"', '\'', '|', '#', '~', '^'};
	
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		// Flushes first, because the text belongs to the element that is still open.
		if (storedChars.length() > 0) outputCharacters();		
		super.startPrefixMapping(prefix, uri);		
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (storedChars.length() > 0) outputCharacters();		
		boolean xmlSpace = false;
		boolean wordByWord = true;		
		List punctuationChars = null;
		// An empty stack means this is the root element, so it starts with no preserved space,
		// word-by-word on and the default punctuation set; any value other than "preserve",
		// "default", "true" or "false" keeps the inherited setting.
		try {
			xmlSpace = ((Boolean)xmlSpaceStack.peek()).booleanValue();
		} catch (EmptyStackException ese) {
			xmlSpace = false;			
		}
		try {
			wordByWord = ((Boolean)wordByWordStack.peek()).booleanValue();
		} catch (EmptyStackException ese) {
			wordByWord = true;
		}
		try {
			punctuationChars = (List)punctuationCharsStack.peek();
		} catch (EmptyStackException ese) {					
			punctuationChars = parsePunctuationString(defaultPunctuation);					
		}
		int xmlSpaceIndex = atts.getIndex(XML_NS, XML_SPACE_LOCAL_NAME);
		if (xmlSpaceIndex != -1) {
			String spaceValue = atts.getValue(xmlSpaceIndex);
			if (spaceValue != null) {
				if (spaceValue.equals("preserve")) xmlSpace = true;
				else if (spaceValue.equals("default")) xmlSpace = false;
				
			}
		}
		String wbwAtt = atts.getValue(LORSATIA_NS,WBW_LOCAL_NAME);
		if (wbwAtt != null) {
			if (wbwAtt.equals("false")) {
				wordByWord = false;
			} else if (wbwAtt.equals("true")) {
				wordByWord = true;
			}
		}
		String punctuationAtt = atts.getValue(LORSATIA_NS,PUNCTUATION_LOCAL_NAME);
		if (punctuationAtt != null) {
			punctuationChars = parsePunctuationString(punctuationAtt);
		}		
		xmlSpaceStack.push(new Boolean(xmlSpace));
		wordByWordStack.push(new Boolean(wordByWord));		
		punctuationCharsStack.push(punctuationChars);
		// A format element takes effect only where word-by-word applies. Its start tag is
		// swallowed and recorded as the last entry of currentFormat; endElement removes that same
		// last entry, which relies on proper nesting.
		if ("true".equals(atts.getValue(LORSATIA_NS,FORMAT_LOCAL_NAME)) && wordByWord) {						
			formatStack.push(new Boolean(true));
			currentFormat.add(new FormatEntry(namespaceURI,localName,qName,atts));
		} else {
			formatStack.push(new Boolean(false));
			super.startElement(namespaceURI, localName, qName, atts);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (storedChars.length() > 0) outputCharacters();
		try {			
			xmlSpaceStack.pop();
			wordByWordStack.pop();
			punctuationCharsStack.pop();
		} catch (EmptyStackException ese) {
			// Every start tag pushes onto these stacks, so an empty stack here means an end tag
			// arrived without a matching start.
			throw new SAXException("Internal Error: Empty Stack in " + this.getClass().getName());
		}
		boolean format = false;
		try {
			format = ((Boolean)formatStack.pop()).booleanValue();
		} catch (EmptyStackException ese) {}
		if (format) currentFormat.remove(currentFormat.size()-1);
		else super.endElement(namespaceURI,localName,qName);
	}

	/**
	 * Text is only accumulated here; a parser may deliver one text node in several calls, and
	 * splitting waits until the next markup event so that words are not cut at call boundaries.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {		
		storedChars.append(ch,start,length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		if (storedChars.length() > 0) outputCharacters();
	}

	private void outputCharacters() throws SAXException {		
		boolean outputOriginal = false;
		boolean xmlSpace = ((Boolean)xmlSpaceStack.peek()).booleanValue();
		boolean wordByWord = ((Boolean)wordByWordStack.peek()).booleanValue();
		if (xmlSpace) outputOriginal = true;
		else if (!wordByWord) outputOriginal = true;
		// At most one of the three buffers is non-empty at any time, because each switch of
		// character class flushes the previous buffer; that is why the else-if chains suffice. For
		// example, with the default set, "Hi, you" emits word "Hi", punctuation ",", space " ",
		// word "you".
		if (!outputOriginal) {
			StringBuffer space = new StringBuffer();
			StringBuffer word = new StringBuffer();
			StringBuffer punctuation = new StringBuffer();
			for (int i=0;i < storedChars.length();i++) {
				char curr = storedChars.charAt(i);
				if (curr == ' ' || curr == '\t' || curr == '\r' || curr == '\n') {
					if (word.length() > 0) {
						output(word,"word");
						word = new StringBuffer();
					} else if (punctuation.length() > 0) {
						output(punctuation,"punctuation");
						punctuation = new StringBuffer();
					}
					space.append(curr);
				} else if (((List)punctuationCharsStack.peek()).contains(new Character(curr))) {					
					if (word.length() > 0) {
						output(word,"word");
						word = new StringBuffer();
					} else if (space.length() > 0) {
						output(space,"space");
						space = new StringBuffer();
					}
					punctuation.append(curr);					
				} else {
					if (space.length() > 0) {
						output(space,"space");
						space = new StringBuffer();						
					} else if (punctuation.length() > 0) {
						output(punctuation,"punctuation");
						punctuation = new StringBuffer();
					}
					word.append(curr);
				}
			}
			if (word.length() > 0) {
				output(word,"word");				
			}
			if (space.length() > 0) {
				output(space,"space");					
			}
			if (punctuation.length() > 0) {
				output(punctuation,"punctuation");					
			}
		} else {
			char[] chars = new char[storedChars.length()];
			storedChars.getChars(0, storedChars.length(), chars, 0);
			super.characters(chars, 0, chars.length);
		}				
		// Replacing the buffer lets later calls check for pending text with a length test.
		storedChars = new StringBuffer();
	}

	private void output(StringBuffer sb, String itemName) throws SAXException {
		char[] chars = new char[sb.length()];
		sb.getChars(0, sb.length(), chars, 0);
		AttributesImpl atts = new AttributesImpl();
		// Walking from innermost to outermost and inserting at the front leaves entries in
		// outer-to-inner order, keeping only the innermost entry for each namespace and local name
		// (see equals). Each entry becomes an attribute named like the format element, whose value
		// holds that element's encoded attributes.
		if (currentFormat.size() > 0) {
			// entries with the same element name are kept only once, the innermost one wins
			List seen = new ArrayList();
			for (int i=currentFormat.size()-1;i >= 0;i--) {
				if (!seen.contains(currentFormat.get(i))) seen.add(0, currentFormat.get(i));
			}
			for (Object entry : seen) {
				FormatEntry fe = (FormatEntry)entry;
				atts.addAttribute(fe.getUri(),fe.getLocalName(),fe.getQName(),"CDATA",fe.getEncodedAtts());
			}			
		}
		super.startElement(LORSATIA_NS, itemName, LORSATIA_PREFIX + ":" + itemName, atts);
		super.characters(chars, 0, chars.length);
		super.endElement(LORSATIA_NS, itemName, LORSATIA_PREFIX + ":" + itemName);
	}
	
	/**
	 * Tokens are split on whitespace and only one-character tokens are kept, so "ab , ." yields
	 * ',' and '.'; a blank string yields an empty list, and then no character counts as
	 * punctuation.
	 */
	private List parsePunctuationString (String punctuationString) {
		List elements = new ArrayList();		
		StringTokenizer st = new StringTokenizer(punctuationString);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if (tok.length() == 1) {
				elements.add(new Character(tok.charAt(0)));								
			}
		}
		return elements;
	}	
	
	private class FormatEntry {
		
		private String uri;
		private String localName;
		private String qName;
		private AttributesImpl atts;
		
		FormatEntry (String uri, String localName, String qName, Attributes atts) {
			this.uri = uri;
			this.localName = localName;
			this.qName = qName;
			// The attributes are copied because SAX parsers may reuse the Attributes object after
			// startElement returns.
			this.atts = new AttributesImpl(atts); 
		}
		String getLocalName() {
			return localName;
		}
		void setLocalName(String localName) {
			this.localName = localName;
		}
		String getUri() {
			return uri;
		}
		void setUri(String uri) {
			this.uri = uri;
		}
		String getQName() {
			return qName;
		}
		void setQName(String name) {
			qName = name;
		}		
		String getEncodedAtts() throws SAXException {
			// The marker is looked up by the literal qualified name "lorsatia:format", so the
			// match depends on the document using that prefix. Removing it changes the stored
			// attributes, so any later call no longer sees it.
			int index = atts.getIndex(LORSATIA_PREFIX + ":" + FORMAT_LOCAL_NAME);
			if (index != -1) atts.removeAttribute(index);
			String atts_ = "";        
      for (int i=0;i < atts.getLength();i++) {
        String qName = atts.getQName(i);
        String val = atts.getValue(i);
        char delimiter = ' ';
        boolean delFound = false;
        int delIndex = 0;
        // pick the first delimiter that does not occur in the value
        do {
          // Tries '"', then '\'', '|', '#', '~' and '^'. For example, the value a"b is skipped for
          // '"' and gets '\'', giving class='a"b' followed by a space; a value containing all six
          // characters makes the method throw.
          if (val.indexOf(delimiter = delimiters[delIndex++]) == -1) delFound = true;          
        } while (!delFound && delIndex < delimiters.length);
        if (!delFound) {
          throw new SAXException("ERROR: Could not find a delimiter for encoding the attribute value '" + val + "'");
        }          
        atts_ = atts_ + qName + "=" + delimiter + val + delimiter + " ";              
      }
			return atts_;
		}
		public int hashCode() {
			// The hash is built from the same two fields that equals compares, so entries that are
			// equal always have equal hashes.
			return uri.hashCode()|localName.hashCode();
		}
		public boolean equals(Object obj) {
			if (obj instanceof FormatEntry) {
				FormatEntry other = (FormatEntry)obj;
				return uri.equals(other.uri) && localName.equals(other.localName);
			} else {
				return false;
			}
		}
	}	
}
