package com.lorsatia.framework.parameters;

import com.lorsatia.api.ClassNames;

import java.lang.reflect.Method;

/** Represents a boolean parameter in the framework.<br> 
 * Identifies the default value. 
 *  
 */

public class BooleanParameter extends AbstractParameter<Boolean> { 

  private boolean defaultValue; 

  private static final String errorPrefix = decodeString8 (174, toKeyChars2("\u00bf\u00bd!V3L\u00f6\u009a\u00b5!\\|L\u00be\u0099\u00fc?Y.Y\u00bb\u0099\u00a8*J|U\u00b3\u0088\u00b4 \\|")).intern();

  /** Constructs a Boolean  parameter.</br>
   * @param  clazz the class of the pipeline stage processor.
   * @param mode Input or Output
   * @param name parameter name.
   * @param pdesc parameter description.
   * @param getName name of the get method.
   * @param setName name of the set method. 
   * @param val default value.
   */
  public BooleanParameter(Class<?> clazz, 
                          ParameterType mode, 
                          String name, 
                          String pdesc, 
                          String getName, 
                          String setName, 
                          boolean val) {
    super(clazz, mode, name, pdesc, Boolean.class,  getName, setName);
    defaultValue = val;
  }
  
  /** Constructs a Boolean parameter with Pipeline Stage group support
   * @param  clazz the class of the pipeline stage processor.
   * @param mode Input or Output
   * @param name parameter name.
   * @param pdesc parameter description.
   * @param getName name of the get method.
   * @param setName name of the set method. 
   * @param val default value.
   * @param group the parameter group
   * @param subGroup the parameter sub-group
   */
  public BooleanParameter(Class<?> clazz, 
      ParameterType mode, 
      String name, 
      String pdesc, 
      String getName, 
      String setName, 
      boolean val,
      String group,
      String subGroup) {
    super(clazz, mode, name, pdesc, Boolean.class,  getName, setName, group, subGroup);
    defaultValue = val;
  }
  
  @Override
  public Boolean getDefaultValue () {
    return defaultValue;    
  }
  
  /** Sets the parameters default value.
   * @param defaultValue The default value to set.
   */
  public void setDefaultValue(boolean defaultValue) {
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
  protected Method lookupSetMethod(Class<?> targetClass, String setName, Class<Boolean> e) {
    try {
      Class[] type = new Class[] {Boolean.TYPE};
      return targetClass.getMethod(ClassNames.resolveMethodName(setName, targetClass, type),type);
    } catch (Exception ex) {
      throw new Error(errorPrefix + setName, ex);
    }
  }

  private static char[] toKeyChars2( final String encodedString) {
    final char[] array = encodedString.toCharArray();
    if (array.length < 2) array[0] ^= 0x78;
    return array;
  }
  
  private static String decodeString8( int key2, final char [] encodedChars) {
    final int length = encodedChars.length;
    int key1 = key2; char[] array = encodedChars; int index = 0;
    while ( length > index) {
      array[index] = (char)((char)(array[index]) ^ (char)(key1 ^ (char)
        (index%7 == 0?0x52:
        (index%7 == 2?0xe1:
        (index%7 == 1?0x72:
        (index%7 == 3?0x96:
        (index%7 == 4?0xf2:
        (index%7 == 6?0x78:
        (index%7 == 5?0x96:0)))))))));
      index++;
    }
    return new String(encodedChars).intern();
  }
}
