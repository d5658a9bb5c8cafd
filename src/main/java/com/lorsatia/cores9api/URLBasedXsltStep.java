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
    stepLabel = transformerSource.toExternalForm();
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
    String packed = "";
    int packedLength = ""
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
            packed = "";
            packedLength = ""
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
