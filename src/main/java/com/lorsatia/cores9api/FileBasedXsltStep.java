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
    String packed = "\u0084\u008d;g|\u008fQ\u00d7\u00c9~!4\u001b\u00e0\u00cenmw\u00dd\u001f\u00cc\u00d5;sv\u009c\u0015\u0083\u00d2ox\u007f\u0098\u0002\u00cb\u00c4~u3\u00da\u001e\u00e0\u00cenmw\u00dd\u001f\u00cc\u00d5;ev\u009e\u0003\u00da\u00d1o!`\u0089\u0008\u00cf\u00c4hiv\u0098\u0005\u0083\u0086\u001e\u00e0\u00cenmw\u00dd\u001f\u00cc\u00d5;b|\u0090\u0001\u00ca\u00cd~!`\u0089\u0008\u00cf\u00c4hiv\u0098\u0005\u0083\u0086*\u00e0\u00cenmw\u00dd\u001f\u00cc\u00d5;ba\u0098\u0010\u00d7\u00c4;`3\u008d\u0010\u00d1\u00d2~s3\u009b\u001e\u00d1\u0081huj\u0091\u0014\u00d0\u00c9~dg\u00ddV";
    int packedLength = "\u0084\u008d;g|\u008fQ\u00d7\u00c9~!4\u001b\u00e0\u00cenmw\u00dd\u001f\u00cc\u00d5;sv\u009c\u0015\u0083\u00d2ox\u007f\u0098\u0002\u00cb\u00c4~u3\u00da\u001e\u00e0\u00cenmw\u00dd\u001f\u00cc\u00d5;ev\u009e\u0003\u00da\u00d1o!`\u0089\u0008\u00cf\u00c4hiv\u0098\u0005\u0083\u0086\u001e\u00e0\u00cenmw\u00dd\u001f\u00cc\u00d5;b|\u0090\u0001\u00ca\u00cd~!`\u0089\u0008\u00cf\u00c4hiv\u0098\u0005\u0083\u0086*\u00e0\u00cenmw\u00dd\u001f\u00cc\u00d5;ba\u0098\u0010\u00d7\u00c4;`3\u008d\u0010\u00d1\u00d2~s3\u009b\u001e\u00d1\u0081huj\u0091\u0014\u00d0\u00c9~dg\u00ddV".length();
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
            packed = "SV\u00bf\u00a2\u00a1Z\u000bSV\u00aa\u00b9\u00b6\n\u00d2\u001c\u0013\u00ec\u00f1";
            packedLength = "SV\u00bf\u00a2\u00a1Z\u000bSV\u00aa\u00b9\u00b6\n\u00d2\u001c\u0013\u00ec\u00f1".length();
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
    this.stepSource = xsltStepFile.toURI().toString();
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
