package com.lorsatia.pipe;

import javax.xml.transform.Result;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;

/**
 * An extended {@code ContentHandler}, implemented by a concrete filter <em>proxy implementation</em> of this class. 
 * <p>This provides an API for providing SAX events to the {@code ContentHandler}s and {@code DTDHandler} implemented in a filter or filters.
 * It defines the {@link ContentHandler} interface together with the additional {@link LexicalHandler},
 * {@link DTDHandler} and {@link DeclHandler} interfaces.</p>
 */
public interface XMLPushFilter extends ContentHandler, LexicalHandler, DTDHandler, DeclHandler {
    
    /**
     * Registers the result that receives the events produced by this filter.
     * 
     * @param result The result to send the filtered events to.
     */
    public void setResult(Result result);
    
}
