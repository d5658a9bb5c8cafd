/*
 * Keeps only the text of the latest message and replaces it on each call; it is empty until the
 * first message arrives.
 */
package com.lorsatia.cores9api;

import javax.xml.transform.SourceLocator;

import net.sf.saxon.s9api.MessageListener;
import net.sf.saxon.s9api.XdmNode;

class DPMessageListener implements MessageListener {
  
  private String lastMessage = "";
  
  public void message(XdmNode content, boolean terminate, SourceLocator locator) {
    this.lastMessage = content.getStringValue();
  }
  
  public String getLastMessage () {
    return this.lastMessage;
  }
  
}
