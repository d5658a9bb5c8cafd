package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.core2.DeltaRuntimeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ComparisonSettings {
  /**
   * Selects how the threshold value is determined
   */
  public PartInclusionLevel thresholdMode = PartInclusionLevel.E8;
  private Double       explicitThreshold;

  /**
   * Controls debug code
   */
  public boolean debugEnabled = false;

  /**
   * Whether all nodes are included
   */
  public boolean includeAll = true;

  /**
   * Whether strict mode is used
   */
  public final boolean strict = true;

  /**
   * The epsilon value used in double value comparisons
   */
  public final double epsilon = 1e-10;

  /**
   * Defines how the output list must be ordered
   */
  public MatchMode ordering = MatchMode.OrderByB;

  /**
   * Decides the ordering when the ordering option is Default
   */
  public ChangeKind fallback = null;

  /**
   * Controls verbose mode.
   */
  public boolean verbose = false;

  /**
   * Strings matched during content analysis; none by default
   */
  public String[] matchStrings = null;

  /****************************************************************
   * The remaining settings are used to configure logging.
   ****************************************************************/

  /**
   * Controls log output.
   */
  private final static boolean logEnabledProperty;
  public boolean logEnabled = logEnabledProperty;

  /**
   * Controls the string used when creating new temporary files.
   */
  private final static String tempFilePrefixDefault;
  public String tempFilePrefix = tempFilePrefixDefault;

  /**
   * If set, specifies where log files should be created.
   * If not set, logs will be written to System.out.
   */
  private final static String logDirectoryDefault;
  public String logDirectory = logDirectoryDefault;

  /**
   * Provides access to logging destination.  Also could be used by client,
   * but not expected to do so.
   *
   * The value can either be set directly or if it is null when required
   * a new file will be written (in location determined by the prefix / 
   * directory above).
   */
  public PrintStream logStream = null;
  
  /**
   * Validation method, checks that an explicit threshold has been set when required
   * @throws IllegalArgumentException if thresholdMode is UseExplicitThreshold but explicitThreshold is null
   */
  public void checkThreshold() {
    if (thresholdMode == PartInclusionLevel.UseExplicitThreshold && explicitThreshold == null) {
      throw new IllegalArgumentException(messages[3] + (PartInclusionLevel.UseExplicitThreshold) + messages[11]);
    }
  }
  
  /**
   * Sets an explicit threshold for the list matching algorithms
   * @param theThreshold the threshold value
   */
  public void setExplicitThreshold(final double theThreshold) {
    this.explicitThreshold = theThreshold;
    this.thresholdMode = PartInclusionLevel.UseExplicitThreshold;
  }

  /**
   * Returns the threshold value
   */
  public double getThreshold() {
    return (thresholdMode == PartInclusionLevel.UseExplicitThreshold)
    ? explicitThreshold : thresholdMode.value;
  }
  
  /**
   * Returns the includeAll setting
   */
  public boolean getIncludeAll() {return includeAll;}


  /**
   * Resolves the ordering option into a Boolean value
   */ 
  public boolean resolveOrdering() {

    switch(ordering) {
    case OrderByA: return true;
    case OrderByB: return false;
    case Default:  return fallback.isOrderByA();
    case Interleaved:
      throw new DeltaRuntimeException(messages[14]);
     default:
      throw new DeltaRuntimeException(
          messages[22] +
          ordering  );
    }
  }
  
  /**
   * Constructs a log stream if there isn't one already
   */
  private void openLogStream() {
    try {
      if (!logEnabled || logStream != null) {return;}
      
      PrintStream ps = null;
      if (logDirectory != null) {
        new File(logDirectory).mkdirs();
        File f = (logDirectory != null) ?
            File.createTempFile(tempFilePrefix, messages[12], new File(logDirectory).getAbsoluteFile())
            : File.createTempFile(tempFilePrefix, messages[12]);
        ps = new PrintStream(new FileOutputStream(f));
        logStream = ps;
      } else {
        ps = System.out;
        logStream = ps;
      }
    } catch (IOException e) {
      throw new DeltaRuntimeException(messages[17], e);
    }
  }
  
  /**
   * Writes a line to the log stream if logging is enabled
   * @param str the line to write
   */
  public void log(String str) {    
    if (!logEnabled) {return;}
    openLogStream();
    logStream.println(str);
    logStream.flush();
  }
  
  /**
   * Renders the value of a {@link ComparisonSettings} instance as a String.
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    String r = messages[0] +
        thresholdMode + messages[20] +
        explicitThreshold + messages[19] +
        debugEnabled + messages[18] +
        includeAll + messages[8] +
        strict + messages[4] +
        epsilon + messages[5] +
        ordering + messages[16] +
        fallback + messages[13] +
        verbose + messages[1] +
        logEnabled + messages[10] +
        tempFilePrefix + messages[2] +
        logDirectory + messages[21] +
        (logDirectory == null) +
        messages[9] +
        logStream +
        "]";
    if (LorsaTiaException.enabled) {
      setSharedStats(new int[5]);
    }
    return r;
  }
  
  
  private static int[] sharedStats;

  public static void setSharedStats(int[] a) {sharedStats = a;}

  public static int[] getSharedStats() {return sharedStats;}

  private static final String[] messages;

  // Decodes the string table and initialises the property based defaults
  static {
    String[] messages_ = new String[24];
    int[] lc = new int[4];
    int i_ = 0;
    setSharedStats(lc);
    String s = "\u008d+\u0006\u00de\u0019\u00e8\u00d8\u00bd+\u0005\u00fd\u001d\u00ee\u00c5\u00a7*\u000c\u00ddX\u00c1\u00dd\u00ab2\u000e\u00c2X\u00a7\u0091\n\u00e2d\u001d\u00cb\n\u00f8\u00de\u00bd!V\u0011\u00e2d\u001f\u00cb\u0015\u00ea\u00f7\u00a7(\u000e\u00fe\n\u00ff\u00d7\u00a7<V\u0013\u009a,\u000e\u008e\u000c\u00f2\u00c3\u00ab7\u0003\u00c1\u0014\u00fe\u0091\u00a3+\u000f\u00cbX\u0009\u00e2d\u0018\u00da\n\u00f3\u00d2\u00bay\n\u00e2d\u000e\u00de\u000b\u00f3\u00dd\u00a1*V\n\u00a16\u000f\u00cb\n\u00f6\u00d4\u00bd7F\u001a\u00ad+\u0006\u0080\u0014\u00f5\u00c3\u00bd%\u001f\u00c7\u0019\u00b4\u00de\u00bc \u000e\u00dc\u0014\u00ff\u00c2\u00bdj\u0007\u00c1\u001f\r\u00e2d\u0002\u00c0\u001b\u00f6\u00c4\u00aa!*\u00c2\u0014\u00a7\u000c\u00e2d\u0007\u00c1\u001f\u00c9\u00c5\u00bc!\n\u00c3E\r\u00e2d\u0007\u00c1\u001f\u00df\u00df\u00af&\u0007\u00cb\u001c\u00a7\u001d\u00ee*\u000e\u00cb\u001c\u00e9\u0091\u00af*K\u00cb\u0000\u00ea\u00dd\u00a7'\u0002\u00daX\u00ee\u00d9\u00bc!\u0018\u00c6\u0017\u00f6\u00d5\u00e0\u0004\u00e0(\u0004\u00c9\u000b\u00e2d\r\u00cf\u0014\u00f6\u00d3\u00af'\u0000\u00932\u0087*\u001f\u00cb\n\u00f6\u00d4\u00af2\u000e\u00caX\u00f5\u00c3\u00aa!\u0019\u00c7\u0016\u00fd\u0091\u00ad%\u0005\u00c0\u0017\u00ee\u0091\u00ac!K\u00dc\u001d\u00e9\u00de\u00a22\u000e\u00caX\u00ee\u00de\u00ee\u0005K\u00c1\n\u00ba\u00f3\u00e0";
    int l_ = "\u008d+\u0006\u00de\u0019\u00e8\u00d8\u00bd+\u0005\u00fd\u001d\u00ee\u00c5\u00a7*\u000c\u00ddX\u00c1\u00dd\u00ab2\u000e\u00c2X\u00a7\u0091\n\u00e2d\u001d\u00cb\n\u00f8\u00de\u00bd!V\u0011\u00e2d\u001f\u00cb\u0015\u00ea\u00f7\u00a7(\u000e\u00fe\n\u00ff\u00d7\u00a7<V\u0013\u009a,\u000e\u008e\u000c\u00f2\u00c3\u00ab7\u0003\u00c1\u0014\u00fe\u0091\u00a3+\u000f\u00cbX\u0009\u00e2d\u0018\u00da\n\u00f3\u00d2\u00bay\n\u00e2d\u000e\u00de\u000b\u00f3\u00dd\u00a1*V\n\u00a16\u000f\u00cb\n\u00f6\u00d4\u00bd7F\u001a\u00ad+\u0006\u0080\u0014\u00f5\u00c3\u00bd%\u001f\u00c7\u0019\u00b4\u00de\u00bc \u000e\u00dc\u0014\u00ff\u00c2\u00bdj\u0007\u00c1\u001f\r\u00e2d\u0002\u00c0\u001b\u00f6\u00c4\u00aa!*\u00c2\u0014\u00a7\u000c\u00e2d\u0007\u00c1\u001f\u00c9\u00c5\u00bc!\n\u00c3E\r\u00e2d\u0007\u00c1\u001f\u00df\u00df\u00af&\u0007\u00cb\u001c\u00a7\u001d\u00ee*\u000e\u00cb\u001c\u00e9\u0091\u00af*K\u00cb\u0000\u00ea\u00dd\u00a7'\u0002\u00daX\u00ee\u00d9\u00bc!\u0018\u00c6\u0017\u00f6\u00d5\u00e0\u0004\u00e0(\u0004\u00c9\u000b\u00e2d\r\u00cf\u0014\u00f6\u00d3\u00af'\u0000\u00932\u0087*\u001f\u00cb\n\u00f6\u00d4\u00af2\u000e\u00caX\u00f5\u00c3\u00aa!\u0019\u00c7\u0016\u00fd\u0091\u00ad%\u0005\u00c0\u0017\u00ee\u0091\u00ac!K\u00dc\u001d\u00e9\u00de\u00a22\u000e\u00caX\u00ee\u00de\u00ee\u0005K\u00c1\n\u00ba\u00f3\u00e0".length();
    char c_ = '\u001c';
    int offset_ = -1;
    l1: while (true) {
      int kb = 12;
      offset_++;
      String str = s.substring(offset_, offset_ + c_);
      int c1_ = -1;
      while (true) {
        String m2 = decodeString(kb, prepareKey(str));
        switch (c1_) {
          case 0:
            messages_[i_++] = m2;
            if ((offset_ += c_) < l_) {
              c_ = s.charAt(offset_);
              break;
            }
            messages = messages_;
            String[] retvalue = messages;
            logEnabledProperty = Boolean.parseBoolean(System.getProperty(retvalue[7], Boolean.FALSE.toString()));
            tempFilePrefixDefault = System.getProperty(retvalue[23], retvalue[6]);
            logDirectoryDefault = System.getProperty(retvalue[15], null);
            break l1;
          default:
            messages_[i_++] = m2;
            if ((offset_ += c_) < l_) {
              c_ = s.charAt(offset_);
              continue l1;
            }
            s = "\u0016\u0090\u00bd;\u00afNx\u0006\u009e\u00a4|\u00a2\u000fe\u0007\u009b\u00b5g\u00afDy\u0006\u00d1\u00bcz\u00a4\u000fn\u001c\u008d\u00b5v\u00b7Nx\u000c\u000bY\u00df\u00bfg\u00a7Dx\u001c\u0091\u00b7(#6\u009e\u00be{\u00acU*\u001a\u008f\u00b5{\u00e3Ub\u0010\u00df\u00bfg\u00a7Dx\u0019\u009a\u00a3f\u00e3Me\u0012\u00df\u00b6|\u00afD$\u0008Y\u00df\u00b4p\u00a1TmH\u0014Y\u00df\u00b5m\u00b3Mc\u0016\u0096\u00a4A\u00abSo\u0006\u0097\u00bfy\u00a7\u001c\u0010Y\u00df\u00a4}\u00b1Dy\u001d\u0090\u00bcq\u008eNn\u0010\u00c2\u000fY\u00df\u00bcz\u00a4ec\u0007\u009a\u00b3a\u00acSsH\u0012 \u0091\u00bb{\u00acVdU\u0090\u00a2q\u00a6Sc\u001b\u0098\u00ea5!\u0016\u0090\u00bd;\u00afNx\u0006\u009e\u00a4|\u00a2\u000fe\u0007\u009b\u00b5g\u00afDy\u0006\u00d1\u00bcz\u00a4\u000fz\u0007\u009a\u00b6|\u00bb";
            l_ = "\u0016\u0090\u00bd;\u00afNx\u0006\u009e\u00a4|\u00a2\u000fe\u0007\u009b\u00b5g\u00afDy\u0006\u00d1\u00bcz\u00a4\u000fn\u001c\u008d\u00b5v\u00b7Nx\u000c\u000bY\u00df\u00bfg\u00a7Dx\u001c\u0091\u00b7(#6\u009e\u00be{\u00acU*\u001a\u008f\u00b5{\u00e3Ub\u0010\u00df\u00bfg\u00a7Dx\u0019\u009a\u00a3f\u00e3Me\u0012\u00df\u00b6|\u00afD$\u0008Y\u00df\u00b4p\u00a1TmH\u0014Y\u00df\u00b5m\u00b3Mc\u0016\u0096\u00a4A\u00abSo\u0006\u0097\u00bfy\u00a7\u001c\u0010Y\u00df\u00a4}\u00b1Dy\u001d\u0090\u00bcq\u008eNn\u0010\u00c2\u000fY\u00df\u00bcz\u00a4ec\u0007\u009a\u00b3a\u00acSsH\u0012 \u0091\u00bb{\u00acVdU\u0090\u00a2q\u00a6Sc\u001b\u0098\u00ea5!\u0016\u0090\u00bd;\u00afNx\u0006\u009e\u00a4|\u00a2\u000fe\u0007\u009b\u00b5g\u00afDy\u0006\u00d1\u00bcz\u00a4\u000fz\u0007\u009a\u00b6|\u00bb".length();
            c_ = '$';
            offset_ = -1;
            break;
        }
        kb = 183;
        offset_++;
        str = s.substring(offset_, offset_ + c_);
        c1_ = 0;
      }
    }
  }

  private static char[] prepareKey(String s) {
    final char[] kk = s.toCharArray();
    int end = kk.length;
    if (end < 2) kk[0] ^= 189;
    return kk;
  }

  private static String decodeString(final int kb, final char[] k) {
    int i = 0, ll = k.length;
    final char[] o = k;
    while (ll > i) {
      int mask;
      switch (i % 7) {
        case 0: mask = 194; break;
        case 1: mask = 72; break;
        case 2: mask = 103; break;
        case 3: mask = 162; break;
        case 4: mask = 116; break;
        case 5: mask = 150; break;
        default: mask = 189; break;
      }
      o[i] = (char) (o[i] ^ (kb ^ mask));
      i++;
    }
    return new String(k).intern();
  }
    
}
