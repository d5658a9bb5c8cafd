package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/**
 * Reports that a subtree the delta marks as deleted does not match the subtree of the input.
 */
public class DeletedSubtreeMismatchException extends LorsaTiaProcessingException {

  private static final long serialVersionUID = 1L;
  private static final int errorCode = 105;

  public DeletedSubtreeMismatchException(DiffItem deltaElem, DiffItem inputElem) {
    super("The deleted subtree " + deltaElem.getRawValue() + " in the delta does not match "
        + inputElem.getRawValue() + " in the input", errorCode, FailureSeverity.FATAL_ERROR);
  }
}
