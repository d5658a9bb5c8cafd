package com.lorsatia.resources;

import java.util.ArrayList;
import java.util.List;

public class TextUtils {
  
  private TextUtils(){}
  
  public static boolean isNotBlank(final String text) {
    return text != null && text.trim().length() > 0;
  }

  public static String repeat(final char c, final int count) {
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * @return the length of the longest part of the text between white space: the narrowest width it wraps to
   */
  public static int minimumWidth(final String text) {
    int width = 0;
    for (String word : text.trim().split("\\s+")) {
      width = Math.max(width, word.length());
    }
    return width;
  }

  /**
   * Breaks a text into lines of at most <code>width</code> characters, at the break character where it can;
   * a part longer than the width is cut.
   */
  public static List<String> wrapLines(final String text, final int width, final char breakChar) {
    final List<String> lines = new ArrayList<String>();
    String rest = text == null ? "" : text;
    while (rest.length() > width) {
      int cut = rest.lastIndexOf(breakChar, width);
      if (cut <= 0) {
        lines.add(rest.substring(0, width));
        rest = rest.substring(width);
      } else {
        lines.add(rest.substring(0, cut));
        rest = rest.substring(cut + 1);
      }
    }
    lines.add(rest);
    return lines;
  }

}
