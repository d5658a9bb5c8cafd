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
    String encoded = "\u00b6U\u001cSjMr\u0099W\u001a\u0007nZy\u00ddI\u000fH}Mo\u0083P\u0013@>@}\u0083\u0019\u001bNpAo\u0098\\\u0019\u0011\u00a3X\u000bNpO<\u0084Q\u0018\u0007lMo\u0085U\u0009\u0014\u00b3V\u0010W\u007fZu\u009e^]SvM<\u0099W\rRj[\u0013\u00b3V\u0010W\u007fZu\u0083V\u0013\u0007xAr\u0099J\u0015Bz\u0009\u00d0\u0011\u000eS{Xo\u00ca\u0019!\u00b6U\u001cSjMr\u0099W\u001a\u0007nZy\u00ddI\u000fH}Mo\u0083P\u0013@>[h\u0091K\u0009Bz\u000c\u00b3V\u0010W\u007fZu\u009e^S\u00090\u0007\u00bcV\u001cC{L<\u000c\u00a2\\\u000eRr\\<\u0083X\u000bBz\u000f\u00d0T\u000e\u000b>kL\u00a5\u0019\u0009NsM&\u00d0\u0009\u00a3R\u0014WnAr\u0097\u0019\u0012\u00bc\\\u001cQwF{\u00d0J\u0008E3Kt\u0091P\u0013\u0007\u0013\u00b5W\u0009BlAr\u0097\u0019\u000eR|\u0005\u007f\u0098X\u0014I>\u0011\u00b6P\u0011S{Z<\u0096P\u0013Nm@y\u0094\u0003]\u0008\u00bcV\u001cCwF{\u00d0\u0010\u00b6P\u0011S{Z<\u0083M\u001cUjMx\u00ca\u0019\u0004\u00d0T\u000e\u000e";
    int length = "\u00b6U\u001cSjMr\u0099W\u001a\u0007nZy\u00ddI\u000fH}Mo\u0083P\u0013@>@}\u0083\u0019\u001bNpAo\u0098\\\u0019\u0011\u00a3X\u000bNpO<\u0084Q\u0018\u0007lMo\u0085U\u0009\u0014\u00b3V\u0010W\u007fZu\u009e^]SvM<\u0099W\rRj[\u0013\u00b3V\u0010W\u007fZu\u0083V\u0013\u0007xAr\u0099J\u0015Bz\u0009\u00d0\u0011\u000eS{Xo\u00ca\u0019!\u00b6U\u001cSjMr\u0099W\u001a\u0007nZy\u00ddI\u000fH}Mo\u0083P\u0013@>[h\u0091K\u0009Bz\u000c\u00b3V\u0010W\u007fZu\u009e^S\u00090\u0007\u00bcV\u001cC{L<\u000c\u00a2\\\u000eRr\\<\u0083X\u000bBz\u000f\u00d0T\u000e\u000b>kL\u00a5\u0019\u0009NsM&\u00d0\u0009\u00a3R\u0014WnAr\u0097\u0019\u0012\u00bc\\\u001cQwF{\u00d0J\u0008E3Kt\u0091P\u0013\u0007\u0013\u00b5W\u0009BlAr\u0097\u0019\u000eR|\u0005\u007f\u0098X\u0014I>\u0011\u00b6P\u0011S{Z<\u0096P\u0013Nm@y\u0094\u0003]\u0008\u00bcV\u001cCwF{\u00d0\u0010\u00b6P\u0011S{Z<\u0083M\u001cUjMx\u00ca\u0019\u0004\u00d0T\u000e\u000e"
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
            encoded = "\u00e7&/|HoX\u00a2jp0\u0012\u0089{'rLm\u000b\u00a8hjc]~L\u00a2}p0";
            length = "\u00e7&/|HoX\u00a2jp0\u0012\u0089{'rLm\u000b\u00a8hjc]~L\u00a2}p0"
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
   * User API that allows to change the reporting of incidental messages (starts, skips, sub-chains) at runtime.
   * 
   * @param report should the incidental messages be reported.
   * 
   */
  public void setReportIncidentals(boolean report) {
    this.verbose = report;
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
    logMessage(messages[10] + stage +messages[4] + skips + ")");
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
  public void reportFlatteningPreProcessingStart(PipelineLocationEntry stage) {
    logMessage(messages[5]);
  }
  
  @Override
  public void reportFlatteningPreProcessingFinish(PipelineLocationEntry stage, long elapsedTimeNS, long threadCPUTimeNS) {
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
