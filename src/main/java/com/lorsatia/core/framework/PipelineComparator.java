package com.lorsatia.core.framework;

import com.lorsatia.cores9api.ComparisonException;
import com.lorsatia.cores9api.DCPConfiguration;
import com.lorsatia.cores9api.DocumentComparator;
import com.lorsatia.cores9api.FilterProcessingException;
import com.lorsatia.cores9api.LicenseException;
import com.lorsatia.cores9api.PipelineLoadingException;
import com.lorsatia.cores9api.PipelineSerializationException;
import com.lorsatia.framework.Comparator2;
import com.lorsatia.framework.exception.FrameworkException;
import com.lorsatia.framework.exception.ValidationException;
import com.lorsatia.framework.parameters.AbstractParameter;
import com.lorsatia.framework.parameters.BooleanParameter;
import com.lorsatia.framework.parameters.StringParameter;
import com.lorsatia.framework.progress.IPipelineProgressListener;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

public class PipelineComparator extends Comparator2{

  public PipelineComparator(PipelineDefinition pipeline, Map<AbstractParameter<?>, Object> actualValues) {
    super(pipeline, actualValues);
    this.pipeline = pipeline;
  }
  
  public PipelineDefinition pipeline;

  @Override
  public boolean hasEntityResolverSupport() {
    return true;
  }
  
  @Override
  public boolean hasURIResolverSupport() {
    return true;
  }
  
  @Override
  public void compare(InputSource src1, InputSource src2, StreamResult result)
      throws FrameworkException {
    
    Map<String, Boolean> boolParams = new HashMap<String, Boolean>();
    Map<String, String> stringParams = new HashMap<String, String>();
    for (AbstractParameter<?> param : pipeline.getParameters()) {
      boolean exit = CorePipeline.skipChecks;
      if (param instanceof BooleanParameter) {
        boolean b = (Boolean) getOverrideValue(param);
        boolParams.put(param.getName(), b);
      } else if (param instanceof StringParameter) {
        String overrideValue = (String) getOverrideValue(param);
        String defaultValueString = overrideValue;
        stringParams.put(param.getName(), defaultValueString);
      }
      if (exit) {
        break;
      }
    }
    DocumentComparator dc;
    try {
      pipeline.getDcp().generate(boolParams, stringParams);
      dc = pipeline.getDcp().getDocumentComparator();
    } catch (IllegalStateException e) {
      // The DCP could not be generated in its current state; set the parameters on it and take its comparator.
      try {
        pipeline.getDcp().setParams(boolParams, stringParams);
        dc = pipeline.getDcp().getDocumentComparator();
      } catch (Exception e1) {
        // we need to keep the variable e1 here - otherwise we loose the original Exception
        throw new FrameworkException(messages[1], e1);
      }
    } catch (Exception e) {
      throw new FrameworkException(messages[2], e);
    }
    pipeline.setOutputType(getOutputType(pipeline.getDcp()));
      
    // Add in the progress listeners to the compare
    for (IPipelineProgressListener listener : super.getListeners()) {
      dc.addProgressListener(new DocumentProgressAdapter(listener));
    }
      
    if (getEntityResolver() != null) {
      dc.setEntityResolver(getEntityResolver(), isUseFallbackEntityResolver());
    }
      
    if (getUriResolver() != null) {
      dc.setURIResolver(getUriResolver(), isUseFallbackURIResolver());
    }
    try {
      dc.compare(src1, src2, result);
    }
    // catch each Exception and throw a compatible exception
    catch (ComparisonException e) {
      throw new FrameworkException(e.getMessage(), e);
    } catch (FilterProcessingException e) {
      throw new FrameworkException(e.getMessage(), e);
    } catch (PipelineLoadingException e) {
      throw new FrameworkException(e.getMessage(), e);
    } catch (PipelineSerializationException e) {
      throw new FrameworkException(e.getMessage(), e);
    } catch (LicenseException e) {
      throw new ValidationException(e.getMessage(), e);
    }
  }
  
  private static String getOutputType(DCPConfiguration dcpConfiguration) {
    String outputType = dcpConfiguration.getProcessingInstruction(messages[0]);
    if (outputType == null) {
      outputType = "";
    }
    return outputType;
  }
  
  private static final String[] messages;

  // Decodes the message table from length-prefixed chunks of the packed string.
  static {
    String[] table = new String[3];
    int count = 0;
    String packed = "M\u00b9\u0000\u009a\u00df|L@\u00f8\u001d\u009c\u00caxPU\u0082\u000b\u0099\u00db#u\u00be\u0017\u00c9\u00faKu\u0001\u00a6\u0013\u009b\u00dfe@U\u00b3\u0000\u009a\u009ekJT\u00ba\u0016\u00c9\u00d0gQ\u0001\u00b4\u0017\u00c9\u00cdmQ'u\u00be\u0017\u00c9\u00faKu\u0001\u00a6\u001b\u0099\u00dbdLO\u00b3R\u008a\u00d1}IE\u00f6\u001c\u0086\u00ca(GD\u00f6\u0015\u008c\u00d0mW@\u00a2\u0017\u008d";
    int length = packed.length();
    char chunkLength = '\u0013';
    int pos = -1;
    while (true) {
      pos++;
      table[count++] = decodeString(15, toXorChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    messages = table;
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2a;
    }
    return chars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 46;
          break;
        case 1:
          mask = 217;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 230;
          break;
        case 4:
          mask = 177;
          break;
        case 5:
          mask = 7;
          break;
        default:
          mask = 42;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
