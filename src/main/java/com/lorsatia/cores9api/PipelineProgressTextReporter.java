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
    String packed = "";
    int packedLength = ""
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
            packed = "";
            packedLength = ""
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
   * Whether verbose printing of timing is to be done or not.
   * By default, reportTimes is enabled. 
   * @param reportTimes boolean.  
   */
  public void setReportIncidentals(boolean reportTimes) {
    this.reportTimes = reportTimes;
  }

  private void logLine(String message) {
    if (logEnabled) {
      out.println(message);
      out.flush();
      }
    }

  private void logTimed(String message1, long time1, long cpuTime1) {
    if (logEnabled) {
      writeTimed(message1, time1, cpuTime1);
    }
  }

  private void writeTimed(String message1, long time1, long cpuTime1) {
    int gd = PipelinedComparatorS9Exception.guard;
    if(reportTimes){
      out.print(message1); out.print(messages[10]); out.print (time1/1000000); out.print( messages[7]);   out.print (cpuTime1/1000000); out.println( messages[5]);
      if (gd != 0) {out.println(message1);}
    }else{
      out.println(message1);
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
