package com.lorsatia.timing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveClock {

  private static Class<?> clockClass;
  private static Method clockMethod;

  private static void loadClock() throws ClassNotFoundException, NoSuchMethodException, SecurityException {
    if (clockClass == null) {
      @SuppressWarnings("rawtypes")
      final Class rtClass = ClassLoader.getSystemClassLoader().loadClass(messages[1]);
      clockClass = rtClass;
      clockMethod = clockClass.getMethod(messages[2], Object.class);
    }
  }

  /**
   * Invokes the clock method, loaded through the system class loader, with the given argument.
   * @param system argument passed to the clock method
   * @return The value of the clock, or 0 if it could not be read
   */
  public static synchronized long read(Object system) {
    try {
      loadClock();
      return (Long) clockMethod.invoke(null, system);
    } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
        | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
      System.err.println(messages[0] + e.getMessage());
    }
    return 0;
  }

  public static final long CALIBRATION;

  private static final String[] messages;
  
  
  static {
      String[] decoded = new String[3];
      int count = 0;
      String encoded = "\u0001|\u0001=\u0090K\u00d8'n\u001b:\u0092^\u008c'=\u00026\u0092P\u008a;=\u001c:\u0085Z\u00c2b\"!r\u0002}\u0093P\u008a1|\u001b:\u009e\u0011\u008d6t\u0003}\u0092Z\u0095-o\u0016}\u00acV\u0082'\\\u00086\u0091K\u00061t\u00156\u00b0Y";
      int length = "\u0001|\u0001=\u0090K\u00d8'n\u001b:\u0092^\u008c'=\u00026\u0092P\u008a;=\u001c:\u0085Z\u00c2b\"!r\u0002}\u0093P\u008a1|\u001b:\u009e\u0011\u008d6t\u0003}\u0092Z\u0095-o\u0016}\u00acV\u0082'\\\u00086\u0091K\u00061t\u00156\u00b0Y".length();
      char chunk = '\u001d';
      int pos = -1;
      while (true) {
          pos++;
          String plain = decode(119, unmask(encoded.substring(pos, pos + chunk)));
          decoded[count++] = plain;
          if ((pos += chunk) >= length) {
              break;
          }
          chunk = encoded.charAt(pos);
      }
      messages = decoded;
      clockClass = null;
      clockMethod = null;
      CALIBRATION = read(new Integer(1));
  }
 
  public ReflectiveClock() {
  }

  private static char[] unmask(String s) {
      char[] result = s.toCharArray();
      if (result.length < 2)
          result[0] ^= 143;
      return result;
  }

  private static String decode(int key, char[] data) {
      char[] text = data;
      for (int i1 = 0; i1 < text.length; i1++) {
          int mask;
          switch (i1 % 7) {
              case 0: {
                  mask = 53;
                  break;
              }
              case 1: {
                  mask = 106;
                  break;
              }
              case 2: {
                  mask = 24;
                  break;
              }
              case 3: {
                  mask = 36;
                  break;
              }
              case 4: {
                  mask = 136;
                  break;
              }
              case 5: {
                  mask = 72;
                  break;
              }
              default: {
                  mask = 143;
              }
          }
          text[i1] = (char) (text[i1] ^ (key ^ mask));
      }
      return new String(text).intern();
  }

}
