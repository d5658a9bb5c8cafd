package com.lorsatia.api;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * <p>
 * A class representing a Abstract XML Comparator that implements Runnable for use in a Thread and hides any exceptions that occur
 * within the thread.
 * </p>
 */
public abstract class RunnableXMLComparator extends XMLComparator implements Runnable {
  protected LorsaTiaProcessingException exception;
  Briefcase briefcase;
  boolean hasBriefcase;
  protected Source source1, source2;
  protected Result result;

  /**
   * Default Constructor. This calls the super constructor and sets a flag to True.
   * 
   */
  protected RunnableXMLComparator() {
    super();
    this.hasBriefcase = true;
  }

  /**
   * Secondary Constructor. This calls the super constructor and sets the following;
   * 
   * @param briefcase
   *          A briefcase to be used by the Comparator
   * @param source1
   *          The source1 for the comparator
   * @param source2
   *          The source2 for the comparator
   * @param result
   *          A result object
   */
  protected RunnableXMLComparator(Briefcase briefcase, Source source1, Source source2, Result result) {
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

  public synchronized void compare(Source source1, Source source2, Result result) throws LorsaTiaProcessingException {
    throw new LorsaTiaProcessingException(message);
  }

  public LorsaTiaProcessingException getException() {
    return exception;
  }

  private static final String message = decode(toChars("X=\u00100ax ;\u007fd%gUgzy&Ud{hn\u0006\u007ff\u007f-\u0010c3j'\u0003u}-:\u001a0ge+Us|c=\u0001bfn:\u001ab"));

  private static char[] toChars(String msg) {
    final char[] cs = msg.toCharArray();
    if (cs.length < 2)
      cs[0] = (char) (cs[0] ^ 19);
    return cs;
  }

  private static String decode(final char[] msg) {
    int len;
    for (int i = 0; i < (len = msg.length); i++) {
      msg[i] = (char) (msg[i] ^ (i % 5 == 0 ? 13 : i % 5 == 1 ? 'N' : i % 5 == 2 ? 'u' : i % 5 == 3 ? 16 : 19));
    }
    return new String(msg).intern();
  }
}
