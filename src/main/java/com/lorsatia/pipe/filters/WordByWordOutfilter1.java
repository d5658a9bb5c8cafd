/*
 * Rebuilds element-level markup from a word-by-word delta stream. It buffers the text of LorsaTia
 * word, space and punctuation elements and re-emits it wrapped in the user elements encoded in
 * their attributes. Each word's attributes list the enclosing elements to rebuild: the attribute
 * name is the element name, and the value is that element's encoded attribute string. Consecutive
 * words with equal attributes share the same buffers, so their text comes out as one run. Whenever
 * attributes change, or another element, end tag or prefix mapping arrives, output() flushes the
 * run as plain text, a PCDATAmodify pair or an exchange block, depending on currentDeltaValue. The
 * flags, buffers, currentAtts and currentDeltaValue are shared across startElement, characters and
 * endElement, and startDocument does not reset them.
 */
package com.lorsatia.pipe.filters;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

public final class WordByWordOutfilter1 extends XMLFilterImpl {
    
    // namespace
    private final String LORSATIA_NS = "http://www.lorsatia.com/ns/well-formed-delta-v1"; 
    /**
     * Every element and attribute this filter generates uses this fixed prefix, whatever prefix
     * the input document bound to LORSATIA_NS.
     */
    private final String LORSATIA_PREFIX = "lorsatia"; 
    
    // local names of LorsaTia elements
    private final String SPACE_LOCAL_NAME = "space"; 
    /**
     * Word, space and punctuation are the containers whose text is buffered; their own start and
     * end tags are never forwarded.
     */
    private final String WORD_LOCAL_NAME = "word"; 
    private final String PUNCTUATION_LOCAL_NAME = "punctuation"; 
    private final String DELTA_LOCAL_NAME = "delta";
    private final String PCDATAMODIFY_LOCAL_NAME = "PCDATAmodify";
    private final String PCDATAOLD_LOCAL_NAME = "PCDATAold";
    private final String PCDATANEW_LOCAL_NAME = "PCDATAnew";
    private final String FORMAT_LOCAL_NAME = "format";
    
    private final String OLD_LOCAL_NAME = "old";
    private final String NEW_LOCAL_NAME = "new";
    private final String EXCHANGE_LOCAL_NAME = "exchange";
    
    private final String OLD_ATTS_LOCAL_NAME = "old-attributes";
    private final String NEW_ATTS_LOCAL_NAME = "new-attributes";

    // values for the delta attribute
    private final String UNCHANGED = "unchanged";
    /**
     * Delta values decide where text goes: unchanged to unchangedChars, add to newChars, delete to
     * oldChars, and WFmodify to one or both of old and new, depending on the PCDATAold/PCDATAnew
     * flags.
     */
    private final String ADDED = "add";
    private final String DELETED = "delete";
    private final String MODIFY = "WFmodify";
    
    /**
     * Read by output() for added or deleted runs whose attributes held only delta: inside an
     * exchange the run is written as bare text, outside it as a PCDATAmodify block.
     */
    private boolean inExchange = false;
    
    /**
     * These two flags route WFmodify text inside PCDATAold or PCDATAnew to only the old or only
     * the new buffer.
     */
    private boolean inPCDataOld = false;
    private boolean inPCDataNew = false;
    
    private boolean inWordPunctuationOrSpace = false; // inside a word, punctuation or space element

    /**
     * Lets an unchanged space with matching attributes join the preceding modified word's run
     * instead of splitting it.
     */
    private boolean lastElemWasModifiedWord = false;
    /**
     * While set, characters go to both oldChars and newChars, so the space appears on both sides
     * of the modification.
     */
    private boolean inSpecialSpaceCase = false;
    
    /**
     * The current run's text; output() writes whichever buffers the delta selects, then replaces
     * all three.
     */
    private StringBuffer oldChars = new StringBuffer();
    private StringBuffer newChars = new StringBuffer();
    private StringBuffer unchangedChars = new StringBuffer();

    /**
     * Taken from the latest word or user element that carries a delta attribute, or set by
     * old/new. It persists until overwritten, so a word without its own delta inherits it.
     */
    private String currentDeltaValue = null;
    /**
     * Prefix bindings in scope, used to resolve prefixed names inside encoded attribute strings.
     */
    private Map namespaces = new HashMap();
    
    /**
     * Attributes of the word that opened the current run. output() and outputExchange remove delta
     * and old/new-attributes entries from it in place.
     */
    private AttributesImpl currentAtts = null;

	/**
	 * SAX reports no prefix mapping for the built-in xml prefix, so it is bound here to let
	 * encoded names such as xml:lang resolve.
	 */
	public void startDocument() throws SAXException{
	    namespaces.put("xml", "http://www.w3.org/XML/1998/namespace");
	    super.startDocument();
	}
	
	/**
	 * Decides for each element whether to flush the run and whether to forward the start tag. out
	 * stays false for word, space and punctuation, and for PCDATA wrappers nested inside them,
	 * because output() regenerates that markup.
	 */
	public void startElement ( String uri, String localName, String qName, Attributes atts ) throws SAXException{
	    
	    boolean out = false;
	    
	    // The first branch handles an unchanged space right after a modified word whose attributes
	    // match apart from delta. It neither flushes nor changes currentDeltaValue, so its text
	    // becomes part of that word's modification.
	    if(uri.equals(LORSATIA_NS)){
	    	// type 1, 2 and 3 wfdelta elements
	    	if(lastElemWasModifiedWord && localName.equals(SPACE_LOCAL_NAME) && UNCHANGED.equals(atts.getValue(LORSATIA_NS, DELTA_LOCAL_NAME)) && attsEqual(atts, true)){
	    	    // ignore it, as they should be kept together
	    	    inSpecialSpaceCase = true;
	    	}
	    	else if(localName.equals(WORD_LOCAL_NAME) || localName.equals(SPACE_LOCAL_NAME) || localName.equals(PUNCTUATION_LOCAL_NAME)){
	    		inWordPunctuationOrSpace = true;
	    		inSpecialSpaceCase = false;
	    	    // A change of attributes ends the run. output() must run before currentAtts and
	    	    // currentDeltaValue are replaced, because it writes using the old values. Delta is
	    	    // compared too here, so words that differ only in delta also split the run.
	    	    if(!attsEqual(atts, false)){
	    	    	output();
	    	    	currentAtts = new AttributesImpl(atts);
	    	    }
	    		if(atts.getValue(LORSATIA_NS, DELTA_LOCAL_NAME ) != null) {
	    			currentDeltaValue = atts.getValue(LORSATIA_NS, DELTA_LOCAL_NAME);
	    		}
	    		
	    		// For example, a word with delta WFmodify sets this to true, and a following
	    		// unchanged space with otherwise equal attributes then takes the special-space
	    		// branch.
	    		lastElemWasModifiedWord = MODIFY.equals(currentDeltaValue) && localName.equals(WORD_LOCAL_NAME);
	    	}
	    	else if(localName.equals(EXCHANGE_LOCAL_NAME)){
	    		inSpecialSpaceCase = false;
	    		lastElemWasModifiedWord = false;
	    	    // Flushing before the exchange start tag is forwarded writes the pending text
	    	    // ahead of the exchange.
	    	    output();
	    	    inExchange = true;
	    	    out = true;
	    	}
	    	else if(localName.equals(OLD_LOCAL_NAME)){
	    		inSpecialSpaceCase = false;
	    		lastElemWasModifiedWord = false;
	    		// Inside old, words default to delete, and inside new to add; no flush happens at
	    		// this start tag.
	    		currentDeltaValue = DELETED;
	    	    out = true;
	    	}
	    	else if(localName.equals(NEW_LOCAL_NAME)){
	    		inSpecialSpaceCase = false;
	    		lastElemWasModifiedWord = false;
	    		currentDeltaValue = ADDED;
	    	    out = true;
	    	}
	    	else if(localName.equals(PCDATAMODIFY_LOCAL_NAME)){
	    		// Inside a word, PCDATA wrappers are swallowed because outputPCDataModify writes
	    		// them again; outside a word they pass through.
	    		out = !inWordPunctuationOrSpace;
	    		inSpecialSpaceCase = false;
	    	}
	    	else if(localName.equals(PCDATAOLD_LOCAL_NAME)){
	    		out = !inWordPunctuationOrSpace;
	    		inSpecialSpaceCase = false;
	    		inPCDataOld = true;
	    	}
	    	else if(localName.equals(PCDATANEW_LOCAL_NAME)){
	    		out = !inWordPunctuationOrSpace;
	    		inSpecialSpaceCase = false;
	    		inPCDataNew = true;
	    	}
	    	else{ // other LorsaTia elements
	    		inSpecialSpaceCase = false;
	    		lastElemWasModifiedWord = false;
	    		output();
	    		out = true;
	    	}
	    	
	    }
	    else{ //its user namespace
	    	// A user element first flushes, so buffered text comes before its tag. Its delta
	    	// attribute then becomes the default for the words inside it.
	    	lastElemWasModifiedWord = false;
	    	inSpecialSpaceCase = false;
    		output();
	    	out = true;
    		if(atts.getValue(LORSATIA_NS, DELTA_LOCAL_NAME ) != null) {
    			currentDeltaValue = atts.getValue(LORSATIA_NS, DELTA_LOCAL_NAME);
    		}
	    }
	    
	    if(out){
	        super.startElement (uri, localName, qName, atts); 
	    }
	}
	
	/**
	 * Word, space and punctuation ends do not flush, so the next word with equal attributes
	 * extends the same run. Exchange, old, new, other LorsaTia and user end tags flush before they
	 * are forwarded, so the text lands inside the closing element.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException{

	    boolean out = true;
	    
        if(uri.equals(LORSATIA_NS)){
        	// type 1, 2 and 3 wfdelta elements
            if(localName.equals(WORD_LOCAL_NAME) || localName.equals(SPACE_LOCAL_NAME) || localName.equals(PUNCTUATION_LOCAL_NAME)){
            	inWordPunctuationOrSpace = false;
                out = false;
            }
            else if(localName.equals(EXCHANGE_LOCAL_NAME)){
	            // inExchange is cleared before the flush, so text still pending at the exchange
	            // end is written as outside an exchange.
	            inExchange = false;
	            out = true;
	            output();
	        }
	        else if(localName.equals(OLD_LOCAL_NAME)){
	            out = true;
	            output();
	        }
	        else if(localName.equals(NEW_LOCAL_NAME)){
	            out = true;
	            output();
	        }
	        else if(localName.equals(PCDATAMODIFY_LOCAL_NAME)){
	        	out = !inWordPunctuationOrSpace;
	        }
	        else if(localName.equals(PCDATAOLD_LOCAL_NAME)){
	        	out = !inWordPunctuationOrSpace;
	            inPCDataOld = false;
	        }
	        else if(localName.equals(PCDATANEW_LOCAL_NAME)){
	        	out = !inWordPunctuationOrSpace;
	            inPCDataNew = false;
	        }
	        else{ // other LorsaTia elements
	            out = true;
	            output();
	        }
	        
	    }
        else{
            out = true;
            output();
            lastElemWasModifiedWord = false;
        }
        
        if(out){
            super.endElement(uri, localName, qName);
        }
	}

    /**
     * Flushing before the mapping is forwarded keeps buffered text ahead of the new scope. The
     * binding is then recorded for decoding encoded names.
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException{
        output();
        namespaces.put(prefix, uri);
        super.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix) throws SAXException{
        namespaces.remove(prefix);
        super.endPrefixMapping(prefix);
    }

	public void characters (char[] ch, int start, int length) throws SAXException{
	    
	    if(inSpecialSpaceCase){
	        // inside an unchanged space element that follows a modified word
	    	newChars.append(ch, start, length);
	    	oldChars.append(ch, start, length);
	    }
	    else if(inWordPunctuationOrSpace){
	        // currentDeltaValue must be non-null here. Text with any delta other than the four
	        // known values is neither buffered nor forwarded.
	        if(currentDeltaValue.equals(UNCHANGED)){
		        unchangedChars.append(ch, start, length);
	        }
	        else if(currentDeltaValue.equals(ADDED)){
		        newChars.append(ch, start, length);
	        }
	        else if(currentDeltaValue.equals(DELETED)){
		        oldChars.append(ch, start, length);
	        }
	        else if(currentDeltaValue.equals(MODIFY)){
	            
	            if(inPCDataOld){
	                oldChars.append(ch, start, length);
	            }
	            else if(inPCDataNew){
	                newChars.append(ch, start, length);
	            }
	            else{
	                // WFmodify text outside PCDATAold and PCDATAnew is common to both versions, so
	                // it is appended to both buffers.
	                oldChars.append(ch, start, length);
		            newChars.append(ch, start, length);
	            }
	        }
	    }
	    else{ // send on
	        super.characters(ch, start, length);
	    }
	}
	
	/**
	 * Emits the whole buffer as one characters event; an empty buffer gives a zero-length event.
	 */
	private void outputCharacters(StringBuffer s) throws SAXException{
   		char[] ch = new char[s.length()];
   		s.getChars(0, s.length(), ch, 0);
   		super.characters(ch, 0, ch.length);
	}
	
	/**
	 * Opens one element per entry of atts in index order, so index 0 is outermost. Each entry's
	 * names become the element name, and its value is decoded into that element's attributes. With
	 * WFmodify every opened element gets delta; otherwise only the outermost does. That path reads
	 * index 0, so atts needs at least one entry.
	 */
	private void outputStartTags(Attributes atts, boolean addDeltaAtt) throws SAXException{
	    
	    if(currentDeltaValue.equals(MODIFY)){ 
	        // then add the delta to each atts element
	        
	        for(int i = 0; i < atts.getLength(); i++){
	            AttributesImpl currentAttsForOutput = decodeAttString(atts.getValue(i));
	    		if(addDeltaAtt){currentAttsForOutput.addAttribute(LORSATIA_NS, DELTA_LOCAL_NAME, LORSATIA_PREFIX+":"+DELTA_LOCAL_NAME, "CDATA", currentDeltaValue);}
	    	    super.startElement(atts.getURI(i), atts.getLocalName(i), atts.getQName(i), currentAttsForOutput);
	    	}
	    	
	    }
	    else{ // just add the delta to the first element
            AttributesImpl currentAttsForOutput = decodeAttString(atts.getValue(0));
    		if(addDeltaAtt){currentAttsForOutput.addAttribute(LORSATIA_NS, DELTA_LOCAL_NAME, LORSATIA_PREFIX+":"+DELTA_LOCAL_NAME, "CDATA", currentDeltaValue);}
    	    super.startElement(atts.getURI(0), atts.getLocalName(0), atts.getQName(0), currentAttsForOutput);
	        
	        for(int i = 1; i < atts.getLength(); i++){
	            super.startElement(atts.getURI(i), atts.getLocalName(i), atts.getQName(i), decodeAttString(atts.getValue(i)));
	        }
	    }
	    
	}
	
	/**
	 * Parses encoded pairs. The qName runs up to '=', the next character is the quote, and the
	 * value ends at that quote's next occurrence. For a="1" b:c='x': '=' at 1, quote at 2 and
	 * closing at 4 give a=1 with pos 6; then '=' at 9 gives b:c and the quotes at 10 and 12 give
	 * x. pos += 2 skips the closing quote and exactly one separator. The result always starts with
	 * lorsatia:format="true".
	 */
	private AttributesImpl decodeAttString(String attString){
	    AttributesImpl result = new AttributesImpl();
	    // add a LorsaTia format atts, then decode the atts
	    result.addAttribute(LORSATIA_NS, FORMAT_LOCAL_NAME, LORSATIA_PREFIX+":"+FORMAT_LOCAL_NAME, "CDATA", "true");

        int pos = 0;
        int nextPos;
        
        while((nextPos = attString.indexOf('=', pos)) != -1) {
            String localName = "";
            String qName = attString.substring(pos, nextPos);
            pos = attString.indexOf(attString.charAt(nextPos+1), nextPos+2);
 
            String value = attString.substring(nextPos+2, pos);
            pos+=2;
            String namespace = "";
            localName = qName;
            
            if(qName.indexOf(":") != -1){
                String prefix = qName.substring(0, qName.indexOf(":"));
                localName = qName.substring(qName.indexOf(":")+1);
                namespace = (String)namespaces.get(prefix);
            }
            result.addAttribute(namespace, localName, qName, "CDATA", value);
        }
	    
	    return result;
	}
	
	/**
	 * Closes the elements in reverse index order so they nest correctly against outputStartTags.
	 */
	private void outputEndTags(Attributes atts) throws SAXException{

	    for(int i = atts.getLength()-1; i >=  0; i--){
	        super.endElement(atts.getURI(i), atts.getLocalName(i), atts.getQName(i));
	    }
	}
	
	/**
	 * Writes oldChars inside PCDATAold, then newChars inside PCDATAnew, all within PCDATAmodify
	 * and with no attributes.
	 */
	private void outputPCDataModify() throws SAXException{
	    super.startElement(LORSATIA_NS, PCDATAMODIFY_LOCAL_NAME, LORSATIA_PREFIX+":"+PCDATAMODIFY_LOCAL_NAME, new AttributesImpl());
	    super.startElement(LORSATIA_NS, PCDATAOLD_LOCAL_NAME, LORSATIA_PREFIX+":"+PCDATAOLD_LOCAL_NAME, new AttributesImpl());
	    outputCharacters(oldChars);
	    super.endElement(LORSATIA_NS, PCDATAOLD_LOCAL_NAME, LORSATIA_PREFIX+":"+PCDATAOLD_LOCAL_NAME);
	    super.startElement(LORSATIA_NS, PCDATANEW_LOCAL_NAME, LORSATIA_PREFIX+":"+PCDATANEW_LOCAL_NAME, new AttributesImpl());
	    outputCharacters(newChars);
	    super.endElement(LORSATIA_NS, PCDATANEW_LOCAL_NAME, LORSATIA_PREFIX+":"+PCDATANEW_LOCAL_NAME);
	    super.endElement(LORSATIA_NS, PCDATAMODIFY_LOCAL_NAME, LORSATIA_PREFIX+":"+PCDATAMODIFY_LOCAL_NAME);
	}
	
	/**
	 * Writes a modified run whose attributes were exchanged. The shared wrappers enclose an
	 * exchange whose old side rebuilds oldAtts around oldChars and whose new side rebuilds newAtts
	 * around newChars.
	 */
	private void outputExchange() throws SAXException{

	    AttributesImpl oldAtts = new AttributesImpl();
	    AttributesImpl newAtts = new AttributesImpl();
	    
	    // The old and new attribute sets are parsed into element lists and removed from
	    // currentAtts, so only the shared wrappers remain for the outer tags.
	    if(currentAtts.getValue(LORSATIA_NS, OLD_ATTS_LOCAL_NAME) != null){
	        oldAtts = attStringToAttributes(currentAtts.getValue(LORSATIA_NS, OLD_ATTS_LOCAL_NAME));
	        currentAtts.removeAttribute(currentAtts.getIndex(LORSATIA_NS, OLD_ATTS_LOCAL_NAME));
	    }
	    if(currentAtts.getValue(LORSATIA_NS, NEW_ATTS_LOCAL_NAME)  != null){
	        newAtts = attStringToAttributes(currentAtts.getValue(LORSATIA_NS, NEW_ATTS_LOCAL_NAME));
	        currentAtts.removeAttribute(currentAtts.getIndex(LORSATIA_NS, NEW_ATTS_LOCAL_NAME));
	    }
	    
	    // remove delta att
	    int index = currentAtts.getIndex(LORSATIA_NS, DELTA_LOCAL_NAME);
	    if(index != -1){currentAtts.removeAttribute(index);}
	    
	    if(currentAtts.getLength() > 0){
	        // Forcing WFmodify puts delta on every shared wrapper. The value set last in this
	        // method stays in currentDeltaValue after the flush.
	        currentDeltaValue = MODIFY;
    	    outputStartTags(currentAtts, true);
	    }
	    
	    super.startElement(LORSATIA_NS, EXCHANGE_LOCAL_NAME, LORSATIA_PREFIX+":"+EXCHANGE_LOCAL_NAME, new AttributesImpl());
	    super.startElement(LORSATIA_NS, OLD_LOCAL_NAME, LORSATIA_PREFIX+":"+OLD_LOCAL_NAME, new AttributesImpl());
	    
	    if(oldAtts.getLength() > 0){
	        // For each side only the outermost rebuilt element carries delete or add, since
	        // neither value is WFmodify.
	        currentDeltaValue = DELETED;
	        outputStartTags(oldAtts, true);
	    }
	    
	    outputCharacters(oldChars);

        if(oldAtts.getLength() > 0){
            outputEndTags(oldAtts);
        }
	    
	    super.endElement(LORSATIA_NS, OLD_LOCAL_NAME, LORSATIA_PREFIX+":"+OLD_LOCAL_NAME);
	    super.startElement(LORSATIA_NS, NEW_LOCAL_NAME, LORSATIA_PREFIX+":"+NEW_LOCAL_NAME, new AttributesImpl());

        if(newAtts.getLength() > 0){
            currentDeltaValue = ADDED;
            outputStartTags(newAtts, true);
        }

	    outputCharacters(newChars);

        if(newAtts.getLength() > 0){
            outputEndTags(newAtts);
        }
        
	    super.endElement(LORSATIA_NS, NEW_LOCAL_NAME, LORSATIA_PREFIX+":"+NEW_LOCAL_NAME);

	    super.endElement(LORSATIA_NS, EXCHANGE_LOCAL_NAME, LORSATIA_PREFIX+":"+EXCHANGE_LOCAL_NAME);

	    // currentAtts lost its delta and exchange entries above, so these end tags match the
	    // wrappers opened before the exchange.
	    if(currentAtts.getLength() > 0){
            outputEndTags(currentAtts);
	    }
	}
	
	/**
	 * Writes the run if any buffer has text, choosing its form by currentDeltaValue, then starts
	 * fresh buffers even when nothing was written.
	 */
	private void output() throws SAXException{

	    if(unchangedChars.length() > 0 || newChars.length() > 0 || oldChars.length() > 0){

		    if(currentDeltaValue.equals(UNCHANGED)){
		        if(currentAtts != null){ // always true
			        
			        // Delta is a marker, not a wrapper, so it is removed before the wrappers are
			        // opened. Whether it was present decides whether the outermost rebuilt element
			        // carries delta.
			        int index = currentAtts.getIndex(LORSATIA_NS, DELTA_LOCAL_NAME);
			        if(index != -1){currentAtts.removeAttribute(index);}
			        
			        if(currentAtts.getLength() > 0){
			            
			            outputStartTags(currentAtts, (index != -1));
			            
			            outputCharacters(unchangedChars);
			    
			            outputEndTags(currentAtts);
			            
			        }
			        else{
			            outputCharacters(unchangedChars);
			        }
		        }
		        else{
		            outputCharacters(unchangedChars);
		        }

		    }
		    else if(currentDeltaValue.equals(ADDED) || currentDeltaValue.equals(DELETED)){
		            
		        if(currentAtts != null){ // always true

			        if(currentAtts.getLength() != 0){ // remove the delta att
    			        int index = currentAtts.getIndex(LORSATIA_NS, DELTA_LOCAL_NAME);
    			        if(index != -1){currentAtts.removeAttribute(index);}

   			            // Entries left after removing delta are wrappers to rebuild. Attributes
   			            // that held only delta fall through to the inExchange check.
   			            if(currentAtts.getLength() > 0){
   			                outputStartTags(currentAtts, (index != -1));
   					        outputCharacters(currentDeltaValue.equals(ADDED) ? newChars : oldChars);
   					        outputEndTags(currentAtts);
   					    }
   					    else{
   					        // if in exchange, and currentAttsLength is 0, its pcdata
   					        if(inExchange){
   					        	// Inside an exchange the surrounding old or new element already
   					        	// marks the side, so bare text is written.
   					        	outputCharacters(currentDeltaValue.equals(ADDED) ? newChars : oldChars);
   					        }
   					        else{
   							    outputPCDataModify();
   					        }
   					    }
			        }
			        else{ // its pcdata, as it doesnt matter if in exchange or not for add/remove its the same
		                outputCharacters(currentDeltaValue.equals(ADDED) ? newChars : oldChars);
			        }
		        }
		        else{
		            outputPCDataModify();
		        }
		    }
		    else if(currentDeltaValue.equals(MODIFY)){
		        
		        // Exchanged attributes hand the whole run to outputExchange. Otherwise the
		        // PCDATAmodify block is wrapped in the rebuilt elements, each carrying delta, as
		        // outputStartTags does for WFmodify.
		        if(currentAtts.getValue(LORSATIA_NS, OLD_ATTS_LOCAL_NAME) != null || currentAtts.getValue(LORSATIA_NS, NEW_ATTS_LOCAL_NAME) != null){
			        // if attributes are exchanged
			        outputExchange();
		        }
		        else{		        
			        
			        if(currentAtts != null){ // always true. 
			
				        int index = currentAtts.getIndex(LORSATIA_NS, DELTA_LOCAL_NAME);
				        if(index != -1){currentAtts.removeAttribute(index);}
			
						// if element is completely modified, then replace with pcdata       	
				        if(currentAtts.getLength() > 0){
			    	    
				            outputStartTags(currentAtts, (index != -1));
				            
				            outputPCDataModify();

				            outputEndTags(currentAtts);
				        }
			            else{
						    outputPCDataModify();
				        }
			        }
			        else{
					    outputPCDataModify();
			        }
		        }
		    }

	    }

	    // Buffers are replaced rather than cleared, so the next run starts empty whichever branch
	    // ran.
	    unchangedChars = new StringBuffer();
	    oldChars = new StringBuffer();
	    newChars = new StringBuffer();
	}
	
	/**
	 * Compares by qName and value. With no run yet it adopts a copy of atts as currentAtts and
	 * reports equal, so the first word never flushes. Lengths must match, so delta present on only
	 * one side makes them unequal even with ignoreDelta.
	 */
	private boolean attsEqual(Attributes atts, boolean ignoreDelta){
	    if(currentAtts == null){
	    	currentAtts = new AttributesImpl(atts);
	    	return true;
	    }
	    else{
	    	
	    	if(atts.getLength() == currentAtts.getLength()){
	    	    
	    	    for(int i = 0; i < atts.getLength(); i++){
	    	        String qName = atts.getQName(i);
	    	        // Delta is skipped only when its qName is exactly lorsatia:delta. A name
	    	        // missing from currentAtts yields null there and counts as a difference.
	    	        if((ignoreDelta && qName.equals("lorsatia:delta")) || atts.getValue(qName).equals(currentAtts.getValue(qName))){
	    	            continue;
	    	        }
	    	        else{
	    	            return false;
	    	        }
	    	    }
	    	    
		    	return true; 
	    	}
	    	else{
	    		return false; 
	    	}
	    }
	}
	
	/**
	 * Parses the same pair syntax as decodeAttString, but accepts null, adds no format attribute,
	 * and maps an unbound prefix to the empty namespace after printing a warning. outputStartTags
	 * then decodes each resulting value again.
	 */
	private AttributesImpl attStringToAttributes(String attString){
	    AttributesImpl result = new AttributesImpl();
	    
	    if(attString != null){
            int pos = 0;
            int nextPos;
            while((nextPos = attString.indexOf('=', pos)) != -1) {
                String localName = "";
                String qName = attString.substring(pos, nextPos);
                pos = attString.indexOf(attString.charAt(nextPos+1), nextPos+2);
         
                String value = attString.substring(nextPos+2, pos);
                pos+=2;
                String namespace = "";
                localName = qName;
                
                if(qName.indexOf(":") != -1){
                    String prefix = qName.substring(0, qName.indexOf(":"));
                    localName = qName.substring(qName.indexOf(":")+1);
                    namespace = (String)namespaces.get(prefix);
                    if(namespace == null){System.out.println("WARNING: namespace for prefix '"+prefix+"' could not be found");namespace = "";}
                }
                result.addAttribute(namespace, localName, qName, "CDATA", value);
            }
	    }
	    
	    return result;
	}
}
