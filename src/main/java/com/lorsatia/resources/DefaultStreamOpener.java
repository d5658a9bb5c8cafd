package com.lorsatia.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// Opens streams through the resolver's opener when one is set, else directly from the URL.
class DefaultStreamOpener implements StreamOpener {
  final ResourceUriResolver resolver;

  DefaultStreamOpener(ResourceUriResolver resolver) {
    super();
    this.resolver = resolver;
  }

  @Override
  public InputStream openStream(URL url) throws IOException {
    if (resolver.opener != null) {
      return resolver.opener.openStream(url);
    }
    return url.openStream();
  }
}
