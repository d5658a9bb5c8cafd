package com.lorsatia.cores9api;

import java.io.PrintWriter;

/**A <code>PipelineProgressTextReporter</code> is a <code>PipelineProgressListener</code> 
 * which writes text-based messages to the standard error stream 
 * (<code>System.err</code>) indicating the progress of a Java XML pipeline.
 * <p>Finish events are written together with, when time reporting is enabled,
 * the elapsed time and the CPU time in milliseconds. A heartbeat message
 * is written each time one is received during the comparison phase,
 * when heartbeat reporting is enabled.
 */
public class PipelineProgressTextReporter implements PipelineProgressListener {
  private PrintWriter out = new PrintWriter(System.err, true);
  private boolean reportTimes = true;
  private boolean logEnabled=false;
  private boolean reportHeartbeat = true;

  static private final String[] messages;

  // Decodes the message texts
  static {
    String[] decoded = new String[17];
    int count = 0;
    String packed = "\u00cbl\u0013\u008a\u00f1\u00c3\\\u00fda\u0018\u009d\u00fc\u00c6\u0015\u00e04\u0010\u00c8}\u0014\u0097\u00e7\u00cf\u0019\u00ea4\u001c\u0097\u00f8\u00d3\u0019\u00fc4\u0013\u00cd{\u0017\u008e\u00f5\u00d5\u0015\u00fd{\u0014\u00de\u00f2\u00ce\u0012\u00e7g\u0012\u009b\u00f0\u000e\u00c2{\u001b\u009a\u00fd\u00c9\u001b\u00ae}\u0014\u008e\u00e1\u00d3\\\r\u00ddu\u000c\u0097\u00fa\u00c0\\\u00fcq\u0009\u008b\u00f8\u00d3\u0008\u00aey\u0009\u00de\u00d7\u00f7)\u00a7\u0012\u00cbz\u000e\u009b\u00e6\u00ce\u0012\u00e94\u0009\u008b\u00f6\u00c4\u0014\u00ef}\u0014\u00de\r\u00aey\u0009\u00de\u00f1\u00cb\u001d\u00feg\u001f\u009a\u00b8\u0087\u0011\u00a24\u0009\u008a\u00f1\u00d7\u000f\u00aeg\u0011\u0097\u00e4\u00d7\u0019\u00ea.Z \u00c0a\u0017\u009c\u00f1\u00d5\\\u00e1rZ\u009b\u00fa\u00c6\u001e\u00e2q\u001e\u00de\u00f2\u00ce\u0010\u00faq\u0008\u00de\u00e7\u00d3\u0019\u00feg@\u00de\u0002\u00ae<\u0010\u00dd`\u001b\u008c\u00e0\u00ce\u0012\u00e94\u001c\u0097\u00f8\u00d3\u0019\u00fc4\u000c\u00dcq\u0009\u008b\u00f8\u00d3\\\u00fdu\u000c\u009b\u00f0\r\u00c2{\u001b\u009a\u00f1\u00c3\\\u00e7z\n\u008b\u00e0\u0087\u001b\u00dd\u007f\u0013\u008e\u00e4\u00c2\u0018\u00aer\u0013\u0092\u00e0\u00c2\u000e\u00ae{\u0008\u00de\u00e7\u00d2\u001e\u00ed|\u001b\u0097\u00fa\u0087";
    int packedLength = "\u00cbl\u0013\u008a\u00f1\u00c3\\\u00fda\u0018\u009d\u00fc\u00c6\u0015\u00e04\u0010\u00c8}\u0014\u0097\u00e7\u00cf\u0019\u00ea4\u001c\u0097\u00f8\u00d3\u0019\u00fc4\u0013\u00cd{\u0017\u008e\u00f5\u00d5\u0015\u00fd{\u0014\u00de\u00f2\u00ce\u0012\u00e7g\u0012\u009b\u00f0\u000e\u00c2{\u001b\u009a\u00fd\u00c9\u001b\u00ae}\u0014\u008e\u00e1\u00d3\\\r\u00ddu\u000c\u0097\u00fa\u00c0\\\u00fcq\u0009\u008b\u00f8\u00d3\u0008\u00aey\u0009\u00de\u00d7\u00f7)\u00a7\u0012\u00cbz\u000e\u009b\u00e6\u00ce\u0012\u00e94\u0009\u008b\u00f6\u00c4\u0014\u00ef}\u0014\u00de\r\u00aey\u0009\u00de\u00f1\u00cb\u001d\u00feg\u001f\u009a\u00b8\u0087\u0011\u00a24\u0009\u008a\u00f1\u00d7\u000f\u00aeg\u0011\u0097\u00e4\u00d7\u0019\u00ea.Z \u00c0a\u0017\u009c\u00f1\u00d5\\\u00e1rZ\u009b\u00fa\u00c6\u001e\u00e2q\u001e\u00de\u00f2\u00ce\u0010\u00faq\u0008\u00de\u00e7\u00d3\u0019\u00feg@\u00de\u0002\u00ae<\u0010\u00dd`\u001b\u008c\u00e0\u00ce\u0012\u00e94\u001c\u0097\u00f8\u00d3\u0019\u00fc4\u000c\u00dcq\u0009\u008b\u00f8\u00d3\\\u00fdu\u000c\u009b\u00f0\r\u00c2{\u001b\u009a\u00f1\u00c3\\\u00e7z\n\u008b\u00e0\u0087\u001b\u00dd\u007f\u0013\u008e\u00e4\u00c2\u0018\u00aer\u0013\u0092\u00e0\u00c2\u000e\u00ae{\u0008\u00de\u00e7\u00d2\u001e\u00ed|\u001b\u0097\u00fa\u0087"
        .length();
    char chunkLength = '\u0010';
    int pos = -1;
    outer: while (true) {
      int key = 160;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int phase = -1;
      while (true) {
        String value = decrypt(key, toChars(chunk));
        switch (phase) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            messages = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "\u009d+G\u00de\u00a5\u0085E\u00ad+D\u008e\u00b7\u0083E\u00b2(\n\u00dc\u00b1\u0099B\u00b7*M\u0013\u008d0K\u00dc\u00b0\u009eB\u00b9dI\u00c1\u00a9\u0087M\u00ac-Y\u00c1\u00aa";
            packedLength = "\u009d+G\u00de\u00a5\u0085E\u00ad+D\u008e\u00b7\u0083E\u00b2(\n\u00dc\u00b1\u0099B\u00b7*M\u0013\u008d0K\u00dc\u00b0\u009eB\u00b9dI\u00c1\u00a9\u0087M\u00ac-Y\u00c1\u00aa"
                .length();
            chunkLength = '\u0018';
            pos = -1;
            break;
        }
        key = 240;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        phase = 0;
      }
    }
  }

  /** Constructs a progress reporter with times shown. */
  public PipelineProgressTextReporter() {
  }
  
  /** Whether verbose printing of timing is done or not.
   * The default value is <code>true</code>. 
   * @param reportTimes boolean.  
   */
  public PipelineProgressTextReporter(boolean reportTimes) {
    this.reportTimes = reportTimes;
  }
  
  /** Whether verbose printing of timing is done or not.
   * The default value is <code>true</code>. 
   * @param reportTimes boolean.  
   * @param reportComparisonHeartbeat boolean.
   */
  public PipelineProgressTextReporter(boolean reportTimes, boolean reportComparisonHeartbeat) {
    this.reportTimes = reportTimes;
    this.reportHeartbeat = reportComparisonHeartbeat;
  }
  
  
  /** Whether verbose printing of timing is to be done or not.
   * By default, reportTimes is enabled. 
   * @param reportTimes boolean.  
   */
  public void setReportTimes(boolean reportTimes) {
    this.reportTimes = reportTimes;
  }
  
  /**
   * Whether incidental messages (starts, skips, sub-chains) are printed or not.
   * By default, they are not. 
   * @param reportIncidentals boolean.  
   */
  public void setReportIncidentals(boolean reportIncidentals) {
    this.logEnabled = reportIncidentals;
  }

  private void logLine(String message) {
    if (logEnabled) {
      out.println(message);
      out.flush();
      }
    }

  private void logTimed(String message, long time, long cpuTime) {
    if (logEnabled) {
      writeTimed(message, time, cpuTime);
    }
  }

  private void writeTimed(String message, long time, long cpuTime) {
    int gd = PipelinedComparatorS9Exception.guard;
    if(reportTimes){
      out.print(message); out.print(messages[10]); out.print (time/1000000); out.print( messages[7]);   out.print (cpuTime/1000000); out.println( messages[5]);
      if (gd != 0) {out.println(message);}
    }else{
      out.println(message);
    }
    out.flush();
  }

  /** Handles a report from the pipeline of the number of enabled stages.
   * Only written when logging is enabled.
   * @param numberOfStepsEnabled number of enabled stages.
   */
  @Override
  public void reportNumberOfStages(int numberOfStepsEnabled) {
    logLine( messages[9]+numberOfStepsEnabled);
  }
  
  /** Handles a report indicating that a compare finished.
   * @param elapsedTimeNS comparison time. 
   * @param threadCPUTimeNS cpu time.  
   */
  @Override
  public void reportCompareFinish(long elapsedTimeNS, long threadCPUTimeNS) {
    writeTimed(messages[2], elapsedTimeNS, threadCPUTimeNS);
  }
  
  /** Handles a heart beat message indicating a comparison is in progress.
   *  Only written when heartbeat reporting is enabled.
   */
  @Override
  public void reportCompareHeartbeat() {
    if (reportHeartbeat) {
      out.println(messages[15]);
    }
  }
  
  /** Handles a report indicating that a compare started.
   * Only written when logging is enabled.
   */
  @Override
  public void reportCompareStart() {
    logLine(messages[16]);
  }
  
  /** Handles a report indicating that a pipeline stage finished.
   * @param combinedLocationEntryPath location path for the progress entry.
   * @param elapsedTimeNS comparison time. 
   * @param threadCPUTimeNS cpu time.  
   */
  @Override
  public void reportFilterFinish(PipelineLocationEntry combinedLocationEntryPath, long elapsedTimeNS, long threadCPUTimeNS) {
    writeTimed(messages[1]+combinedLocationEntryPath, elapsedTimeNS, threadCPUTimeNS);
  }
  
  /** Handles a report indicating that a pipeline stage started.
   * Only written when logging is enabled.
   * @param combinedLocationEntryPath location path for the progress entry.
   */
  @Override
  public void reportFilterStart(PipelineLocationEntry combinedLocationEntryPath) {
    logLine(messages[11]+combinedLocationEntryPath);
  }
  
  /** Handles a report indicating that a pipeline stage has been skipped.
   * Only written when logging is enabled.
   * @param locationEntry location entry for the stage being skipped.
   * @param numberSkipped number skipped.
   */
  @Override
  public void reportFilterOrSubchainSkipped(PipelineLocationEntry locationEntry, int numberSkipped) {
    logLine(new StringBuilder().append(messages[14]).append(locationEntry).append(messages[8]).append(numberSkipped).append("").toString());
  }
  
  /** Handles a report indicating that an initial load has been completed.
   * @param locationEntry location entry being loaded.
   * @param elapsedTimeNS elapsed time.
   * @param threadCPUTimeNS cpu time.
   */
  @Override
  public void reportLoadFinish(PipelineLocationEntry locationEntry, long elapsedTimeNS, long threadCPUTimeNS) {
    writeTimed(messages[13]+locationEntry, elapsedTimeNS, threadCPUTimeNS);
  }
  
  /** Handles a report indicating that an initial load is being initiated.
   * Only written when logging is enabled.
   * @param locationEntry location entry being loaded.
   */
  @Override
  public void reportLoadStart(PipelineLocationEntry locationEntry) {
    logLine(messages[3]+locationEntry);
  }
  
  /** Handles a report indicating that saving has been completed.
   * @param elapsedTimeNS elapsed time.
   * @param threadCPUTimeNS cpu time.
   */
  @Override
  public void reportSaveFinish(long elapsedTimeNS, long threadCPUTimeNS) {
    writeTimed(messages[12],elapsedTimeNS, threadCPUTimeNS);
  }
  
  /** Handles a report indicating that saving is being initiated.
   * Only written when logging is enabled.
   */
  @Override
  public void reportSaveStart() {
    logLine(messages[4]);
  }
  
  /** Handles a report indicating that a subchain is being entered.
   * Only written when logging is enabled.
   * @param locationEntry location entry being entered.
   */
  @Override
  public void reportSubchainEnter(PipelineLocationEntry locationEntry) {
    logLine(messages[6]+locationEntry);
  }
  
  /** Handles a report indicating that a subchain has finished.
   * Only written when logging is enabled.
   * @param locationEntry location entry for subchain.
   * @param elapsedTimeNS elapsed time.
   * @param threadCPUTimeNS cpu time.
   */
  @Override
  public void reportSubchainExit(PipelineLocationEntry locationEntry, long elapsedTimeNS, long threadCPUTimeNS) {
    logTimed(messages[0] + locationEntry,elapsedTimeNS, threadCPUTimeNS);
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xdc;
    }
    return chars;
  }

  private static String decrypt(int key, char[] chars) {
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 46;
          break;
        case 1:
          mask = 180;
          break;
        case 2:
          mask = 218;
          break;
        case 3:
          mask = 94;
          break;
        case 4:
          mask = 52;
          break;
        case 5:
          mask = 7;
          break;
        default:
          mask = 220;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
