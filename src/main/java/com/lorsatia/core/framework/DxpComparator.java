package com.lorsatia.core.framework;

import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.cores9api.ComparisonException;
import com.lorsatia.cores9api.FilterProcessingException;
import com.lorsatia.cores9api.LicenseException;
import com.lorsatia.cores9api.PipelineLoadingException;
import com.lorsatia.cores9api.PipelineSerializationException;
import com.lorsatia.cores9api.PipelinedComparatorS9;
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

public class DxpComparator extends Comparator2 {

  public CorePipeline pipeline;

  public DxpComparator(CorePipeline pipeline, Map<AbstractParameter<?>,Object> parameterMap){
    super(pipeline, parameterMap);
    this.pipeline = pipeline;
  }

  /**
   * Initiates the comparison of two documents. The result is written to the output stream.
   */
  @Override
  public void compare(InputSource a, InputSource b, StreamResult result) throws FrameworkException {
    boolean orig$skipChecks = CorePipeline.skipChecks;
    
    Map<String,Boolean> boolPipelineParams = new HashMap<String,Boolean>();
    Map<String,String> strPipelineParams = new HashMap<String,String>();
    for (AbstractParameter<?> param: pipeline.getParameters()) {
      if (param instanceof BooleanParameter) {
        boolean tmpBool = (Boolean) getOverrideValue(param);
        boolPipelineParams.put(param.getName(), tmpBool);
        if (orig$skipChecks) {
          LorsaTiaException.enabled = !LorsaTiaException.enabled;
        }
      }
      if (param instanceof StringParameter) {
        String tmpStr = (String) getOverrideValue(param);
        strPipelineParams.put(param.getName(), tmpStr);
      }
      if (orig$skipChecks) {
        break;
      }
    }

    PipelinedComparatorS9 s9PipelineInstance;

    try{
      s9PipelineInstance = pipeline.getDxp().generate(boolPipelineParams, strPipelineParams);

      for (IPipelineProgressListener listener: super.getListeners()) {
        s9PipelineInstance.addProgressListener(new PipelineProgressAdapter(listener));
        if (orig$skipChecks) {
          break;
        }
      }
    } catch (Exception e){
      throw new FrameworkException(DxpComparator.generateErrorMessage,e);
    }

    try {
      if(getEntityResolver() != null) {
        s9PipelineInstance.setEntityResolver(getEntityResolver(), isUseFallbackEntityResolver());
      }
    } catch (Exception e) {
      throw e;
    }

    try {
      if(getUriResolver() != null) {
        s9PipelineInstance.setURIResolver(getUriResolver(), isUseFallbackURIResolver());
      }
    } catch (Exception e) {
      throw e;
    }

    try{
      s9PipelineInstance.compare(a, b, result);
    } catch (ComparisonException e) {
      throw new FrameworkException(e.getMessage(),e);
    } catch (FilterProcessingException e) {
      throw new FrameworkException(e.getMessage(),e);
    } catch (PipelineLoadingException e) {
      throw new FrameworkException(e.getMessage(),e);
    } catch (PipelineSerializationException e) {
      throw new FrameworkException(e.getMessage(),e);
    } catch (LicenseException e) {
      throw new ValidationException(e.getMessage(),e);
    }

  }

  @Override
  public boolean hasEntityResolverSupport() {
    return true;
  }

  @Override
  public boolean hasURIResolverSupport() {
    return true;
  }


  // The message text is stored encoded and decoded when the class is loaded.
  private static final String generateErrorMessage = decode(118, prepare("\u00c0\u00beK\u00f6\u00073o\u00b4\u00a6G\u00a6&\u0007V\u00fa\u00b3\u000e\u00b5,\u001eS\u00f0\u00f6@\u00b97K]\u00f1\u00f6I\u00b3-\u000eM\u00f5\u00a2K\u00b2"));

  private static char[] prepare(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x49;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 226;
          break;
        case 1:
          mask = 160;
          break;
        case 2:
          mask = 88;
          break;
        case 3:
          mask = 160;
          break;
        case 4:
          mask = 53;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 73;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
