package com.lorsatia.pipe.filters;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * The contract of this filter implementation is 
 * 
 * <ul>
 *  <li>Process &lt;dxml:exchange&gt; LorsaTia markup</li>
 *  <li>Use Java's internal XMLFilterImpl as a base class</li>
 * <ul>
 * 
 */
public class RemoveExchange extends XMLFilterImpl{

	/** We're only interested in LorsaTia markup so store the namespace URI */
	private final String DXML_NS = "http://www.lorsatia.com/ns/well-formed-delta-v1";
	private final String DXML_OLD = "old";
	private final String DXML_NEW = "new";
	/** Store the &lt;dxml:exchange and corresponding end element */
	private final String DXML_EXCHANGE = "exchange";
	
	private boolean saveText = false;
	private String savedText = "";
	/** The text of the old part, held until the exchange's new part or its end */
	private String oldText = null;
	
	
	/**
	 * Override parent implementation if we have &lt;dxml:exchange&gt;. In all
	 * other cases we should call super.startElement()
	 * 
	 * @param namespaceURI
	 * @param localName
	 * @param qName
	 * @param attrs
	 * @throws SAXException
	 */
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes attrs) throws SAXException {
		if (namespaceURI.equals(DXML_NS) && localName.equals(DXML_EXCHANGE)) {
			oldText = null;
		} else if (namespaceURI.equals(DXML_NS) && localName.equals(DXML_OLD)) {
			saveText = true;
		}
		else if (namespaceURI.equals(DXML_NS) && localName.equals(DXML_NEW)) {
			saveText = true;
		}
		else {
			saveText = false;
			super.startElement(namespaceURI, localName, qName, attrs);
		}
	}

	/**
	 * Override parent implementation if we have &lt;dxml:exchange&gt;. In all
	 * other cases we should call super.endElement()
	 * 
	 * @param namespaceURI
	 * @param localName
	 * @param qName
	 * @throws SAXException
	 */
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
		if (namespaceURI.equals(DXML_NS) && localName.equals(DXML_EXCHANGE)) {
			// an exchange without a new part
			if (oldText != null) {
				super.startElement(DXML_NS, "PCDATAmodify", "lorsatia:PCDATAmodify",new AttributesImpl());
				super.startElement(DXML_NS, "PCDATAold", "lorsatia:PCDATAold",new AttributesImpl());
				super.characters(oldText.toCharArray(), 0, oldText.length());
				super.endElement(DXML_NS, "PCDATAold", "lorsatia:PCDATAold");
				super.startElement(DXML_NS, "PCDATAnew", "lorsatia:PCDATAnew",new AttributesImpl());
				super.endElement(DXML_NS, "PCDATAnew", "lorsatia:PCDATAnew");			
				super.endElement(DXML_NS, "PCDATAmodify", "lorsatia:PCDATAmodify");
				oldText = null;
			}
		} else if (namespaceURI.equals(DXML_NS) && localName.equals(DXML_OLD)) {
			if (saveText) {
				oldText = savedText;
				savedText = "";
			}
			saveText = false;
		}
		else if (namespaceURI.equals(DXML_NS) && localName.equals(DXML_NEW)) {
			if (saveText) {
				super.startElement(DXML_NS, "PCDATAmodify", "lorsatia:PCDATAmodify",new AttributesImpl());
				super.startElement(DXML_NS, "PCDATAold", "lorsatia:PCDATAold",new AttributesImpl());
				if (oldText != null) {
					super.characters(oldText.toCharArray(), 0, oldText.length());
				}
				super.endElement(DXML_NS, "PCDATAold", "lorsatia:PCDATAold");
				super.startElement(DXML_NS, "PCDATAnew", "lorsatia:PCDATAnew",new AttributesImpl());
				super.characters(savedText.toCharArray(), 0, savedText.length());
				super.endElement(DXML_NS, "PCDATAnew", "lorsatia:PCDATAnew");			
				super.endElement(DXML_NS, "PCDATAmodify", "lorsatia:PCDATAmodify");
				savedText = "";
				oldText = null;
			}
			saveText = false;
		}
		else {
			super.endElement(namespaceURI, localName, qName);
		}
	}
	
	/**
	 * Override parent implementation if we have &lt;dxml:old&gt; or &lt;dxml:new&gt;.
	 * 
	 * @param ch
	 * @param start
	 * @param length
	 * @throws SAXException
	 */
	public void characters(char ch[], int start, int length) throws SAXException {
		if (saveText) {
			savedText = savedText.concat(new String(ch, start, length));
		}
		else {
			super.characters(ch, start, length);
		}
	}
}
