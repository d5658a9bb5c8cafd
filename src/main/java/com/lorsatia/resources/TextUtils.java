package com.lorsatia.resources;

public class TextUtils {
  
  private TextUtils(){}
  
  public static boolean isNotBlank(final String text) {
    return text != null && text.trim().length() > 0;
  }
  
}
