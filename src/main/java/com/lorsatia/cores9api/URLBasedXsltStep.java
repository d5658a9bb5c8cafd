package com.lorsatia.cores9api;

import com.lorsatia.factory.XmlFactoryLocator;
import com.lorsatia.core.FilterConfigurationException;
import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.cores9api.support.ErrorCollector;

import java.io.IOException;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XsltCompiler;

import org.xml.sax.InputSource;

class URLBasedXsltStep extends XsltStep {

  /**
   * Initializes the step. The transform is read and compiled at step
   * initialization time to avoid a late error in the pipeline.
   * 
   * @param transformerSource
   *          The URL of the transform
   * @param stepNameString
   *          The requested name
   * @param proc
   *          The processor used to compile the transform
   * @param uriRes
   *          The URI resolver, or null
   * @throws FilterConfigurationException
   *           if the transform cannot be read or compiled. */
  URLBasedXsltStep(URL transformerSource, String stepNameString, Processor proc,URIResolver uriRes)
      throws FilterConfigurationException, IllegalArgumentException {
    validateName (stepNameString);
    stepName = stepNameString;
    stepSource = transformerSource.toExternalForm();
    processor = proc;
    if (uriRes != null)
      uriResolver = uriRes;
    String sysId = transformerSource.toExternalForm();
    Source source = null;
    if (uriResolver != null) {
      try {
        source = uriResolver.resolve(sysId,"");
      } catch (TransformerException e) {
        throw new FilterConfigurationException(
          messages5[4]+sysId+messages5[6]+stepNameString+messages5[2], e, sysId);
      }
    }    
    if (source == null){
      InputSource src;
      try {
        src = new InputSource(transformerSource.openStream());
      } catch (IOException e) {
        throw new FilterConfigurationException(
          messages5[5]+sysId+messages5[6]+stepNameString+messages5[2], e, sysId);    
      }
      src.setSystemId(sysId);
      try {
        source = new SAXSource(XmlFactoryLocator.loadFactory().createXmlReader(), src);
      } catch (ParserInstantiationException e) {
        throw new FilterConfigurationException(
          messages5[1]+sysId+messages5[6]+stepNameString+messages5[2], e, sysId); 
      }
    }
    XsltCompiler compiler = proc.newXsltCompiler();
    ErrorCollector err = new ErrorCollector();
    compiler.setErrorListener(err);
    compiler.setURIResolver(uriResolver);
    try {
      executable = compiler.compile(source);
    } catch (SaxonApiException e) {
      throw new FilterConfigurationException(
          messages5[0]+sysId+messages5[3]+stepNameString+messages5[2], err.getError(), sysId);
    }
    registerGlobalParameters();    
    transformer = executable.load();
    applyParameterDefaults();
  }

  /*
   * Fragments of the error messages
   */
  static private final String[] messages5;

  // Decodes the message fragments
  static {
    String[] decoded = new String[7];
    int count = 0;
    String packed = "\u00b2\u001c\r\u00a2\u0088*\u0088\u009e\u0007X\u00ad\u0083g\u0096\u0098\u001f\u001d\u00ee\u0098b\u0083\u00d1++\u0082\u00cc-*\u00b2\u001c\r\u00a2\u0088*\u0088\u009e\u0007X\u00ad\u009eo\u0087\u0085\u0016X\u00af\u00ccz\u0087\u0083\u0000\u001d\u00bc\u00ccl\u0089\u0083S\u000b\u00ba\u0095f\u0083\u0082\u001b\u001d\u00ab\u0098*\u00c1\u0002\u00d6]\u0013\u00d6S\u001e\u00a1\u009e*\u0080\u0098\u001f\u000c\u00ab\u009e*\u0095\u0085\u0016\u0008\u00ee\u00cb\u001e\u00b2\u001c\r\u00a2\u0088*\u0088\u009e\u0007X\u00bc\u0089y\u0089\u009d\u0005\u001d\u00ee\u009f~\u009f\u009d\u0016\u000b\u00a6\u0089o\u0092\u00d1T";
    int packedLength = "\u00b2\u001c\r\u00a2\u0088*\u0088\u009e\u0007X\u00ad\u0083g\u0096\u0098\u001f\u001d\u00ee\u0098b\u0083\u00d1++\u0082\u00cc-*\u00b2\u001c\r\u00a2\u0088*\u0088\u009e\u0007X\u00ad\u009eo\u0087\u0085\u0016X\u00af\u00ccz\u0087\u0083\u0000\u001d\u00bc\u00ccl\u0089\u0083S\u000b\u00ba\u0095f\u0083\u0082\u001b\u001d\u00ab\u0098*\u00c1\u0002\u00d6]\u0013\u00d6S\u001e\u00a1\u009e*\u0080\u0098\u001f\u000c\u00ab\u009e*\u0095\u0085\u0016\u0008\u00ee\u00cb\u001e\u00b2\u001c\r\u00a2\u0088*\u0088\u009e\u0007X\u00bc\u0089y\u0089\u009d\u0005\u001d\u00ee\u009f~\u009f\u009d\u0016\u000b\u00a6\u0089o\u0092\u00d1T"
        .length();
    char chunkLength = '\u001b';
    int pos = -1;
    outer: while (true) {
      int key = 126;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int phase = -1;
      while (true) {
        String value = decrypt(key, toChars(chunk));
        switch (phase) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            messages5 = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "\u00e2L]\u00f2\u00d8z\u00d8\u00ceW\u0008\u00f1\u00cc?\u00d8\u0081W@\u00fb\u009c\u0002\u00e5\u00edw\u0008\u00b9\u0013\u0086\u0003N\u00f1\u00cez\u00d0\u00c8O\\\u00fb\u00cez\u00c5\u00d5FX\u00be\u009b";
            packedLength = "\u00e2L]\u00f2\u00d8z\u00d8\u00ceW\u0008\u00f1\u00cc?\u00d8\u0081W@\u00fb\u009c\u0002\u00e5\u00edw\u0008\u00b9\u0013\u0086\u0003N\u00f1\u00cez\u00d0\u00c8O\\\u00fb\u00cez\u00c5\u00d5FX\u00be\u009b"
                .length();
            chunkLength = '\u0019';
            pos = -1;
            break;
        }
        key = 46;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        phase = 0;
      }
    }
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x98;
    }
    return chars;
  }

  private static String decrypt(int key, char[] chars) {
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 143;
          break;
        case 1:
          mask = 13;
          break;
        case 2:
          mask = 6;
          break;
        case 3:
          mask = 176;
          break;
        case 4:
          mask = 146;
          break;
        case 5:
          mask = 116;
          break;
        default:
          mask = 152;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
