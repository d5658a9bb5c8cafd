package com.lorsatia.cores9api.support;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.XdmSequenceIterator;

import org.apache.xerces.util.XMLChar;

/**
 * Finds the root element of a tree and checks XML names.
 */
public class XmlRootLocator {

  private XmlRootLocator() {
  }

  /**
   * Gets the root element of the tree holding the node: for a document node its first
   * element child, otherwise the node itself.
   * @param node a document or element node
   * @return the root element, or the node itself if it is a document without an element
   */
  public static XdmNode locateRoot(XdmNode node) {
    if (node.getNodeKind() == XdmNodeKind.DOCUMENT) {
      XdmSequenceIterator it = node.axisIterator(Axis.CHILD);
      while (it.hasNext()) {
        XdmNode child = (XdmNode) it.next();
        if (child.getNodeKind() == XdmNodeKind.ELEMENT) {
          return child;
        }
      }
    }
    return node;
  }

  /**
   * Checks that a string is a valid XML name.
   * @param name the string to check
   * @return true if the string is an XML name
   */
  public static boolean isValidName(String name) {
    return XMLChar.isValidName(name);
  }
}
