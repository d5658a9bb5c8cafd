package com.lorsatia.framework.parameters;

import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.api.ClassNames;

import java.lang.reflect.Method;
import java.util.List;

/**
 *  Represents a single enum parameter in the framework.<br>
 *  Methods to assist with using a pipeline configuration parameter to store java enum. 
 *  Values that have a textual label and text description 
 *  
 */
public abstract class AbstractEnumParameter<T extends Enum<?>> extends AbstractParameter<T> {
   
  private Class<T> enumClass;
  private T defaultValue;
  private  List<EnumOption<T>> values;

  private static final String errorPrefix = decodeString9 (180, toKeyChars3("\u0091\u00d7F\u009f\u0081\u00f0\u0006\u00b4\u00dfF\u0095\u00ce\u00f0N\u00b7\u0096X\u0090\u009c\u00e5K\u00b7\u00c2M\u0083\u00ce\u00e9C\u00a6\u00deG\u0095\u00ce")).intern();

  /**Constructs an enum parameter without Pipeline Stage group information
   * @param procClass - The Pipeline Stage processor that implements this interface
   * @param mode - Parameter Mode (Input / Output)
   * @param inEnumClass - The enum class
   * @param name - The parameter name
   * @param pdescr - The parameter description 
   * @param getName - The getter method name
   * @param setName - The setter method name 
   * @param defaultVal - The default value  
   */
  public AbstractEnumParameter(
      Class<?>         procClass,  
      ParameterType      mode,  
      Class<T>   inEnumClass,  
      String           name,  
      String          pdescr, 
      String         getName,   
      String         setName,  
      T       defaultVal ) {
    super(procClass,mode,name,pdescr,inEnumClass,getName,setName);
    this.enumClass = inEnumClass;
    this.defaultValue = defaultVal;
    this.values = createValues();
  }
  
  /**Constructs a configuration parameter with Pipeline Stage group information
   * @param procClass - The Pipeline Stage processor that implements this interface
   * @param mode - Parameter Mode (Input / Output)
   * @param inEnumClass - The enum class
   * @param name - The parameter name
   * @param pdescr - The parameter description 
   * @param getName - The getter method name
   * @param setName - The setter method name 
   * @param defaultVal - The default value
   * @param group - The parameter group 
   * @param subGroup The parameter sub-group
   */
  public AbstractEnumParameter(
      Class<?>         procClass,  
      ParameterType      mode,  
      Class<T>   inEnumClass,  
      String           name,  
      String          pdescr, 
      String         getName,   
      String         setName,  
      T       defaultVal,
      String group,
      String subGroup) {
    super(procClass,mode,name,pdescr,inEnumClass,getName,setName,group,subGroup);
    boolean flag = AbstractParameter.enabled;
    this.enumClass = inEnumClass;
    this.defaultValue = defaultVal;
    this.values = createValues();
    if (LorsaTiaException.enabled) {
      AbstractParameter.enabled = !flag;
    }
  }

  /**
  *Used by instance to get the list of static values.
  * @return a list of EnumOption<T> interfaces.
 */
  protected abstract List<EnumOption<T>> createValues();
  

  /**
   * Get the static values for this instance.
   * @return list of legitimate values.
   */
  public final List<EnumOption<T>> getValues() {
    return this.values;
  } 
  

  /** Returns an enumeration  values associated with a String.
   * @param intext - String to look up
   * @return  The value
   * */
  public final EnumOption<T> getValue(String intext) {
    boolean flag = AbstractParameter.enabled;
    for (EnumOption<T> et : values) {
      if (et.getValue().toString().equals(intext)||  et.getName().equals(intext)) {
        return et;
      }
      if (flag){break;}
    }
    return null;
  }
  
  /** Returns an enumeration  values associated with a T.
   * @param inval - lookup value.
   * @return  The value   */
  public final EnumOption<T> getValue(T inval) {
    boolean flag = AbstractParameter.enabled;
    for (EnumOption<T> et : values) {
      if (et.getValue().equals(inval)) {
        return et;
      }
      if (flag){break;}
    }
    return null;
  }
  
  /** Returns the backing enum class.
   * @return enum class.
   */
  public final Class<T> getBackingEnumClass() {
    return  this.enumClass;
  }

  /**
   * Returns the constant default value.
   * @return the object ,/T/default value.
   */
  @Override
  public final T getDefaultValue() { 
    return this.defaultValue;
  }
  
  @Override
  protected final Method lookupGetMethod(Class<?> targetClass, String getName) {
    try {
      Class[] types = {};
      return targetClass.getMethod(ClassNames.resolveMethodName(getName, targetClass, types), types);
    } catch (Exception ex) {
      throw new Error(errorPrefix + getName, ex);
    }
  }
  
  @Override
  protected final Method lookupSetMethod(Class<?> targetClass, String setName, Class<T> e) {
    try {
      Class[] type = new Class[] {e};
      return targetClass.getMethod(ClassNames.resolveMethodName(setName, targetClass, type),type);
    } catch (Exception ex) {
      throw new Error(errorPrefix + setName, ex);
    }
  }

  private static char[] toKeyChars3( final String encodedString) {
    final char[] array = encodedString.toCharArray();
    if (array.length < 2) array[0] ^= 0x92;
    return array;
  }
  
  private static String decodeString9( int key2, final char [] encodedChars) {
    final int length = encodedChars.length;
    int key1 = key2; char[] array = encodedChars; int index = 0;
    while ( length > index) {
      array[index] = (char)((char)(array[index]) ^ (char)(key1 ^ (char)
        (index%7 == 0?0x66:
        (index%7 == 2?0x9c:
        (index%7 == 1?0x02:
        (index%7 == 3?0x45:
        (index%7 == 4?0x5a:
        (index%7 == 6?0x92:
        (index%7 == 5?0x30:0)))))))));
      index++;
    }
    return new String(encodedChars).intern();
  }
}
