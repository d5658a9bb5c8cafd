package com.lorsatia.cores9api;

import com.lorsatia.core.FilterConfigurationException;
import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.cores9api.support.ErrorCollector;
import com.lorsatia.resources.EncryptedStreams;
import com.lorsatia.resources.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XsltCompiler;

import org.xml.sax.InputSource;

class FileBasedXsltStep extends XsltStep {

  private static final String[] MESSAGES;

  // Decodes the message fragments used when reporting configuration errors.
  static {
    String[] decoded = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\f';
    int index = -1;
    outer: while (true) {
      int key = 157;
      index++;
      String chunk = packed.substring(index, index + chunkLength);
      int pass = -1;
      while (true) {
        String value = decode(key, prepare(chunk));
        switch (pass) {
          case 0:
            decoded[count++] = value;
            if ((index += chunkLength) < packedLength) {
              chunkLength = packed.charAt(index);
              break;
            }
            MESSAGES = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((index += chunkLength) < packedLength) {
              chunkLength = packed.charAt(index);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            index = -1;
            break;
        }
        key = 74;
        index++;
        chunk = packed.substring(index, index + chunkLength);
        pass = 0;
      }
    }
  }

  FileBasedXsltStep(File xsltStepFile, String stepName, Processor processor, URIResolver resolverOrNull)
      throws FilterConfigurationException, IllegalArgumentException {

    validateName(stepName);
    this.stepName = stepName;
    this.stepLabel = xsltStepFile.toURI().toString();
    this.processor = processor;
    if (resolverOrNull != null) {
      uriResolver = resolverOrNull;
    }

    String systemId = ResourceUtils.fileToUrlString(xsltStepFile);
    InputStream decryptedStream = null;
    try {
      decryptedStream = EncryptedStreams.openDecryptedFile(xsltStepFile);
    } catch (GeneralSecurityException e) {
      throw new FilterConfigurationException(MESSAGES[2] + systemId
          + MESSAGES[6] + stepName + MESSAGES[5], e, systemId);
    } catch (IOException e) {
      throw new FilterConfigurationException(MESSAGES[1] + systemId
          + MESSAGES[6] + stepName + MESSAGES[5], e, systemId);
    }
    Source xsltSource;
    try {
      InputSource inputSource = new InputSource(decryptedStream);
      inputSource.setSystemId(systemId);
      xsltSource = ResourceUtils.createAugmentedSource(inputSource);
    } catch (ParserInstantiationException e) {
      throw new FilterConfigurationException(MESSAGES[4] + systemId
          + MESSAGES[6] + stepName + MESSAGES[5], e, systemId);
    }
    XsltCompiler compiler = this.processor.newXsltCompiler();
    ErrorCollector errorListener = new ErrorCollector();
    compiler.setErrorListener(errorListener);
    compiler.setURIResolver(this.uriResolver);
    try {
      executable = compiler.compile(xsltSource);
    } catch (SaxonApiException e) {
      throw new FilterConfigurationException(MESSAGES[3] + systemId
          + MESSAGES[0] + stepName + MESSAGES[5], errorListener.getError(), systemId);
    }
    registerGlobalParameters();
    transformer = executable.load();
    applyParameterDefaults();
  }

  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xec;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 62;
          break;
        case 1:
          mask = 60;
          break;
        case 2:
          mask = 134;
          break;
        case 3:
          mask = 156;
          break;
        case 4:
          mask = 142;
          break;
        case 5:
          mask = 96;
          break;
        default:
          mask = 236;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
