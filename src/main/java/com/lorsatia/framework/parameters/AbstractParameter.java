package com.lorsatia.framework.parameters;

import com.lorsatia.api.LorsaTiaException;

import java.lang.reflect.Method;

/** Base class for processor parameters, holding name, description, mode,
 *  type and the reflective getter and setter methods.
 *   */
public abstract class AbstractParameter<T> {
  
  private String name;  
  private String markedUpDescription;  
  private String description;
  private ParameterType mode;
  private Method setMethod;
  private Method getMethod;
  private Class<T> underlyingType;
  //Pipeline Stage group support   
  private String group;
  private String subGroup;

  /** Shared static flag read and toggled during construction. */
  public static boolean enabled;

  /**
   * Regular expressions removed from descriptions.
   */
  private static final String[] stripPatterns;

  // The patterns are decoded from one packed string; each part after the first is preceded by its length.
  static {
    String[] patterns = new String[3];
    int count = 0;
    String packed = "\u0008`\u0090\u0094\u0011\u0008-\u00dd\u0082\u00bb^\u00d6Hg\u008f\u00d6\u00baM\u00dbQ+\u00dc\u0007\u0008Y\u00bc\u0094\u0084\u0008\u0081";
    int length = packed.length();
    char partLength = '\u0004';
    int offset = -1;
    enabled = false;
    while (true) {
      offset++;
      patterns[count++] = decodeString(200, toKeyChars(packed.substring(offset, offset + partLength)));
      if ((offset += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(offset);
    }
    stripPatterns = patterns;
  }
  
  /** Constructs an AbstractParameter
   * @param  processorClass - The class of the processor
   * @param  inputMode - input/output mode 
   * @param  name - name of the parameter
   * @param  description - description of the parameter
   * @param  type - type of the parameter object
   * @param  getName - the name of the getter method
   * @param  setName -the name of the setter method 
   */
  public AbstractParameter(Class<?> processorClass,
                           ParameterType inputMode, 
                           String name, 
                           String description, 
                           Class<T> type, 
                           String getName, 
                           String setName) { 
    this.mode =  inputMode;
    boolean flag = enabled;
    this.name = name;
    this.description = cleanDescription(description);
    this.markedUpDescription = description;
    this.getMethod = (getName == null)? null : lookupGetMethod(processorClass, getName);
    setMethod = (setName == null)? null : lookupSetMethod(processorClass, setName, type);
    underlyingType = type;
    if (flag) {
      LorsaTiaException.enabled = !LorsaTiaException.enabled;
    }
   }

  /** Constructs an AbstractParameter with Pipeline Stage group support
   * @param  processorClass - The class of the processor
   * @param  inputMode - input/output mode
   * @param  name - name of the parameter
   * @param  description - description of the parameter
   * @param  type - type of the parameter object
   * @param  getName - the name of the getter method
   * @param  setName -the name of the setter method 
   * @param group - the parameter group
   * @param subGroup - the parameter sub-group
   */
  public AbstractParameter(Class<?> processorClass,
      ParameterType inputMode,
      String name,
      String description,
      Class<T> type,
      String getName,
      String setName,
      String group,
      String subGroup) {
    this(processorClass, inputMode, name, description, type, getName, setName);
    this.group = group;
    this.subGroup = subGroup;
  }
  
  /**  Return the mode.
   * @return the mode.
   */
  public ParameterType getMode() {
    return this.mode;
  }
  /**  Set the mode.
   * @param  inputMode  set the mode. 
   */
  public void setMode(ParameterType inputMode) {
    this.mode = inputMode;
  }

  /**Returns the name of the parameter. 
   * @return the name
   */
  public String getName() {
    return this.name;
  }

  /**
   * Set the name of the parameter.
   * @param newName the name to set.
   */
  public void setName(String newName) {
    this.name = newName;
  }

  /** Return description of the parameter.
   * @return the description
   */
  public String getDescription() {
    return this.description;
  }

  /** Set the description of the parameter.
   * @param  newDescription to set.
   */
  public void setDescription(String newDescription) {
     this.description = cleanDescription(newDescription);
  }

  /**
   * Removes every match of the strip patterns from a description.
   * @param description original description 
   * @return clean description
   */
  private String cleanDescription(String description) {
    description = description.replaceAll( stripPatterns[0],"");  
    description = description.replaceAll( stripPatterns[1],"");
    description = description.replaceAll( stripPatterns[2],"");
    return description;
  }
  
  /**
   * Returns the description as it was given, before cleaning. 
   * @return the marked up description of the parameter.
   */
  public String getMarkedUpDescription() {
    return this.markedUpDescription;
  }
  
  /** Sets a marked up version of the description.
   * @param markedDescription a description using markup syntax.
   */
  public void setMarkedUpDescription(String markedDescription) {
    this.markedUpDescription = markedDescription;
  }

  /**
   * Returns a java.lang.reflect Method object for the setter method.
   * @return Method for setter
   */
  public Method getSetMethod() {
    return this.setMethod;
  }

  /** Sets the set method.
   * @param  setMethod  representing the setter method.
   */  
  public void setSetMethod(Method setMethod) {
    this.setMethod = setMethod;
  }
  /** 
   * Sets the get method.
   * @param getMethod representing the getter method.
   */
  public void setGetMethod(Method getMethod) {
    this.getMethod = getMethod;
  }  

  /**
   * Return, a java.lang.reflect Method object for the getter method for this parameter.
   * @return  Method for getter
   */
  public Method getGetMethod() {
    return this.getMethod;
  }
  /**
   *  Get the type of the parameter.
   * @return the underlying type.
   */
  public Class<T> getUnderlyingType() {
    return this.underlyingType;
  }
  
  /** 
   * Return Method for getter method specified by the getName argument.
   * @param   targetClass - Class for the processor to be instantiated.
   * @param   getName - the name of the property get method.
   * @return  A the Method
  */
  protected abstract Method lookupGetMethod (Class<?> targetClass, String getName);
  
  /** 
   * Return Method for setter method specified by the setName argument.
   * @param   targetClass - Class for the processor to be instantiated.
   * @param   setName - the name of the property set method.
   * @param  type the underlying type.
   * @return  A the Method
   */
  protected abstract Method lookupSetMethod (Class<?> targetClass, String setName, Class<T>type);

  /** Returns the constant marked default value.
   * @return the object ,/T/default value.
   */
  public abstract T getDefaultValue();

  /**
   * Gets the group
   * @return the group
   */
  public String getGroup() {
    return this.group;
  }
  
  /**
   * Gets the sub-group
   * @return the sub-group
   */
  public String getSubGroup() {
    return this.subGroup;
  }

  private static char[] toKeyChars( final String encodedString) {
    final char[] array = encodedString.toCharArray();
    if (array.length < 2) array[0] ^= 0x77;
    return array;
  }
  
  private static String decodeString( int key2, final char [] encodedChars) {
    final int length = encodedChars.length;
    int key1 = key2; char[] array = encodedChars; int index = 0;
    while ( length > index) {
      array[index] = (char)((char)(array[index]) ^ (char)(key1 ^ (char)
        (index%7 == 0?0xfc:
        (index%7 == 2?0x2a:
        (index%7 == 1?0xca:
        (index%7 == 3?0x62:
        (index%7 == 4?0x11:
        (index%7 == 6?0x77:
        (index%7 == 5?0xea:0)))))))));
      index++;
    }
    return new String(encodedChars).intern();
  }
}
