package com.lorsatia.timing;

public final class ElapsedTime implements Elapsed {
  public final long nanos;
  public ElapsedTime(long nanos) {
    this.nanos = nanos;
  }
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(messages[0]);
    sb.append(nanos / (1000 * 1000));
    sb.append(messages[1]);
    return sb.toString();
  }

  private static final String[] messages;
  
  
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "h7\u00a5\u000f\u0096\u00f6\u00fc\r/\u00ad\u0012\u0080\u00b3\u00b0@2\u00a8\u0013\u008c\u00e0\u00b1\u0017{\u0003\r6\u00b7";
        int length = "h7\u00a5\u000f\u0096\u00f6\u00fc\r/\u00ad\u0012\u0080\u00b3\u00b0@2\u00a8\u0013\u008c\u00e0\u00b1\u0017{\u0003\r6\u00b7".length();
        char chunk = '\u0017';
        int pos = -1;
        while (true) {
            pos++;
            String plain = decode(254, unmask(encoded.substring(pos, pos + chunk)));
            decoded[count++] = plain;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(pos);
        }
        messages = decoded;
    }
  

  private static char[] unmask(String s) {
      char[] result = s.toCharArray();
      if (result.length < 2)
          result[0] ^= 102;
      return result;
  }

  private static String decode(int key, char[] data) {
      char[] text = data;
      for (int i1 = 0; i1 < text.length; i1++) {
          int mask;
          switch (i1 % 7) {
              case 0: {
                  mask = 211;
                  break;
              }
              case 1: {
                  mask = 165;
                  break;
              }
              case 2: {
                  mask = 58;
                  break;
              }
              case 3: {
                  mask = 129;
                  break;
              }
              case 4: {
                  mask = 27;
                  break;
              }
              case 5: {
                  mask = 109;
                  break;
              }
              default: {
                  mask = 102;
              }
          }
          text[i1] = (char) (text[i1] ^ (key ^ mask));
      }
      return new String(text).intern();
  }
}
