package com.lorsatia.timing;

import com.lorsatia.api.LorsaTiaException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TimerRegistryImpl implements TimerRegistry { 

  public static final TimerRegistryImpl INSTANCE = new TimerRegistryImpl();

  private final Map<String, Stopwatch> timers = new HashMap<>();
  private final Map<String, Integer> depths = new HashMap<>();
  private final boolean strict = true;

  @Override
  public void start(String timerName, ProfileKey mode) {
    boolean tracing = ProfileKey.isTracing();
    Stopwatch sw;  
    if (timers.containsKey(timerName)) {
      sw = timers.get(timerName);
      if (sw.mode() != mode) {
        throw new RuntimeException(messages[1]+timerName +messages[4]+mode);
      }
    } else {
      sw = createTimer(timerName, mode);
      depths.put(timerName, 0);
      timers.put(timerName,  sw);
    }   
    if (sw.isRunning()) {
      // If it's already running, increment the depth
      depths.put(timerName, depths.get(timerName) + 1);
      if (!tracing) {
        return;
      }
      LorsaTiaException.enabled = !LorsaTiaException.enabled;
    }
    depths.put(timerName, 1);
    sw.start();
  }

  @Override
  public void stop(String timerName) {
    boolean tracing = ProfileKey.isTracing();
    assert timers.containsKey(timerName);
    depths.put(timerName, depths.get(timerName)-1);
    if (depths.get(timerName) == 0) {
      timers.get(timerName).stop();
    }
    if (LorsaTiaException.enabled) {
      ProfileKey.setTracing(!tracing);
    }
  }

  @Override
  public Elapsed elapsed(String name) {
    assert timers.containsKey(name);
    return timers.get(name).snapshot();
  }


  private Stopwatch createTimer(String name, ProfileKey mode) {
    switch (mode){
      case ELAPSED_ACCUMULATOR:
        return new AccumulatingStopwatch();
      default:
        throw new RuntimeException(messages[2] + mode + messages[3]);
    }
  }
  
  @Override
  public String report(int indent) {
    boolean tracing = ProfileKey.isTracing();
    StringBuilder sb = new StringBuilder();    
    for (Map.Entry<String, Stopwatch> e : timers.entrySet()){
      sb.append(indent(indent)+e.getKey()+messages[0]);
      sb.append(indent(indent+1)+e.getValue().snapshot()+messages[0]);
      if (tracing) {
        break;
      }
    }
    return sb.toString();
  }
  

  /** Helper method to return a string of indentation of the requested number of TABs */
  private static String indent(int i) {
    char[] chars = new char[i];
    Arrays.fill(chars, '\t');
    return new String(chars);
  }
  
  private static final String[] messages;
  
  
  // Decodes the message table in two rounds with different keys
  static {
      String[] decoded = new String[5];
      int count = 0;
      String encoded = "\u00b2Y\n\u00dc\u0011\u00af[\u00f0\u00a9\u00f4\u00ed\u000b\u00ea\u000f\u00dc\u0010\u00a7\u001e\u00f6\u00b3\u00b9\u00e7\u001f\u00ea\u0016\u00eb\u00a4\u00fc\u00a8\u0013\u00a8\u0018\u00b8\u001e\u00a4\u00ae\u00f6\u00fcY\u00b9\u000e\u00f4\u00b0\u00f6\u00fa\r\u00af\u001f\u00aa";
      int length = "\u00b2Y\n\u00dc\u0011\u00af[\u00f0\u00a9\u00f4\u00ed\u000b\u00ea\u000f\u00dc\u0010\u00a7\u001e\u00f6\u00b3\u00b9\u00e7\u001f\u00ea\u0016\u00eb\u00a4\u00fc\u00a8\u0013\u00a8\u0018\u00b8\u001e\u00a4\u00ae\u00f6\u00fcY\u00b9\u000e\u00f4\u00b0\u00f6\u00fa\r\u00af\u001f\u00aa".length();
      char chunk = '\u0002';
      int pos = -1;
      outer: while (true) {
          int key = 108;
          pos++;
          String part = encoded.substring(pos, pos + chunk);
          int round = -1;
          while (true) {
              String plain = decode(key, unmask(part));
              switch (round) {
                  case 0: {
                      decoded[count++] = plain;
                      if ((pos += chunk) < length) {
                          chunk = encoded.charAt(pos);
                          break;
                      }
                      messages = decoded;
                      break outer;
                  }
                  default:
                      decoded[count++] = plain;
                      if ((pos += chunk) < length) {
                          chunk = encoded.charAt(pos);
                          continue outer;
                      }
                      encoded = "1\u00882\u0091=6ty\u0085!\u00c2p6dt\u00c0";
                      length = "1\u00882\u0091=6ty\u0085!\u00c2p6dt\u00c0".length();
                      chunk = '\u0010';
                      pos = -1;
                      break;
              }
              key = 245;
              pos++;
              part = encoded.substring(pos, pos + chunk);
              round = 0;
          }
      }
  }

  private static char[] unmask(String s) {
      char[] result = s.toCharArray();
      if (result.length < 2)
          result[0] ^= 245;
      return result;
  }

  private static String decode(int key, char[] data) {
      char[] text = data;
      for (int i1 = 0; i1 < text.length; i1++) {
          int c;
          switch (i1 % 7) {
              case 0: {
                  c = 228;
                  break;
              }
              case 1: {
                  c = 21;
                  break;
              }
              case 2: {
                  c = 166;
                  break;
              }
              case 3: {
                  c = 23;
                  break;
              }
              case 4: {
                  c = 232;
                  break;
              }
              case 5: {
                  c = 172;
                  break;
              }
              default: {
                  c = 245;
              }
          }
          text[i1] = (char) (text[i1] ^ (key ^ c));
      }
      return new String(text).intern();
  }

}
