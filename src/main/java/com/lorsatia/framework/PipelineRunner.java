package com.lorsatia.framework;

import com.lorsatia.framework.parameters.AbstractEnumParameter;
import com.lorsatia.framework.parameters.AbstractParameter;
import com.lorsatia.framework.parameters.BooleanParameter;
import com.lorsatia.framework.parameters.EnumOption;
import com.lorsatia.framework.parameters.StringParameter;
import com.lorsatia.framework.progress.IPipelineProgressListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.URIResolver;

import org.xml.sax.EntityResolver;

public abstract class PipelineRunner {

  private Pipeline pipeline = null;
  private Map<AbstractParameter<?>, Object> overrides = null;
  private List<IPipelineProgressListener> listeners = new ArrayList<IPipelineProgressListener>();
  private EntityResolver entityResolver;
  private URIResolver uriResolver;
  private boolean useFallbackURIResolver;
  private boolean useFallbackEntityResolver;

  protected PipelineRunner(Pipeline pipeline, Map<AbstractParameter<?>, Object> overrides) {
    this.pipeline  = pipeline;
    this.overrides = overrides;
  }
  
  public Pipeline getPipeline() {
    return pipeline;
  }
  protected void setPipeline(Pipeline pipeline) {
    this.pipeline = pipeline;
  }

  public  Map<AbstractParameter<?>, Object> getOverrides() {
    return overrides;
  }
  public void setOverrides(Map<AbstractParameter<?>, Object> overrides) {
    this.overrides = overrides;
  }

  protected void applyOverrides(Object runner) {
    try {
      for (AbstractParameter<?> p: pipeline.getParameters()) {
        if (p instanceof StringParameter) {
          String value = (String)getOverrideValue(p);
          p.getSetMethod().invoke(runner, value);
        }
        else if (p instanceof BooleanParameter) {
          boolean value = (Boolean)getOverrideValue(p);
          p.getSetMethod().invoke(runner, value);
        }
        else if (p instanceof AbstractEnumParameter<?>) {
          Object value = getOverrideValue(p);
          if (value instanceof EnumOption) {
            value = ((EnumOption)value).getValue();
          }
          p.getSetMethod().invoke(runner, value);
        }
      }
    }
    catch (IllegalArgumentException iae) {
      throw new Error(errorMessages[0], iae);
    }
    catch (IllegalAccessException e) {
      throw new Error(errorMessages[0], e);
    }
    catch (InvocationTargetException e) {
      throw new Error(errorMessages[0], e);
    }
  }
  
  protected Object getOverrideValue(AbstractParameter<?> parameter) {
    Object value = null;
    try {
      if (this.overrides.containsKey(parameter)) {
        value = this.overrides.get(parameter);
      }
      else {
        // set to default;
        value = parameter.getDefaultValue();
      }
      return value;
    }
    catch (IllegalArgumentException e) {
      throw wrapException(e);
    }
  }

  public void addPipelineProgressListener(IPipelineProgressListener listener){
    this.listeners.add(listener);
  }
  public void removePipelineProgressListener(IPipelineProgressListener listener){
    this.listeners.remove(listener);
  }
  public List<IPipelineProgressListener> getListeners() {
    return listeners;
  }
  
  public abstract boolean hasEntityResolverSupport();
  public abstract boolean hasURIResolverSupport();
  
  public void setEntityResolver(EntityResolver resolver, boolean useFallback){
    if(hasEntityResolverSupport()){
      this.entityResolver = resolver;
      this.useFallbackEntityResolver = useFallback;
    }
    else{
      throw new UnsupportedOperationException();
    }
  }
  public EntityResolver getEntityResolver() {
    return this.entityResolver;
  }
  public boolean isUseFallbackEntityResolver(){
    return useFallbackEntityResolver;
  }
  
  public void setURIResolver(URIResolver resolver, boolean useFallback){
    if(hasURIResolverSupport()){
      this.uriResolver = resolver;
      this.useFallbackURIResolver = useFallback;
    }
    else{
      throw new UnsupportedOperationException(errorMessages[1]);
    }
  }
  public URIResolver getUriResolver() {
    return this.uriResolver;
  }

  public boolean isUseFallbackURIResolver() {
    return useFallbackURIResolver;
  }
 
    
  private static IllegalArgumentException wrapException(IllegalArgumentException iae) {
    return iae;
  }
  
  private static final String[] errorMessages;
  static {
    // Encoded messages are stored as length-prefixed chunks
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "\u00e2\u00fe.@5\u00f7\u008f\u00d2\u00fa4\u000e;\u00a3\u00df\u00c0\u00ed!C?\u00f7\u00ca\u00d3\u00bf6O6\u00f6\u00ca\u008f,\u00f5\u00f7)]z\u00f3\u00c6\u00d1\u00fa,G4\u00e6\u008f\u00c5\u00f0%]z\u00ed\u00c0\u00d5\u00bf3[*\u00f3\u00c0\u00d3\u00eb`{\u0008\u00ca\u008f\u00d3\u00fa3A6\u00f5\u00ca\u00d3\u00ec";
    int length = encoded.length();
    char chunkLength = '\u001d';
    int pos = -1;
    while (true) {
      pos++;
      String part = decode(69, toChars(encoded.substring(pos, pos + chunkLength)));
      decoded[count++] = part;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    errorMessages = decoded;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xea;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 228;
          break;
        case 1:
          mask = 218;
          break;
        case 2:
          mask = 5;
          break;
        case 3:
          mask = 107;
          break;
        case 4:
          mask = 31;
          break;
        case 5:
          mask = 198;
          break;
        default:
          mask = 234;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
