package com.lorsatia.cores9api;

import com.lorsatia.resources.TextUtils;
import com.lorsatia.core.FilterConfigurationException;
import com.lorsatia.core.FilterParameterizationException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import net.sf.saxon.pattern.NodeKindTest;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.OccurrenceIndicator;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathExecutable;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.type.AnyItemType;
import net.sf.saxon.type.BuiltInAtomicType;

/**
 * This class is used to define a step within a filter pipeline.
 */
public abstract class FilterStep {
  private boolean enabled = true;
  private XPathExecutable condition = null;
  protected Processor processor;
  protected String stepName, stepSource, namePattern;
  protected URIResolver uriResolver;
  protected Map<String, FilterParameter> parameters;
  
  FilterStep() {
    namePattern = messages[9];
    parameters = new HashMap<String, FilterParameter>();
    uriResolver = new URIResolver() {
      @Override
    public Source resolve(String href, String base) throws TransformerException {
        return null;
      }
    };
  }

  /**
   * Determines if the filter step should be applied during pipeline execution. 
   * Each pipeline step is initially 'enabled'.
   * 
   * @return true if this step should be applied.
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * <p>
   * Enables (if true) or disables (if false) this filter step. If a step is enabled it will be
   * applied during pipeline execution. 
   * </p>
   * 
   * @param b specifying whether to enable (if true) or disable (if false) this pipeline step.
   */
  public void setEnabled(boolean b) {
    enabled = b;
  }

  /**
   * Gets the {@code Set} of names of parameters accepted by this filter step.
   *  
   * @return the set of names.
   */
  public Set<String> getParameterNames() {
      return new HashSet<String>(parameters.keySet());
  }
  
  /**
   * Sets the named parameter to the value provided.
   * @param name of the parameter.
   * @param value to be provided by the caller. It must be a value of the appropriate type
   *   that can be processed for the named parameter.
   * @throws IllegalArgumentException if the name or value are invalid.
   * @throws FilterParameterizationException if the filter was invalidly parameterized
   */
  public abstract void setParameterValue(String name, Object value)
  throws IllegalArgumentException, FilterParameterizationException;

  /**
   * Gets the value of the named parameter, or its default value if no value was set. 
   * @param name of the parameter.
   * @return parameter's value.
   * @throws IllegalArgumentException if the name parameter is null.
   * @throws FilterParameterizationException if there is no parameter with that name
   */
  public Object getParameterValue(String name)
  throws IllegalArgumentException, FilterParameterizationException {
      FilterParameter param = lookupParameter(name);
      return (param.isValueSet() ? param.getValue() : param.getDefaultValue());
  }

  /**
   * Gets the type of the named parameter.
   * 
   * @param name of the parameter for which the type is requested.
   * @return parameter type.
   * @throws IllegalArgumentException if the name parameter is null.
   * @throws FilterParameterizationException if there is no parameter with that name
   */
  public Class<?> getParameterType(String name)
      throws IllegalArgumentException, FilterParameterizationException {
    return lookupParameter(name).getType();
  }
  
  /**
   * The XPath type name of the given parameter. This applies to xpath attributes.
   * For other parameters the canonical name of the parameter's Java type is returned.
   * 
   * @param name of the parameter
   * @return xpath type name of parameter or canonical name of its Java type
   * @throws IllegalArgumentException if the name parameter is null
   * @throws FilterParameterizationException if there is no parameter with that name
   */
  public String getParameterTypeName(String name) throws IllegalArgumentException, FilterParameterizationException {
      FilterParameter param = lookupParameter(name);
      if (param.getType() == BuiltInAtomicType.class) {
        return ((BuiltInAtomicType)param.itemType.getUnderlyingItemType()).getDisplayName();
      } else if (param.getType() == NodeKindTest.class) {
        return param.itemType.getUnderlyingItemType().toString();
      } else if (param.getType() == AnyItemType.class) {
        return param.itemType.getUnderlyingItemType().toString();
      } else {
        return param.getType().getCanonicalName(); 
      }
  }
  
  class FilterParameter {
    private Class<?> type;
    private ItemType itemType;
    private Object value = null;
    private OccurrenceIndicator occurrence = OccurrenceIndicator.ONE;
    private boolean valueSet = false;
    private Object defaultValue = null;
    
    FilterParameter(Class<?> type) {
      this.type = type;
    }
    
    FilterParameter(ItemType itemType, OccurrenceIndicator occurrence) {
      this.type = itemType.getUnderlyingItemType().getClass();
      this.itemType = itemType;
      this.occurrence = occurrence;
    }
    
    void setValue(Object value) {
      this.value = value;
      valueSet = true;
    }
    
    Object getValue() { return value; }
    Class<?> getType() { return type; }
    ItemType getItemType() { return itemType; }
    
    Object getDefaultValue() { return defaultValue; }
    
    void setDefaultValue(Object defaultValue) { this.defaultValue = defaultValue; }
    
    boolean isValueSet() { return valueSet; }
  }
  

  final XdmNode applyFilter(XdmNode input) throws FilterProcessingSingleException {
    if (!enabled) { return input; }
    // if there is no condition, trivially true
    if (!this.conditionHolds(input)) { return input; }
    return applyFilterStep(input, null, null);
  }
  
  boolean conditionHolds(XdmNode input) throws FilterProcessingSingleException {
    if (condition == null) { return true; }
    try {
      XPathSelector selector = condition.load();
      selector.setContextItem(input);
      return selector.effectiveBooleanValue();
    } catch (SaxonApiException e) {
      throw new FilterProcessingSingleException(messages[6] + stepName + messages[2], e, null, -1, stepSource);
    }
  }

  abstract XdmNode applyFilterStep(XdmNode input, PipelineLocationEntry location, 
      Iterable<PipelineProgressListener> listeners) throws FilterProcessingSingleException;
  
  void setCondition(XPathExecutable condition ) {
    this.condition = condition;
  }
  
  void compileCondition(String condition) throws FilterConfigurationException {
    if (TextUtils.isNotBlank(condition)) {
      try {
        XPathCompiler xpathCompiler = processor.newXPathCompiler();
        this.condition = xpathCompiler.compile(condition);
      } catch (SaxonApiException e) {
        throw new  FilterConfigurationException(messages[3] + condition + messages[1] + stepName + messages[2], e, stepSource);
      }
    } else {
      this.condition = null;
    }
  }
  
  protected void validateName(String name) throws IllegalArgumentException {
    if (null == name) {
      throw new IllegalArgumentException(messages[8]);
    }
    
    if (!Pattern.matches(namePattern, name)) {
      throw new IllegalArgumentException(messages[10] + name + messages[4] + namePattern + "");
    }
  }
  

  protected void checkParameterExists(String name, boolean fixCase) 
  throws IllegalArgumentException, FilterParameterizationException {
    if (name == null) {
      throw new IllegalArgumentException(messages[0]);
    }
    
    String upCaseName = fixCase ? name.substring(0,1).toUpperCase() + name.substring(1) : name;
    
    if (!(parameters.containsKey(name) || (fixCase && parameters.containsKey(upCaseName)))){
      throw new FilterParameterizationException(messages[7] + name+messages[5], name);
    }
  }

  protected Processor getProcessor() {
    return this.processor;
  }
  
  
  
  /**
   * Gets the name of this instance of the filter
   * @return name
   */
  public String getStepName() {
    return this.stepName;
  }

  /**
   * Gets the source URI of the file that specified the filter
   * @return URI string
   */
  public String getStepSource() {
    return this.stepSource;
  }
  
  /**
   * Gets the object that implements this filter.
   * 
   * @return java object
   */
  public abstract Object getUnderlyingFilter();
  
  private FilterParameter lookupParameter(String name) throws FilterParameterizationException, IllegalArgumentException {
      boolean fixParamNameCase = (this instanceof XMLFilterImplStep);
      checkParameterExists(name, fixParamNameCase);
      FilterParameter param = parameters.get(name);
      if (param == null && fixParamNameCase) {
          // This must be a valid name since it survived check above
          String upcaseName = name.substring(0,1).toUpperCase() + name.substring(1);
          param = parameters.get(upcaseName);
      }
      return param;
  }

  public static boolean initialised;

  private static final String[] messages;

  // Decodes the packed message table
  static {
    String[] decoded = new String[11];
    int count = 0;
    initialised = false;
    String packed = "61+\u00e4\u00af\u0014\u00fb\u0007y!\u00a2\u00e1\u0014\u00b6\u00040\"\u00b0\u00a4\u0007\u00b6\u00128<\u00a5\u00ac\u0010\u00e2\u0007+n\u00a9\u00b4\u0006\u00e2B;+\u00e4\u00b2\u0010\u00e2L\u0012Ey'\u00aa\u00e1\u0013\u00ff\u000e-+\u00b6\u00e1\u0006\u00e2\u0007)n\u00e3\u0002Ew!!6;\u00a8\u00a5U\u00f8\r-n\u00a7\u00ae\u0018\u00e6\u000b5+\u00e4\u00b5\u001d\u00f3B:!\u00aa\u00a5\u001c\u00e2\u000b6 \u00e4\u00e6\u001dEy*\u00ab\u00a4\u0006\u00b6\u000c6:\u00e4\u00ac\u0014\u00e2\u00011n\u00b0\u00a9\u0010\u00b6\u00128:\u00b0\u00a4\u0007\u00f8B\u001fEy'\u00b7\u00e1\u001e\u00f8\r. \u00e4\u00b5\u001a\u00b6\u00161'\u00b7\u00e1\u0013\u00ff\u000e-+\u00b6\u00e1\u0006\u00e2\u0007)`1!6;\u00a8\u00a5U\u00f8\r-n\u00a1\u00b7\u0014\u00fa\u00178:\u00a1\u00e1\u0001\u00fe\u0007y-\u00ab\u00af\u0011\u00ff\u00160!\u00aa\u00e1\u001a\u00f0B?'\u00a8\u00b5\u0010\u00e4B*:\u00a1\u00b1U\u00b1\u0014,6n\u00b4\u00a0\u0007\u00f7\u000f<:\u00a1\u00b3U\u00f8\u00034+\u00a0\u00e1R$#y(\u00ad\u00ad\u0001\u00f3\u0010y=\u00b0\u00a4\u0005\u00b6\u000c8#\u00a1\u00e1\u0018\u00e3\u0011-n\u00aa\u00ae\u0001\u00b6\u0000<n\u00aa\u00b4\u0019\u00faL";
    int packedLength = "61+\u00e4\u00af\u0014\u00fb\u0007y!\u00a2\u00e1\u0014\u00b6\u00040\"\u00b0\u00a4\u0007\u00b6\u00128<\u00a5\u00ac\u0010\u00e2\u0007+n\u00a9\u00b4\u0006\u00e2B;+\u00e4\u00b2\u0010\u00e2L\u0012Ey'\u00aa\u00e1\u0013\u00ff\u000e-+\u00b6\u00e1\u0006\u00e2\u0007)n\u00e3\u0002Ew!!6;\u00a8\u00a5U\u00f8\r-n\u00a7\u00ae\u0018\u00e6\u000b5+\u00e4\u00b5\u001d\u00f3B:!\u00aa\u00a5\u001c\u00e2\u000b6 \u00e4\u00e6\u001dEy*\u00ab\u00a4\u0006\u00b6\u000c6:\u00e4\u00ac\u0014\u00e2\u00011n\u00b0\u00a9\u0010\u00b6\u00128:\u00b0\u00a4\u0007\u00f8B\u001fEy'\u00b7\u00e1\u001e\u00f8\r. \u00e4\u00b5\u001a\u00b6\u00161'\u00b7\u00e1\u0013\u00ff\u000e-+\u00b6\u00e1\u0006\u00e2\u0007)`1!6;\u00a8\u00a5U\u00f8\r-n\u00a1\u00b7\u0014\u00fa\u00178:\u00a1\u00e1\u0001\u00fe\u0007y-\u00ab\u00af\u0011\u00ff\u00160!\u00aa\u00e1\u001a\u00f0B?'\u00a8\u00b5\u0010\u00e4B*:\u00a1\u00b1U\u00b1\u0014,6n\u00b4\u00a0\u0007\u00f7\u000f<:\u00a1\u00b3U\u00f8\u00034+\u00a0\u00e1R$#y(\u00ad\u00ad\u0001\u00f3\u0010y=\u00b0\u00a4\u0005\u00b6\u000c8#\u00a1\u00e1\u0018\u00e3\u0011-n\u00aa\u00ae\u0001\u00b6\u0000<n\u00aa\u00b4\u0019\u00faL"
        .length();
    char chunkLength = '+';
    int position = -1;
    outer: while (true) {
      int key = 124;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      int pass = -1;
      while (true) {
        int currentPass = pass;
        String text = decode(key, toKeyChars(chunk));
        switch (pass) {
          case 0:
            decoded[count++] = text;
            if ((position += chunkLength) < packedLength) {
              chunkLength = packed.charAt(position);
              break;
            }
            messages = decoded;
            break outer;
          default:
            decoded[count++] = text;
            if ((position += chunkLength) < packedLength) {
              chunkLength = packed.charAt(position);
              continue outer;
            }
            packed = "\u00f7\u00d6\u00adPn\u0096\"\u00f3\u00ca\u00dbK\"\u00e19\u0081\u00ed\u00b0'6\u00e4v\u00f0\u00ba\u00dd \u001a\u00e5\u00f9\u00f6kc\u00d2<\u008c\u00f1\u00e9f{\u00de*\u008c\u00e4\u00f4o\u007f\u009b6\u00cd\u00fa\u00e5*(";
            packedLength = "\u00f7\u00d6\u00adPn\u0096\"\u00f3\u00ca\u00dbK\"\u00e19\u0081\u00ed\u00b0'6\u00e4v\u00f0\u00ba\u00dd \u001a\u00e5\u00f9\u00f6kc\u00d2<\u008c\u00f1\u00e9f{\u00de*\u008c\u00e4\u00f4o\u007f\u009b6\u00cd\u00fa\u00e5*("
                .length();
            chunkLength = '\u0019';
            position = -1;
            break;
        }
        key = 178;
        position++;
        chunk = packed.substring(position, position + chunkLength);
        pass = 0;
      }
    }
  }

  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xea;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    int length = chars.length;
    char[] buffer = chars;
    int currentKey = key;
    int index = 0;
    while (true) {
      int remaining = length;
      char[] bufferCopy = buffer;
      int keyCopy = currentKey;
      length = remaining;
      if (remaining <= index) {
        return new String(buffer).intern();
      }
      char[] target = buffer;
      int targetKey = currentKey;
      int targetIndex = index;
      char c = target[targetIndex];
      int mask;
      switch (index % 7) {
        case 0:
          mask = 30;
          break;
        case 1:
          mask = 37;
          break;
        case 2:
          mask = 50;
          break;
        case 3:
          mask = 184;
          break;
        case 4:
          mask = 189;
          break;
        case 5:
          mask = 9;
          break;
        default:
          mask = 234;
          break;
      }
      target[targetIndex] = (char) (c ^ (targetKey ^ mask));
      index++;
    }
  }
  
}
