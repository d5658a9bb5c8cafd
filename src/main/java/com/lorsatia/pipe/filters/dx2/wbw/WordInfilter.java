package com.lorsatia.pipe.filters.dx2.wbw;

import com.lorsatia.pipe.filters.PCDataConcatenatingInfilter;
import com.ibm.icu.text.BreakIterator;
import com.ibm.icu.text.RuleBasedBreakIterator;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class splits the PCData of elements into word, punctuation and space
 * elements, using locale specific break iterators.
 * */
public class WordInfilter extends PCDataConcatenatingInfilter {

  private final static String XML_NS = "http://www.w3.org/XML/1998/namespace";
  private final static String XML_LANG_LOCAL_NAME = "lang";
  private final static String WBW_LOCAL_NAME = "word-by-word";
  private final static String IGNORABLE_QNAME = "preserve:ignorable";
  private final static String WORD_ELEM_LOCAL = "word";
  private final static String PUNC_ELEM_LOCAL = "punctuation";
  private final static String SPACE_ELEM_LOCAL = "space";

  private final static String PRESERVE_VALUE = "preserve";
  private final static String SPACE_LOCAL_NAME = "space";
  private Map<ULocale, RuleBasedBreakIterator> iteratorCache = new HashMap<ULocale, RuleBasedBreakIterator>();
  private RuleBasedBreakIterator defaultIterator = (RuleBasedBreakIterator) BreakIterator.getWordInstance();
  private boolean ignoreXMLLangAttrs = false;
  private boolean resetOnStartDocument = false;

  public WordInfilter() {
    resetCache();
  }

  /**
   * This method returns false, if it finds a non-whitespace charater in the input string
   * @param input the string to be tested
   * @return boolean result
   * */
  static boolean stringAllWhitespace(String input){
    // An empty string counts as all whitespace.
    for(int i=0;i<input.length();i++){
      int charVal = input.codePointAt(i);
      // isSpaceChar also accepts Unicode space separators such as the no-break space, which
      // isWhitespace rejects.
      if(!Character.isWhitespace(charVal) && !Character.isSpaceChar(charVal)){
        return false;
      }
    }
    return true;
  }

  /**
   * Set a default RuleBasedBreakIterator for use where no 'full
   * locale iterator' exists. Such as locale = en
   * @param rbbi default break iterator, i.e. a RuleBasedBreakIterator
   * that containts a set of rules to define how to split string input
   * into word indices.
   * @throws IllegalArgumentException Null argument given.
   * */
  public void setDefaultBreakIterator(RuleBasedBreakIterator rbbi) throws IllegalArgumentException {
    // Rejecting null keeps defaultIterator non-null for every fallback path.
    if(rbbi == null) {
      throw new IllegalArgumentException("Cannot set a null default iterator");
    } else {
      this.defaultIterator = rbbi;
    }
  }

  /**
   * Get the current default RuleBasedBreakIterator. This is the default BreakIterator
   * used by the filter. It is used where no 'full locale' match exists in either the
   * ICU default jar or it has been added to the filter. eg 'en'
   * @return The default break iterator currently set on the filter.
   * */
  public RuleBasedBreakIterator getDefaultBreakIterator(){
    return this.defaultIterator;
  }

  /**
   * Set a flag to indicate whether the filter should remove
   * all currently cached iterators, when a new document is parsed.
   * This option is set to false by default.
   * @param resetNewDoc false(default), iterator cache will not be reset when a new document is analysed by filter, true, iterator cache will be rest
   * */
  public void setCacheResetForNewDocument(boolean resetNewDoc) {
    resetOnStartDocument = resetNewDoc;
  }

  /**
   * Get the current cache reset for new documents setting.
   * */
  public boolean getCacheResetForNewDocument() {
    return resetOnStartDocument;
  }


  /**
   * Remove all cached iterators from the filter, except the default.
   * Please call this method if you wish to ensure the set of iterators
   * used does not contain old iterators.
   * */
  public void resetCache(){
    // The default iterator is held separately and survives this.
    this.iteratorCache.clear();
  }

  /**
   * Get a copy of the currently cached locales
   * @return the names of the cached locales
   * */
  public String[] getCachedLocales(){
    List<String> cachedLocales = new ArrayList<String>();
    Iterator<ULocale> it = iteratorCache.keySet().iterator();
    while(it.hasNext()){
      cachedLocales.add(it.next().getName());
    }
    // The order follows the HashMap and is not specified.
    return cachedLocales.toArray(new String[0]);

  }

  /**
   * Set whether the filter ignores any xml:lang attributes present when
   * choosing how the characterData within an element should be split.
   * */
  public void setIgnoreXMLLangAttributes(final boolean ignore){
    this.ignoreXMLLangAttrs = ignore;
  }

  /**
   * Check whether this Filter ignores attributes with
   * name = <code>xml:lang</code>.
   * @return boolean value on the current state of the internal
   * variable ignoreXMLLangAttrs
   * */
  public boolean getIgnoreXMLLangAttributes(){
    return this.ignoreXMLLangAttrs;
  }

  /**
   * addBreakIterator with a non-null ULocale will allow a
   * user to use their own custom <code>RuleBasedBreakIterator</code>
   * instead of the default break iterator, for that <code>ULocale</code>
   * @param rbbi An instance of a RuleBasedBreakIterator.
   * @param locale An instance of a ULocale. A Locale subclass for use with the ICU libraries.
   * */
  public void addBreakIterator(RuleBasedBreakIterator rbbi, ULocale locale){
    // Registration is global to ICU, not to this filter. Locales already in iteratorCache keep
    // their old iterator until resetCache is called.
    BreakIterator.registerInstance(rbbi, locale, BreakIterator.KIND_WORD);
  }

  @Override
  public void bufferedCharacters(char ch[], int start, int length) throws SAXException{
    // Only the exact value "false" on the nearest ancestor turns splitting off. An absent
    // attribute leaves splitting on.
    String preserve = getClosestAttributeValueFromAnyAncestor("http://www.lorsatia.com/ns/well-formed-delta-v1", WBW_LOCAL_NAME, -1);
    // Text directly inside preserve:ignorable is passed through unsplit.
    if(!"false".equals(preserve) && !IGNORABLE_QNAME.equals(getParentQName())){
      String daValue = new String(ch, start, length);
      
      String xmlLang = this.getClosestAttributeValueFromAnyAncestor(XML_NS, XML_LANG_LOCAL_NAME, -1);
      RuleBasedBreakIterator workingBreaker = null;
      // A missing or empty xml:lang, or the ignore flag, selects the default iterator.
      if(xmlLang != null && !"".equals(xmlLang) && !this.ignoreXMLLangAttrs){
        // The cache is keyed by the canonical form, so variant spellings of the same xml:lang
        // share one iterator.
        ULocale locale = ULocale.createCanonical(xmlLang);
        // Cached iterators are reused across text runs. Each run relies on setText to reset their
        // position.
        if(iteratorCache.containsKey(locale)){
          workingBreaker = iteratorCache.get(locale);
        } else {
          workingBreaker =  (RuleBasedBreakIterator) BreakIterator.getWordInstance(locale);
          iteratorCache.put(locale, workingBreaker);
        }
        // If ICU resolved only the root rules for this language, the configured default is used
        // instead. The root-based iterator stays cached, so the lookup is not repeated.
        if(ULocale.ROOT.equals(workingBreaker.getLocale(ULocale.ACTUAL_LOCALE))){
          workingBreaker = this.defaultIterator;
        }
      } else {
        workingBreaker = this.defaultIterator;
      }
      
      // The first boundary is the start of the text, so the first segment begins at offset 0.
      int wordStartPos = workingBreaker.first();
      AttributesImpl emptyAtts = new AttributesImpl();
      workingBreaker.setText(daValue);
      StringBuilder spaceBuffer = new StringBuilder();
            
      for(int boundary=workingBreaker.next(); boundary != BreakIterator.DONE; boundary=workingBreaker.next()){
        String elementLocal = "";
        // The rule status describes the segment ending at this boundary. WORD_NONE segments are
        // split into space or punctuation by their content.
        if(workingBreaker.getRuleStatus() == RuleBasedBreakIterator.WORD_NONE){
          if(stringAllWhitespace(daValue.substring(wordStartPos, boundary))){
            elementLocal = SPACE_ELEM_LOCAL; 
          } else {
            elementLocal = PUNC_ELEM_LOCAL;
          }
        } else {
          elementLocal = WORD_ELEM_LOCAL;
        }
        
        // Adjacent whitespace segments are gathered so that they come out as one space element.
        if(elementLocal.equals(SPACE_ELEM_LOCAL)){
          // append this word element to the space buffer to be output later
          spaceBuffer.append(ch, start + wordStartPos, (boundary-wordStartPos));
        } else {
          
          /*
           * clear the space buffer;
           * output it (if not blank)
           * and
           * make new element with this word
           * set wordStartPos to index at the end of element
           * */
          
          this.outputBufferedSpaces(spaceBuffer.toString());
          // The buffer is emptied only once it has been written, before the next word or
          // punctuation element.
          spaceBuffer = new StringBuilder();
          
          this.outputStartElement("http://www.lorsatia.com/ns/well-formed-delta-v1", elementLocal, "lorsatia:"+elementLocal, emptyAtts);
          // daValue was built from exactly ch[start, start+length), so its UTF-16 indices map onto
          // ch by adding start.
          this.outputCharacters(ch, start + wordStartPos, (boundary-wordStartPos));
          this.outputEndElement("http://www.lorsatia.com/ns/well-formed-delta-v1", elementLocal, "lorsatia:"+elementLocal);          
        }
        wordStartPos = boundary;
      }
      // output any trailing white space buffered
      this.outputBufferedSpaces(spaceBuffer.toString());
    } else {
      // Unsplit text is forwarded unchanged.
      this.outputCharacters(ch, start, length);
    }
  }
  
  
  private void outputBufferedSpaces(String spaceBuffer) throws SAXException {
    // An empty buffer writes nothing, so no empty space elements appear.
    if(spaceBuffer.length() > 0) {
      this.outputStartElement("http://www.lorsatia.com/ns/well-formed-delta-v1", SPACE_LOCAL_NAME, "lorsatia:"+SPACE_LOCAL_NAME, new AttributesImpl());
      this.outputCharacters(spaceBuffer.toCharArray(), 0, spaceBuffer.length());
      this.outputEndElement("http://www.lorsatia.com/ns/well-formed-delta-v1", SPACE_LOCAL_NAME, "lorsatia:"+SPACE_LOCAL_NAME);
      
    }
  }

  @Override
  public void endDocument() throws SAXException{
    this.endPrefixMapping("lorsatia");
    super.endDocument();
  }

  @Override
  public void startDocument() throws SAXException{
    // The reset happens before the document starts, so no iterator from an earlier document is
    // used.
    if(this.resetOnStartDocument){
      this.resetCache();
    }
    super.startDocument();
    // The lorsatia prefix is declared right after startDocument and ended before endDocument, so
    // it covers every element this filter writes.
    this.startPrefixMapping("lorsatia", "http://www.lorsatia.com/ns/well-formed-delta-v1");
  }

}
