package com.lorsatia.resources;

import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.factory.ConfigLoader;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

abstract class BaseResolver implements ResolverConfig{
  private static final String[] strings;
  private final URIResolver[] uriResolvers;
  private final EntityResolver[] entityResolvers;
  private final boolean[] uriEnabled;
  private final boolean[] entityEnabled;
  private static final Logger logger;
  private static UrlStreamOpener defaultHandler;
    
  static {
    String s = "C\u0089\u0002\u00cc\u0002VVy\u00b7=\u0089\u0002\u0013Ky\u00fbn\u0088P\u001bLx\u00bf.\u0094P\u0016A?\u00fb9\u0089\u0004FWx\u00be/\u00d6P\u0016V\u0004x\u00ae'\u0080\rd\u00be8\u0083\u001cE@S\u00b5?\u0085\u0004J#u\u00b4&\u00c2\u001c\\We\u00ba?\u0085\u0011\u001dWs\u00a8$\u0099\u0002P@e\u00f5\u0009\u008d\u0003Vws\u00a8$\u0080\u0006VW-S\u00b5?\u0085\u0004J\u0005d\u00be8\u0083\u001cE@d\u00fb%\u0083P\u0016A6\u00f3\"\u0082\u0014V]6\u00fe/\u00c5PA@b\u00ae9\u0082\u0015W\u001f6\u00fe84S\u00b5?\u0085\u0004J\u0005d\u00be8\u0083\u001cE@d\u00fb%\u0083P\u0016A6\u00f3\"\u0082\u0014V]6\u00fe/\u00c5J\u0013\u0000e\u00f7k\u0089\u001eRGz\u00be/\u00b7UWx+\u00fe8#u\u00b4&\u00c2\u001c\\We\u00ba?\u0085\u0011\u001dWs\u00a8$\u0099\u0002P@e\u00f5\u0009\u008d\u0003Vws\u00a8$\u0080\u0006VW";
    int a = s.length();
    int i = 0;
    final String[] ca = new String[9];  
    int j =-1;
    int l = 42;
    j++;
    String p = s.substring(j, j+l);
    int m = 155;
    int n = -1;
    loop: while(true) {
      switch(n) {
        default: {
          char[] ta = toCharBuffer(p);
          String string = decodeText(m, ta);
          ca[i++] = string;
          j+=l;
          if(j<a){
            l = s.charAt(j);
            j++;
            p = s.substring(j, j+l);
            continue loop;
          }
          else {
            s = "y\u00a3%\u009e\u0001X]1^\u0094\u001f\u00d1\u001fKKd\u00aa \u0094\u001f\u000eVd\u00e6s\u0095M\u0006Qe\u00a23\u0089M\u000b\\\"\u00fcv\u00d4\u001e\u0002\u0018n\u00a87\u0093\u0001K\\P\u00e32\u00acP\u000bK";
            a = s.length();
            l = 7;
            j = -1;
            m = 134;
            j++;
            p = s.substring(j, j+l);
            n = 0;
            continue loop;
          }
        }
        case 0: {
          char[] ta = toCharBuffer(p);
          String string = decodeText(m, ta);
          ca[i++] = string;
          j+=l;
          if(j<a){
            l = s.charAt(j);
            j++;
            p = s.substring(j, j+l);
            continue loop;
          }
          else {
            strings=ca;
            logger = Logger.getLogger(strings[6]);
            break loop;
          }
        }
      }
    }
  }

  public BaseResolver() {
    final int zero = ResourceUtils.zero;
    final int numOfFeatures=3;
    final int numOfOptions=2;
    uriResolvers = new URIResolver[numOfFeatures];
    entityResolvers = new EntityResolver[numOfOptions];
    final int last = zero;
    uriEnabled = new boolean[uriResolvers.length];
    entityEnabled = new boolean[entityResolvers.length];
    final ConfigLoader cl = ConfigLoader.getInstance();
    cl.initialize();
    final Object c = createResolver();
    if (c != null) {
      uriResolvers[2]=(URIResolver)c;
      entityResolvers[1]=(EntityResolver)c;
    }
    SuffixUriResolver sur = new SuffixUriResolver();
    sur.setEntityResolver(this);
    sur.setOpener(defaultHandler);
    uriResolvers[0]=sur;
    int i = 0;
    while (true) {
      if (i < uriEnabled.length) {
        uriEnabled[i]=true;
        i++;
        if(last != 0)
          break;
        continue;
      }
      i = 0;
      break;
    }
    while (i < entityEnabled.length) {
      entityEnabled[i]=true;
      i++;
      if(last != 0)
        break;
    }
    if(LorsaTiaException.enabled) {
      ResourceUtils.zero = 1+zero;
    }
  }

  @Override
  public URIResolver getURIResolver() {
    return uriResolvers[1];
  }

  @Override
  public EntityResolver getEntityResolver() {
    return entityResolvers[0];
  }

  @Override
  public boolean isFeatureSet(final int i) {
    return uriEnabled[i];
  }

  @Override
  public boolean isOptionSet(final int i) {
    return entityEnabled[i];
  }		
  
  @Override
  public void setURIResolver(final URIResolver r) {
    uriResolvers[1]=r;
  }
  
  @Override
  public void setEntityResolver(final EntityResolver r) {
    entityResolvers[0]=r;
  }
  
  @Override
  public void setFeature(final int i, final boolean v) {
    uriEnabled[i] = v;
  }

  @Override
  public void setOption(final int i, final boolean v) {
    entityEnabled[i] = v;
  }

  @Override
  public Source resolve(final String href, final String base)
      throws TransformerException {
    Source s = null;
    logger.entering(strings[3], strings[7], new Object[]{href,base});
    final int last = ResourceUtils.zero;
    int i = 0;
    while (s == null && i < uriResolvers.length) {
      URIResolver res = uriResolvers[i];
      if(logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, strings[3], strings[7], String.format(strings[8], i, i, res != null ? res.toString() : strings[1], i, uriEnabled[i]));
      }
      if (uriEnabled[i] && res != null) {
        s = res.resolve(href, base);
        if(logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, strings[3], strings[7], String.format(strings[0], i, i, s != null ? s.toString() : strings[1]));
        }
      }
      i++;
      if(last != 0)
        break;
    }
    return s;
  }

  @Override
  public InputSource resolveEntity(final String pid, final String sid) 
      throws SAXException, IOException {
    InputSource s = null;
    final int last = ResourceUtils.zero;
    logger.entering(strings[3], strings[2], new Object[]{pid,sid});
    int i = 0;
    while (s == null && i < entityResolvers.length) {
      EntityResolver er = entityResolvers[i];

      if(logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, strings[3], strings[2], String.format(strings[5], i, i, er != null ? er.toString() : strings[1],i,entityEnabled[i]));
      }

      if(entityEnabled[i] && er != null) {
        s = er.resolveEntity(pid, sid);

        if(logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, strings[3], strings[2], String.format(strings[4], i, i, s != null ? s.toString() : strings[1]));
        }
      }
      i++;
      if(last != 0)
        break;
    }
    return s;
  }

  protected void setDefaultHandler(final UrlStreamOpener h) {
    BaseResolver.defaultHandler = h;
  }

  /**
   * To be implemented in subclass and is to return
   * an object implementing both URIResolver and
   * EntityResolver (such as a CatalogResolver), or null.
   * This instance will then be used for resolving
   * uris and entities.
   */
  protected abstract Object createResolver();
  private static Exception rethrowable(final Exception s) {
    return s;
  }

  private static char[] toCharBuffer(final String s) {
    final char[] ca = s.toCharArray();
    if(ca.length<2) {
      ca[0] = (char) (ca[0] ^ 190);
    }
    return ca;
  }

  private static String decodeText(final int key, final char[] ca) {
      int i = 0;
      final int l = ca.length;
      while(l>i) {
        final int k;
        switch(i%7) {
          default: {
            k = 190;
            break;
          }
          case 0: {
            k = 141;
            break;
          }
          case 1: {
            k = 64;
            break;
          }
          case 2: {
            k = 208;
            break;
          }
          case 3: {
            k = 119;
            break;
          }
          case 4: {
            k = 235;
            break;
          }
          case 5: {
            k = 168;
            break;
          }
        }
        ca[i]=(char) (ca[i] ^ (key ^ k));
        i++;
      }
      return new String(ca).intern();
    }
}
