/*
 * Checked exception that carries a key and value pair through getters, while its message is always
 * empty.
 */
package com.lorsatia.base64;

public class KeyedException extends Exception {

  private static final long serialVersionUID = 1L;
  private static final String emptyMessage = "";
  
  private String key;
  private String value;
  
  public KeyedException(String key, String value) {
    super(emptyMessage);
    this.key = key;
    this.value = value;
  }
  
  public String getKey() {
    return key;
  }
  
  public String getValue() {
    return value;
  }
}
