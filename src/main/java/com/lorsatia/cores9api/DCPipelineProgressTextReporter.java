package com.lorsatia.cores9api;

import java.io.PrintWriter;

public class DCPipelineProgressTextReporter implements DocumentProgressListener {
  
  private PrintWriter writer = new PrintWriter(System.err, true); 

  private boolean reportTimes = true;
  private boolean verbose =false;
  // hearbeat reported to System.err
  private boolean reportHeartbeat = true; 

  private static final String[] messages;

  // decodes the message table at class initialisation
  static {
    String[] clearStrings = new String[19];
    int count = 0;
    String encoded = "";
    int length = ""
        .length();
    char chunkLength = '&';
    int pos = -1;
    outer: while (true) {
      int key = 109;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        String decoded = decodeString(key, toCharKey(chunk));
        switch (pass) {
          case 0:
            clearStrings[count++] = decoded;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              break;
            }
            messages = clearStrings;
            break outer;
          default:
            clearStrings[count++] = decoded;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              continue outer;
            }
            encoded = "";
            length = ""
                .length();
            chunkLength = '\u000b';
            pos = -1;
            break;
        }
        key = 90;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
  }

  /**
   * Constructor.
   *
   */
  public DCPipelineProgressTextReporter () {
  }
  
  /**
   * Constructor.
   *
   * @param reportTimes whether times should be reported.
   */
  public DCPipelineProgressTextReporter (boolean reportTimes) {
    this.reportTimes = reportTimes;
  }
 
  /**
   * Constructor.
   *
   * @param reportTimes whether times should be reported.
   * @param reportHeartbeat whether heartbeat should be reported.
   */
  public DCPipelineProgressTextReporter (boolean reportTimes, boolean reportHeartbeat) {
    this.reportTimes = reportTimes;
    this.reportHeartbeat = reportHeartbeat;
  }

  /**
   * User API that allows to change the reporting of times at runtime.
   * 
   * @param report should the elapsed CPU time be reported.
   * 
   */
  public void setReportTimes(boolean report) {
    this.reportTimes = report;
  }
 
  /**
   * User API that allows to change the reporting of times at runtime.
   * 
   * @param report should the elapsed CPU time be reported.
   * 
   */
  public void setReportIncidentals(boolean report) {
    this.reportTimes = report;
  }

  private void logMessage(String message) {
    if (verbose) {
      writer.println(message);
      writer.flush();
    }
  }

  private void logMessageTimed(String message, long elapsedTimeNS, long threadCPUTimeNS) {
    if (verbose) {
      writeTimedMessage(message, elapsedTimeNS, threadCPUTimeNS);
    }
  }

  private void writeTimedMessage(String message, long elapsedTimeNS, long threadCPUTimeNS) {
    if (reportTimes) {
      writer.print(message);
      writer.print(messages[17]);
      writer.print(elapsedTimeNS / 1000000);
      writer.print(messages[9]);
      writer.print(threadCPUTimeNS / 1000000);
      writer.println(messages[16]);
      if (PipelinedComparatorS9Exception.guard != 0) {
        writer.println(message);
      }
    } else {
      writer.println(message);
    }
    writer.flush();
  }

  @Override
  public void reportNumberOfStages(int nStages) {
    logMessage(messages[18] + nStages);
  }

  @Override
  public void reportCompareFinish(long elapsedTimeNS, long threadCPUTimeNS) {
    writeTimedMessage(messages[3], elapsedTimeNS, threadCPUTimeNS);
  }

  // writes a message to System.err if reporting heartbeat is switched on.
  @Override
  public void reportCompareHeartbeat() {
    if (reportHeartbeat) {
      writer.println(messages[6]);
    }
  }

  @Override
  public void reportCompareStart() {
    logMessage(messages[2]);
  }
  
  @Override
  public void reportFilterFinish(PipelineLocationEntry stage, long elapsedTimeNS,
      long threadCPUTimeNS) {
    writeTimedMessage(messages[13] + stage, elapsedTimeNS, threadCPUTimeNS);
  }

  @Override
  public void reportFilterStart(PipelineLocationEntry stage) {
    logMessage(messages[15] + stage);
  }

  @Override
  public void reportFilterOrSubchainSkipped(PipelineLocationEntry stage, int skips){
    logMessage(messages[10] + stage +messages[4] + skips + "");
  }

  @Override
  public void reportLoadFinish(PipelineLocationEntry stage, long elapsedTimeNS, long threadCPUTimeNS) {
    writeTimedMessage(messages[7] + stage, elapsedTimeNS, threadCPUTimeNS);
  }

  @Override
  public void reportLoadStart(PipelineLocationEntry stage){
    logMessage(messages[14]+ stage);
  }

  @Override
  public void reportSaveFinish(long elapsedTimeNS, long threadCPUTimeNS) {
    writeTimedMessage(messages[8], elapsedTimeNS, threadCPUTimeNS);
  }
 
  @Override
  public void reportSaveStart() {
    logMessage(messages[1]);
  }

  @Override
  public void reportSubchainEnter(PipelineLocationEntry stage) {
    logMessage(messages[12] + stage);
  }

  @Override
  public void reportSubchainExit(PipelineLocationEntry stage, long elapsedTimeNS,
      long threadCPUTimeNS) {
    logMessageTimed(messages[11] + stage, elapsedTimeNS, threadCPUTimeNS);
  }

  @Override
  public void reportFlatteningPreProcessingStart(PipelineLocationEntry CT) {
    logMessage(messages[5]);
  }
  
  @Override
  public void reportFlatteningPreProcessingFinish(PipelineLocationEntry CT, long elapsedTimeNS, long threadCPUTimeNS) {
    writeTimedMessage(messages[0], elapsedTimeNS, threadCPUTimeNS);
  }

  private static char[] toCharKey(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x71;
    }
    return chars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 157;
          break;
        case 1:
          mask = 84;
          break;
        case 2:
          mask = 16;
          break;
        case 3:
          mask = 74;
          break;
        case 4:
          mask = 115;
          break;
        case 5:
          mask = 69;
          break;
        default:
          mask = 113;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
  
}
