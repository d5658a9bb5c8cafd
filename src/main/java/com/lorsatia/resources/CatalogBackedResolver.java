/*
 * Supplies a catalog resolver to the base class and makes its URL handler the shared opener used
 * for suffix resolution.
 */
package com.lorsatia.resources;

import org.apache.xml.resolver.CatalogManager;
import org.apache.xml.resolver.tools.CatalogResolver;

class CatalogBackedResolver extends BaseResolver {
  @Override
  protected Object createResolver() {
    final CatalogManager cm = new CatalogManager();
    final ResourceUrlHandler h = new ResourceUrlHandler();
    cm.setUrlResourceHandler(h);
    // The base constructor reads this static opener right after createResolver returns, so setting
    // it here matters.
    setDefaultHandler(h);
    return new CatalogResolver(cm);
  }
}
