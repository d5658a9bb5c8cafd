package com.lorsatia.resources;

import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.factory.XmlFactoryLocator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * A URIResolver that resolves an href against its base URL and opens the result through a
 * stream opener, returning it as a SAXSource.
 */
public class ResourceUriResolver implements URIResolver {

  private EntityResolver entityResolver;

  public void setEntityResolver(EntityResolver e) {
    entityResolver = e;
  }

  public EntityResolver getEntityResolver() {
    return entityResolver;
  }

  private static final Logger logger;

  UrlStreamOpener opener;

  protected final StreamOpener streamOpener = new DefaultStreamOpener(this);

  public ResourceUriResolver() {
    super();
  }

  public ResourceUriResolver(UrlStreamOpener opener) {
    super();
    this.opener = opener;
  }

  @Override
  public Source resolve(String href, String base) throws TransformerException {
    return resolveSource(href, base, streamOpener, false);
  }

  protected Source resolveSource(String href, String base, StreamOpener streamOpener,
      boolean alwaysResolve) throws TransformerException {
    Source src = null;
    if (alwaysResolve || (opener != null)) {
      href = withPrefix(href);
      final URL url = resolveUrl(withPrefix(base), href);
      if (url != null) {
        src = createSource(url, streamOpener);
      }
    }
    return src;
  }

  // Prepends the configured prefix to a non-null value.
  private String withPrefix(String value) {
    return value != null && value.startsWith("/") ? strings[0] + value : value;
  }

  void setOpener(UrlStreamOpener opener) {
    this.opener = opener;
  }

  UrlStreamOpener getOpener() {
    return opener;
  }

  protected URL resolveUrl(String base, String href) {
    URL src = null;
    try {
      URL baseUrl = null;
      if (base != null && !base.equals("")) {
        try {
          baseUrl = new URL(base);
        } catch (MalformedURLException e) {
          logger.finest(strings[6] + base + strings[2] + href + strings[4] + e);
        }
      }
      src = new URL(baseUrl, href);
    } catch (IOException e) {
      logger.finer(strings[5] + href + strings[8] + base + strings[7] + e);
    }
    return src;
  }

  protected Source createSource(URL url, StreamOpener streamOpener) {
    SAXSource src = null;
    try {
      InputSource is = new InputSource(streamOpener.openStream(url));
      is.setSystemId(url.toExternalForm());
      XMLReader reader = XmlFactoryLocator.loadFactory().createXmlReader();
      reader.setEntityResolver(entityResolver);
      src = new SAXSource(reader, is);
    } catch (IOException e) {
      logger.finer(strings[3] + url + strings[7] + e);
    } catch (ParserInstantiationException e) {
      logger.finer(strings[9] + url + strings[7] + e);
    }
    return src;
  }

  private static final String[] strings;
  static {
    String[] decoded = new String[10];
    int index = 0;
    String data = "6l\u0004\u00c9\u0089*3j\u0005\u0082\u00dfn\u00bc#d\u001c\u00c5\u00d2/\u00bc5v\u0007\u00d9\u00c1b\u00ab#+:\u00c9\u00c0n\u00bb\"f\r\u00f9\u00c1h\u009c5v\u0007\u00c0\u00c5d\u00bc\npc\u0007\u00de\u0093i\u00bc5cH\u000c\u0013d\u0006\u00c2\u00dcu\u00ee?u\r\u00c2\u0093\u0002j%";
    int length = data.length();
    char chunk = '\u0005';
    int pos = -1;
    outer:
    while (true) {
      int key = 96;
      pos++;
      String part = data.substring(pos, pos + chunk);
      int phase = -1;
      while (true) {
        String value = decode(key, toChars(part));
        decoded[index++] = value;
        if (phase == 0) {
          if ((pos += chunk) < length) {
            chunk = data.charAt(pos);
          } else {
            break outer;
          }
        } else {
          if ((pos += chunk) < length) {
            chunk = data.charAt(pos);
            continue outer;
          }
          // continue with the second encoded block
          data = "\u00a4\u00d3\u00b1uk\u00c2Y\u0095\u00d7\u00acth\u00c0\u001c\u00c7\u000f\u00aa\u00d3\u00b3}k\u00c4\u0014\u0082\u00d6\u00ffye\u00c5\u001c\u00c7\u0002\u00dd\u0092\u000e\u00c7\u00d3\u00b8zm\u00d8\n\u0093\u0092\u00bdzw\u00d3Y\u001b\u00a4\u00d3\u00b1uk\u00c2Y\u0084\u00c0\u00bazp\u00d3Y\u0086\u0092\u00ad~e\u00d2\u001c\u0095\u0092\u00b9tv\u0096";
          length = data.length();
          chunk = '\u000f';
          pos = -1;
        }
        key = 215;
        pos++;
        part = data.substring(pos, pos + chunk);
        phase = 0;
      }
    }
    strings = decoded;
    logger = Logger.getLogger(strings[1]);
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xae;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 48;
        break;
      case 1:
        mask = 101;
        break;
      case 2:
        mask = 8;
        break;
      case 3:
        mask = 204;
        break;
      case 4:
        mask = 211;
        break;
      case 5:
        mask = 97;
        break;
      default:
        mask = 174;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
