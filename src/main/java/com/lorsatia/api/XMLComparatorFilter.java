/*
 * A SAX XMLReader, created by XMLComparatorFactory, that holds two inputs, each with its own
 * parent reader and input source.
 */
package com.lorsatia.api;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public interface XMLComparatorFilter extends XMLReader {
	
	// @see XMLFilter#getParent()
	public XMLReader getInput1Parent();

	// @see XMLFilter#setParent(org.xml.sax.XMLReader)
	public void setInput1Parent(XMLReader parent);

	public InputSource getInput1InputSource();
	
	public void setInput1InputSource(InputSource input1);
	
	public XMLReader getInput2Parent();

	public void setInput2Parent(XMLReader parent);

	public InputSource getInput2InputSource();
	
	public void setInput2InputSource(InputSource input2) ;

	
	/**
	 * Takes the package's own ErrorListener, separate from the SAX ErrorHandler that XMLReader
	 * already declares.
	 */
	public void setErrorListener(ErrorListener listener);

}
