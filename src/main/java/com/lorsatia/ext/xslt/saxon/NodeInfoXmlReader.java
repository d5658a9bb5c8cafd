/*
 * Presents an existing Saxon node as a SAX XMLReader: parse ignores its argument and instead
 * replays the node as SAX events through a ContentHandlerProxy to the ContentHandler that was set.
 * setContentHandler must come before parse, because the constructor hands the still-null ch to the
 * proxy. DTD, entity and error handlers, features and properties are not stored, and their getters
 * return null or false.
 */
package com.lorsatia.ext.xslt.saxon;

import com.lorsatia.cores9api.saxons.MsvVersions;

import java.io.IOException;

import net.sf.saxon.event.ContentHandlerProxy;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class NodeInfoXmlReader implements XMLReader {

	ContentHandler ch;
	DTDHandler dth;
	EntityResolver er;

	NodeInfo node;
	/**
	 * One proxy per reader, configured once in the constructor and reused by every parse call.
	 */
	ContentHandlerProxy handlerProxy = new ContentHandlerProxy();


	public NodeInfoXmlReader(NodeInfo node, XPathContext context ){
		// ch is still null here; the real handler reaches the proxy later through
		// setContentHandler.
		handlerProxy.setUnderlyingContentHandler(ch);

		// The pipeline configuration comes from the caller's XPath context, so the proxy works
		// under the same Saxon configuration as the node.
		PipelineConfiguration pipelineConf = context.getConfiguration().makePipelineConfiguration();
		handlerProxy.setPipelineConfiguration(pipelineConf);
		this.node = node;
	}

	public ContentHandler getContentHandler() {
		return ch;
	}

	public DTDHandler getDTDHandler() {
		return null;
	}

	@Override
	public EntityResolver getEntityResolver() {
		return null;
	}

	@Override
	public ErrorHandler getErrorHandler() {
		return null;
	}

	@Override
	public boolean getFeature(String name) throws SAXNotRecognizedException,
			SAXNotSupportedException {
		return false;
	}

	@Override
	public Object getProperty(String name) throws SAXNotRecognizedException,
			SAXNotSupportedException {
		return null;
	}

	@Override
	public void parse(InputSource arg0) throws IOException, SAXException {
		// The proxy is opened before the node is copied and closed after it; a Saxon
		// XPathException is wrapped in a SAXException because parse may only throw SAX or IO
		// exceptions.
		try{
			handlerProxy.open();
			copyNodeToHandler();
			handlerProxy.close();
		} catch (XPathException xpe){
			throw new SAXException(xpe);
		}
	}

	@Override
	public void parse(String arg0) throws IOException, SAXException {
		try{
			handlerProxy.open();
			copyNodeToHandler();
			handlerProxy.close();
		} catch (XPathException xpe){
			throw new SAXException(xpe);
		}
	}

	void copyNodeToHandler() throws XPathException {
		// The copy is delegated to the Saxon version helper chosen by MsvVersions, which sends the
		// node's events into the proxy.
		MsvVersions.getSaxonVersion().copyNode(node, handlerProxy);
	}

	@Override
	public void setContentHandler(ContentHandler handler) {
		ch = handler;
		// Events flow through the proxy, so it must get the new handler as well as the ch field.
		handlerProxy.setUnderlyingContentHandler(ch);
	}

	@Override
	public void setDTDHandler(DTDHandler arg0) {
	}

	@Override
	public void setEntityResolver(EntityResolver arg0) {
	}

	@Override
	public void setErrorHandler(ErrorHandler arg0) {
	}

	@Override
	public void setFeature(String arg0, boolean arg1)
			throws SAXNotRecognizedException, SAXNotSupportedException {
	}

	@Override
	public void setProperty(String arg0, Object arg1)
			throws SAXNotRecognizedException, SAXNotSupportedException {
	}
}
