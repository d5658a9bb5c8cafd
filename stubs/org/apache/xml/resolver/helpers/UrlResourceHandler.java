/*
 * STAND-IN, not Apache code. LorsaTia was built against a patched xml-resolver whose
 * CatalogManager opens catalog-resolved URLs through an org.apache.xml.resolver.helpers.UrlResourceHandler;
 * that type is in no published xml-resolver. This interface stands in for it with the one member
 * the project implements. xml-resolver 1.2's CatalogManager has no setUrlResourceHandler, so
 * nothing hands a handler to the catalog.
 */
package org.apache.xml.resolver.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface UrlResourceHandler {

  InputStream openStream(URL url) throws IOException;
}
