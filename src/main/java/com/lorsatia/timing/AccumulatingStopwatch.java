package com.lorsatia.timing;

public final class AccumulatingStopwatch implements Stopwatch {
  
  private long start = 0;
  private boolean running = false;
  private long accumulated = 0;

  @Override
  public ProfileKey mode() { return ProfileKey.ELAPSED_ACCUMULATOR; }
  
  @Override
  public void start() {
    if (running) { throw new RuntimeException(messages[1]); }
    this.running = true;
    start = System.nanoTime();
  }
 
  @Override
  public void stop() {
    if (! this.running) { throw new RuntimeException(messages[0]);  }
    accumulated += System.nanoTime() - start;
    start = 0;
    this.running = false;
  }

  @Override
  public void reset() {
    start = 0;
    this.running = false;
    accumulated = 0;      
  }
  
  @Override
  public boolean isRunning() { return running; }
    
  @Override
  public Elapsed snapshot() {
    return new ElapsedTime(accumulated);
  }

  private static final String[] messages;
  
    
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "@\u00f5L\u0092q\u00bfId\u00eaH\u00c6a\u00a3\u0006}\u00ee\u0009\u00c1v\u00a4Vd\u00f8M\u009c\"!@\u00f5L\u0092q\u00bfId\u00eaH\u00c6a\u00a3\u0006}\u00ee\u0009\u00d3n\u00b9Cu\u00f9P\u0092p\u00beHz\u00f4G\u00d5,";
        int length = "@\u00f5L\u0092q\u00bfId\u00eaH\u00c6a\u00a3\u0006}\u00ee\u0009\u00c1v\u00a4Vd\u00f8M\u009c\"!@\u00f5L\u0092q\u00bfId\u00eaH\u00c6a\u00a3\u0006}\u00ee\u0009\u00d3n\u00b9Cu\u00f9P\u0092p\u00beHz\u00f4G\u00d5,".length();
        char chunk = '\u001a';
        int pos = -1;
        while (true) {
            pos++;
            String plain = decode(144, unmask(encoded.substring(pos, pos + chunk)));
            decoded[count++] = plain;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(pos);
        }
        messages = decoded;
    }
  

  public AccumulatingStopwatch() {
  }

  private static char[] unmask(String s) {
      final char[] result = s.toCharArray();
      if (result.length < 2)
          result[0] ^= 182;
      return result;
  }

  private static String decode(int key, char[] data) {
      char[] text = data;
      for (int i1 = 0; i1 < text.length; i1++) {
          final char mask;
          switch (i1 % 7) {
              case 0: {
                  mask = '\u0084';
                  break;
              }
              case 1: {
                  mask = '\r';
                  break;
              }
              case 2: {
                  mask = '\u00b9';
                  break;
              }
              case 3: {
                  mask = '\"';
                  break;
              }
              case 4: {
                  mask = '\u0092';
                  break;
              }
              case 5: {
                  mask = '[';
                  break;
              }
              default: {
                  mask = '\u00b6';
              }
          }
          text[i1] = (char) (text[i1] ^ (key ^ mask));
      }
      return new String(text).intern();
  }

}
