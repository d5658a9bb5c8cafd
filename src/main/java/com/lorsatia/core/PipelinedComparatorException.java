package com.lorsatia.core;

import com.lorsatia.api.LorsaTiaException;

/**
 * Top level class for all exceptions thrown by the PipelinedXMLComparator and associated classes.
 * <p>This class merely holds these exceptions under a common type and also has a serial version UID.</p>
 */
public class PipelinedComparatorException extends LorsaTiaException {
  public static int defaultLimit;  
  
  static {
    if (defaultLimit == 0)
      defaultLimit = 60;
  }

  private static final long serialVersionUID = 1L;
  
  public PipelinedComparatorException(String message) {
    super(message);
  }

  public PipelinedComparatorException(Throwable e) {
    super(e);
  }

  public PipelinedComparatorException(String message, Throwable e) {
    super(message, e);
  }

}
