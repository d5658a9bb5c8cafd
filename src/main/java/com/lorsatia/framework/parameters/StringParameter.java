package com.lorsatia.framework.parameters;

import com.lorsatia.api.ClassNames;

import java.lang.reflect.Method;

/** Represents a configuration parameter in the framework.<br> 
 * Identifies a string typed parameter.
 * Identifies the default String value.
 * 
 */

public class StringParameter extends AbstractParameter<String> { 

  private String defaultValue; 

  private static final String errorPrefix = decodeString10 (41, toKeyChars4("\u00ed\u00ce{@~k\u0080\u00c8\u00c6{J1k\u00c8\u00cb\u008feOc~\u00cd\u00cb\u00dbp\\1r\u00c5\u00da\u00c7zJ1")).intern();
  
  /** Constructs a String configuration parameter/s.</br>
   * 
   * @param  clazz the class of the processor.
   * @param  mode the process mode  
   * @param  name the name 
   * @param  pdesc the description 
   * @param  getName get method name
   * @param  setName set method name
   * @param  val default value
   */  
  public StringParameter(Class<?> clazz, 
                         ParameterType mode, 
                         String name, 
                         String pdesc, 
                         String getName, 
                         String setName, 
                         String val) {
    super(clazz, mode, name, pdesc, String.class,  getName, setName);
    defaultValue = val;
  }
  
  /** Constructs a String configuration parameter with Pipeline Stage group support
   * @param  clazz the class of the processor.
   * @param  mode the process mode  
   * @param  name the name 
   * @param  pdesc the description 
   * @param  getName get method name
   * @param  setName set method name
   * @param  val default value
   * @param group the parameter group
   * @param subGroup the parameter sub-group
   */  
  public StringParameter(Class<?> clazz, 
      ParameterType mode, 
      String name, 
      String pdesc, 
      String getName, 
      String setName, 
      String val,
      String group,
      String subGroup) {
    super(clazz, mode, name, pdesc, String.class,  getName, setName, group, subGroup);
    defaultValue = val;
  }
  
  @Override
  public String getDefaultValue () {
    return defaultValue;    
  }
  
  /** sets the parameters default string value.
   * @param defaultValue - default value to set. 
   */
  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  @Override
  protected Method lookupGetMethod(Class<?> targetClass, String getName) {
    try {
      Class[] types = {};
      String methodName = ClassNames.resolveMethodName(getName, targetClass, types);
      return targetClass.getMethod(methodName, types);
    } catch (Exception ex) {
      throw new Error(errorPrefix + getName, ex);
    }
  }

  @Override
  protected Method lookupSetMethod(Class<?> targetClass, String setName, Class<String> e) {
    try {
      Class[] type = new Class[] {e};
      String methodName = ClassNames.resolveMethodName(setName, targetClass,type);
      return targetClass.getMethod(methodName, type);
    } catch (Exception ex) {
      throw new Error(errorPrefix + setName, ex);
    }
  }
  
  private static char[] toKeyChars4( final String encodedString) {
    final char[] array = encodedString.toCharArray();
    if (array.length < 2) array[0] ^= 0x89;
    return array;
  }
  
  private static String decodeString10( int key2, final char [] encodedChars) {
    final int length = encodedChars.length;
    int key1 = key2; char[] array = encodedChars; int index = 0;
    while ( length > index) {
      array[index] = (char)((char)(array[index]) ^ (char)(key1 ^ (char)
        (index%7 == 0?0x87:
        (index%7 == 2?0x3c:
        (index%7 == 1?0x86:
        (index%7 == 3?0x07:
        (index%7 == 4?0x38:
        (index%7 == 6?0x89:
        (index%7 == 5?0x36:0)))))))));
      index++;
    }
    return new String(encodedChars).intern();
  }
}
