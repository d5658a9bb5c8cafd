package com.lorsatia.api;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * <p>
 * A class representing a Abstract XML Combiner that implements Runnable for use in a Thread and hides any exceptions that occur
 * within the thread.
 * </p>
 */
public abstract class RunnableXMLCombiner extends XMLCombiner implements Runnable {
  protected LorsaTiaProcessingException exception;
  Briefcase briefcase;
  boolean hasBriefcase;
  protected Source source1, source2;
  protected Result result;

  /**
   * Default Constructor. This calls the super constructor and sets a flag to True.
   * 
   */
  protected RunnableXMLCombiner() {
    super();
    this.hasBriefcase = true;
  }

  /**
   * Secondary Constructor. This calls the super constructor and sets the following;
   * 
   * @param briefcase
   *          A briefcase to be used by the Combiner
   * @param source1
   *          The source1 for the combiner
   * @param source2
   *          The source2 for the combiner
   * @param result
   *          A result object
   */
  protected RunnableXMLCombiner(Briefcase briefcase, Source source1, Source source2, Result result) {
    super();
    this.hasBriefcase = true;
    this.briefcase = briefcase;
    this.source1 = source1;
    this.source2 = source2;
    this.result = result;
  }

  public synchronized void run() {
    exception = null;
    try {
      runNow();
    } catch (LorsaTiaProcessingException e) {
      exception = e;
    }
  }

  public abstract void runNow() throws LorsaTiaProcessingException;

  public synchronized void combine(Source source1, Source source2, Result result) throws LorsaTiaProcessingException {
    throw new LorsaTiaProcessingException(message);
  }

  public LorsaTiaProcessingException getException() {
    return exception;
  }

  private static final String message = decode(toChars("(L\\Jd\u0008Qw\u0005aU\u0016\u0019\u001d\u007f\u0009W\u0019\u001e~\u0018\u001fJ\u0005c\u000f\\\\\u00196\u001aVO\u000fx]KVJb\u0015Z\u0019\u0009y\u0013LM\u0018c\u001eKV\u0018"));

  private static char[] toChars(String msg) {
    final char[] cs = msg.toCharArray();
    if (cs.length < 2)
      cs[0] = (char) (cs[0] ^ 22);
    return cs;
  }

  private static String decode(final char[] msg) {
    int len;
    for (int i = 0; i < (len = msg.length); i++) {
      msg[i] = (char) (msg[i] ^ (i % 5 == 0 ? '}' : i % 5 == 1 ? '?' : i % 5 == 2 ? '9' : i % 5 == 3 ? 'j' : 22));
    }
    return new String(msg).intern();
  }

}
