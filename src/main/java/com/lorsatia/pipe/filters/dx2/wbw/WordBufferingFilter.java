package com.lorsatia.pipe.filters.dx2.wbw;

import com.lorsatia.pipe.AncestorXMLFilter;
import com.lorsatia.pipe.filters.dx2.Delta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An abstract OutputFilter that buffers a stack of words,punctuation and
 * white-space upto a non-word,punctuation or white-space elements.<br>
 * By default all words, punctuation and white-space are buffered. If the
 * <b>bufferModifiedOnly</b> optional argument to the constructor is set to
 * <em>true</em> only insertions and deletions are buffered.
 * <p>
 * When the buffer is flushed the <em>processBuffer</em> method is called first
 * so that derived classes can process the buffer individually. The buffer
 * is then output.
 * </p>
 * 
 */
public abstract class WordBufferingFilter extends AncestorXMLFilter {
  
  protected static final String WORD_LOCAL_NAME = "word";
  protected static final String PUNCTUATION_LOCAL_NAME = "punctuation";
  protected static final String SPACE_LOCAL_NAME = "space";
  
  private static final String TEXT_GROUP = "textGroup";
  private static final String TEXT_GROUP_QNAME="lorsatia:"+TEXT_GROUP;
  private static final String TEXT = "text";
  private static final String TEXT_QNAME="lorsatia:"+TEXT;

  
  /** Whether unmodified texts in groups should be wrapped with a text element 
   *  useful for word comparison.
   */
  protected boolean wrapUnchangedText = false;
  
  private List<PrefixMapping> prefixBuffer = new ArrayList<PrefixMapping>();
  private List<WordByWordElement> buffer = new ArrayList<WordByWordElement>();
  /**
   * Shared by the whole buffer and overwritten at each buffered word, so output uses the delta
   * seen at the most recently buffered one.
   */
  private Delta bufferParentDelta;
  private boolean buffModifiedOnly = false;
  
  /**
   * Nesting depth inside the current buffered word. While it is above 0, start and end tags go on
   * the ancestor stack instead of being emitted.
   */
  private int bufferDepth;
  
  private boolean debug = false;
  
  
  /**
   * Constructor for OutFilters that buffer all word, punctuation and
   * whitespace. 
   * This filter can and should be configured as an XMLFilter. 
   */
  public WordBufferingFilter() {
    this(false);
  }
  
  /**
   * Constructor for OutFilters that buffer either all words, punctuation and
   * whitespace or, if <b>bufferModifiedOnly</b> is set to <em>true</em>, insertions and deletions.
   * This filter can and should be configured as an XMLFilter. 
   */
  public WordBufferingFilter(boolean bufferModifiedOnly) {
    this.buffModifiedOnly = bufferModifiedOnly;
  }  
  
  public void setwrapUnchangedText(String wrapUnchangedText) {
    this.wrapUnchangedText = Boolean.parseBoolean(wrapUnchangedText);
  }
  
  /** 
   * Does the buffering filter only buffer inserts and deletes as
   * determined by the constructor
   * @return whether the buffer only buffers inserts and deletes
   */
  public boolean isBufferModifiedOnly() {
    return buffModifiedOnly;
  }
  
  @Override
  public void startPrefixMapping(String prefix, String uri) throws SAXException {
    // Held back until the next flush, so the mappings are sent after any buffered words and before
    // the element start that caused the flush.
    prefixBuffer.add(new PrefixMapping(prefix, uri));
  }
  
  private void flushPrefixBuffer() throws SAXException {
    for (PrefixMapping prefix : prefixBuffer) {
      super.startPrefixMapping(prefix.getPrefix(), prefix.getUri()); 
    }
    prefixBuffer.clear();
  }
  
  @Override
  public void startElement(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException {
    
    // check if the content-type attribute is set to "changes-only"
    if ((null != atts) && ("changes-only".equals(atts.getValue(Delta.LORSATIA_NS, "content-type")))) {
        // Input marked changes-only is rejected outright.
        throw new SAXException(new IllegalDeltaTypeException());
      }
    
    
    // Closest delta from the ancestor stack, read before this element is pushed.
    String deltaStr = super.getClosestAttributeValueFromAnyAncestor(Delta.LORSATIA_NS,Delta.DELTA_LOCALNAME,-1);
    
    Delta delta = null;
    if (deltaStr!=null) {
      delta = Delta.getDeltaFromValue(deltaStr);
    }
    
    boolean isWordElem = namespaceURI.equals(Delta.LORSATIA_NS) &&
      (localName.equals(WORD_LOCAL_NAME) || localName.equals(PUNCTUATION_LOCAL_NAME) ||
          localName.equals(SPACE_LOCAL_NAME));
      
    
    boolean modified =  (delta !=null) && (delta==Delta.DELTA_MODIFY);
    // In modified-only mode, a word element outside a modify context is flushed around and passed
    // through like any other element.
    if (isWordElem &&  (!buffModifiedOnly || (buffModifiedOnly && modified))  ) {
      
      bufferParentDelta = delta;
      
      super.pushAncestorStack(namespaceURI, localName, qName, atts);
      // Set to 1 rather than incremented, because each buffered word starts its own nesting count.
      bufferDepth = 1;
      
      
      WordByWordElement child;
      if (localName.equals(WORD_LOCAL_NAME)) {
        child = new DeltaWordElement();
      } 
      else if (localName.equals(PUNCTUATION_LOCAL_NAME)) {
        child = new DeltaPunctuationElement();
      }
      else if (localName.equals(SPACE_LOCAL_NAME)) {
        child = new DeltaSpaceElement();
      }
      else {
        throw new SAXException("Impossible state",null); // should never reach here    
      }
      
      String childDeltaStr = super.getClosestAttributeValueFromAnyAncestor(Delta.LORSATIA_NS,Delta.DELTA_LOCALNAME,-1);
      // A word with no delta found is buffered as unchanged.
      child.setDelta(childDeltaStr == null ? Delta.DELTA_UNCHANGED : Delta.getDeltaFromValue(childDeltaStr));
      buffer.add(child);
      
   
      
    } 
    else if (bufferDepth>=1) {
      super.pushAncestorStack(namespaceURI, localName, qName, atts);
      bufferDepth++;
    }
    else {
      // Any other element flushes first, so buffered words stay ahead of it in the output.
      flush();
      super.startElement(namespaceURI, localName, qName, atts);
    }
  }
    
  @Override
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if (bufferDepth>0) {
      bufferDepth--;
      super.popAncestorStack(namespaceURI,localName,qName);
    } else {
      // End of a non-buffered element: buffered words are written before its end tag.
      flush();
      super.endElement(namespaceURI, localName, qName);
    }
  }
  
  @Override
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    
    boolean insideWord = hasAncestor(Delta.LORSATIA_NS, WORD_LOCAL_NAME,3) ||
      hasAncestor(Delta.LORSATIA_NS, SPACE_LOCAL_NAME,3) ||
      hasAncestor(Delta.LORSATIA_NS, PUNCTUATION_LOCAL_NAME,3);
    
    // Text under an attributes element is passed through, not added to the word.
    insideWord = insideWord && !hasAncestor(Delta.LORSATIA_NS,"attributes",2);
    
    if (insideWord && (bufferDepth>0)) { 
      
      String deltaStr = super.getClosestAttributeValueFromAnyAncestor(Delta.LORSATIA_NS,Delta.DELTA_LOCALNAME,-1);
      Delta delta = deltaStr == null ? Delta.DELTA_UNCHANGED : Delta.getDeltaFromValue(deltaStr);
      // Text belongs to the most recently buffered word. SAX may split it over several calls,
      // hence the appends.
      WordByWordElement wbwElem = buffer.get(buffer.size()-1);
      
      String str = new String(ch, start, length);
      
      if (delta==Delta.DELTA_UNCHANGED) {
        wbwElem.setUnchangedValue(append(wbwElem.getUnchangedValue(), str));
      } else {
        if (delta == Delta.DELTA_A) {
          wbwElem.setAValue(append(wbwElem.getAValue(), str));
        } else if (delta == Delta.DELTA_B) {
          wbwElem.setBValue(append(wbwElem.getBValue(), str));
        } else {
          // Any other delta, such as modify, is an error in debug mode and is otherwise kept as
          // unchanged text.
          if (debug) {
            throw new SAXParseException("Internal Error - characters cannot have a delta of A!=B",null);
          } else {
            wbwElem.setUnchangedValue(append(wbwElem.getUnchangedValue(), str));
          }
        }
      }
    }
    else {
      super.characters(ch, start, length);
    }
  }
  
  
  /**
   * null means no text yet, so the first chunk is stored as is.
   */
  private static String append(String existing, String str) {
    return existing == null ? str : existing + str;
  }
  
  protected void add(WordByWordElement wbwElement) {
    buffer.add(wbwElement);
  }
  
  protected WordByWordElement get( int index) {
    return buffer.get(index);
  }
  
  protected boolean isEmpty() {
    return buffer.isEmpty();
  }

  protected Iterator<WordByWordElement> bufferIterator() {
    return buffer.iterator();
  }
  
  protected WordByWordElement remove(int index) {
    return buffer.remove(index);
  }

  /**
   * Copies into the existing list; the caller's list is not kept.
   */
  protected void setBuffer(List<WordByWordElement> buffer) {
    this.buffer.clear();
    this.buffer.addAll(buffer);
  }
  
  protected int bufferSize() {
    return buffer.size();
  }


  protected void bufferClear() {
    buffer.clear();
  }
  
  
  /**
   * Method to output text for words and PCDATA
   * @param aText
   *          text to output as a in a deleted group or unchanged text
   * @param bText
   *          text to output as b in an inserted group or unchanged text
   * @throws SAXException if the output fails
   */
  protected void outputTextGroup(String aText, String bText)  throws SAXException {
    
    // With both sides present, equal text and wrapUnchangedText give an unchanged group; anything
    // else gives a modify group holding A then B. When both are null or empty, nothing is written.
    if (aText!=null && aText.length()>0 && bText!=null && bText.length()>0) {
        
        if (aText.equals(bText) && wrapUnchangedText) {
          super.outputStartElement(Delta.LORSATIA_NS,TEXT_GROUP,TEXT_GROUP_QNAME,Delta.DELTA_UNCHANGED.getAttributes());
          super.outputStartElement(Delta.LORSATIA_NS,TEXT,TEXT_QNAME,Delta.DELTA_UNCHANGED.getAttributes());
          super.outputCharacters(aText.toCharArray(),0, aText.length());
          super.outputEndElement(Delta.LORSATIA_NS,TEXT,TEXT_QNAME);
          super.outputEndElement(Delta.LORSATIA_NS,TEXT_GROUP,TEXT_GROUP_QNAME);
        }
        else {
          super.outputStartElement(Delta.LORSATIA_NS,TEXT_GROUP,TEXT_GROUP_QNAME,Delta.DELTA_MODIFY.getAttributes());

          super.outputStartElement(Delta.LORSATIA_NS,TEXT,TEXT_QNAME,Delta.DELTA_A.getAttributes());
          super.outputCharacters(aText.toCharArray(),0, aText.length());
          super.outputEndElement(Delta.LORSATIA_NS,TEXT,TEXT_QNAME);

          super.outputStartElement(Delta.LORSATIA_NS,TEXT,TEXT_QNAME,Delta.DELTA_B.getAttributes());
          super.outputCharacters(bText.toCharArray(),0, bText.length());
          super.outputEndElement(Delta.LORSATIA_NS,TEXT,TEXT_QNAME);

          super.outputEndElement(Delta.LORSATIA_NS,TEXT_GROUP,TEXT_GROUP_QNAME);

        }
      }
      else if (aText!=null && aText.length()>0) {
        // Only A text: it is wrapped as an A group inside a modify context, or written bare
        // otherwise.
        if (bufferParentDelta==Delta.DELTA_MODIFY) {
          super.outputStartElement(Delta.LORSATIA_NS,TEXT_GROUP,TEXT_GROUP_QNAME,Delta.DELTA_A.getAttributes());
          super.outputStartElement(Delta.LORSATIA_NS,TEXT,TEXT_QNAME,Delta.DELTA_A.getAttributes());
          super.outputCharacters(aText.toCharArray(),0, aText.length());
          super.outputEndElement(Delta.LORSATIA_NS,TEXT,TEXT_QNAME);
          super.outputEndElement(Delta.LORSATIA_NS,TEXT_GROUP,TEXT_GROUP_QNAME);
        }
        else {
          super.outputCharacters(aText.toCharArray(),0, aText.length());
        }
      }
      else if (bText!=null && bText.length()>0) {
        // Only B text, handled like the A-only case.
        if (bufferParentDelta==Delta.DELTA_MODIFY) {
          super.outputStartElement(Delta.LORSATIA_NS,TEXT_GROUP,TEXT_GROUP_QNAME,Delta.DELTA_B.getAttributes());
          super.outputStartElement(Delta.LORSATIA_NS,TEXT,TEXT_QNAME,Delta.DELTA_B.getAttributes());
          super.outputCharacters(bText.toCharArray(),0, bText.length());
          super.outputEndElement(Delta.LORSATIA_NS,TEXT,TEXT_QNAME);
          super.outputEndElement(Delta.LORSATIA_NS,TEXT_GROUP,TEXT_GROUP_QNAME);
        } else {
          super.outputCharacters(bText.toCharArray(),0, bText.length());
        }
      }
  } 
  
  
  /**
   * Flushes the buffered words and prefix mappings to the ContentHandler.
   */
  protected final void flush() throws SAXException {
    // processBuffer runs first so subclass edits reach the output. Prefixes follow the words. With
    // an empty buffer, only the prefixes are written.
    processBuffer(); 
    outputBuffer();
    buffer.clear();
    flushPrefixBuffer();
  }
  
  /** 
   * Called during the flush operation, before any buffer groups are output. Classes extending
   * WordBufferingFilter can override this method to change the contents of the buffer.
   */
  protected void processBuffer() {
    
  }
  
  /**
   * Outputs the current words, punctuation and spaces buffered in the event buffer.
   * @throws SAXException
   */
  protected void outputBuffer() throws SAXException {
    
    for (int i=0; i<buffer.size(); i++) {
      
      WordByWordElement wbwChild = buffer.get(i);
      
      Delta delta = wbwChild.getDelta();
      String childLocalName = wbwChild.getLocalName();
      String childQName = "lorsatia:"+childLocalName;
      
      // Buffered elements carry their own delta attributes only inside a modify context; otherwise
      // they get none.
      if (bufferParentDelta!=Delta.DELTA_MODIFY) {
        super.outputStartElement(Delta.LORSATIA_NS,childLocalName,childQName,new AttributesImpl());
      }
      else {
        super.outputStartElement(Delta.LORSATIA_NS,childLocalName,childQName,delta.getAttributes());
      }

      
      if (delta.equals(Delta.DELTA_MODIFY)) {
        outputTextGroup(wbwChild.getAValue(), wbwChild.getBValue());
      } 
      else if (delta.equals(Delta.DELTA_UNCHANGED)) {
        String unchangedValue = wbwChild.getUnchangedValue();
        super.characters(unchangedValue.toCharArray(), 0, unchangedValue.length());
      } 
      else if (delta.equals(Delta.DELTA_B)) {
        String bValue = wbwChild.getBValue();
        super.outputCharacters(bValue.toCharArray(), 0, bValue.length());
      } 
      else if(delta.equals(Delta.DELTA_A)){
        String aValue = wbwChild.getAValue();
        super.outputCharacters(aValue.toCharArray(), 0, aValue.length());
      }
      
      
      super.outputEndElement(Delta.LORSATIA_NS,childLocalName,childQName);
      
    }
  }
  
  
  /**
   * Structure to contain start prefix mappings
   */
  class PrefixMapping {
    
    private String prefix;
    private String uri;
    
    PrefixMapping(String prefix, String uri) {
      this.prefix = prefix;
      this.uri = uri;
    }
    
    public String getPrefix() {
      return prefix;
    }
    
    public String getUri() {
      return uri;
    }
  }

}
