package com.lorsatia.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The sole method has the signature of java.net.URL.openStream().
 */
interface UrlStreamOpener {
  /**
   * Creates a stream from a URL. Any URL scheme which is supported by the JVM can be used.
   * @param url representing an input stream.
   * @return an {@link InputStream}
   * @throws IOException if a stream can not be created from the URL.
   */
  public InputStream openStream(final URL url) throws IOException;
}
