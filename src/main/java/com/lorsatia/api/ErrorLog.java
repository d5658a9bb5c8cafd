package com.lorsatia.api;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.Section;

/**
 * The error log of a briefcase: turns an error code and its details into the api exception of that
 * code and hands it to the briefcase's error listener (warning, error or fatalError by its severity).
 * An error or fatal error that the listener neither throws nor records as fatal is thrown here, so
 * that processing never goes on after it.
 */
final class ErrorLog {

  private ErrorLog() {
  }

  static void report(ComparisonConfig briefcase, int code, String detail1, String detail2)
      throws LorsaTiaProcessingException {
    report(briefcase, code, detail1, detail2, null);
  }

  static void report(ComparisonConfig briefcase, int code, String detail1, String detail2, String detail3)
      throws LorsaTiaProcessingException {
    LorsaTiaProcessingException e;
    switch (code) {
      case 4:
        e = new DifferentRootElementException(detail1, detail2, detail1, detail2);
        break;
      case 5:
        // processing stops after a fatal error, which has been reported already
        return;
      case 6:
        e = new LicenseExpiredException();
        break;
      case 7:
        // reported as (required, licensed, system id)
        e = new NodeCapacityExceededException(Integer.parseInt(detail2), Integer.parseInt(detail1), detail3);
        break;
      case 8:
        e = new NoLicenseInstalledException(detail1);
        break;
      case 9:
        e = new LicenseContentException(detail1);
        break;
      case 10:
        e = new InvalidLicenseException(detail1, detail2);
        break;
      case 11:
        e = new CPUCountException(Integer.parseInt(detail1), Integer.parseInt(detail2));
        break;
      case 12:
        e = new LicenseSecurityException(new SecurityException(detail1));
        break;
      case 13:
        e = new LicenseNotYetValidException();
        break;
      default:
        e = new LorsaTiaProcessingException(detail1, code, FailureSeverity.FATAL_ERROR);
    }
    deliver(briefcase.getErrorListener(), e);
  }

  /**
   * Reports an error about a document, given by its root element.
   */
  static void report(ComparisonConfig briefcase, int code, Section root) throws LorsaTiaProcessingException {
    LorsaTiaProcessingException e;
    switch (code) {
      case 49:
        e = new CannotCompareDeltaException(root.getLocalName(), root.getValue());
        break;
      case 50:
        e = new NotADeltaFileException(root.getValue());
        break;
      default:
        e = new LorsaTiaProcessingException(root.getLocalName(), code, FailureSeverity.FATAL_ERROR);
    }
    deliver(briefcase.getErrorListener(), e);
  }

  private static void deliver(ErrorListener listener, LorsaTiaProcessingException e)
      throws LorsaTiaProcessingException {
    if (e.getSeverity() == FailureSeverity.WARNING) {
      listener.warning(e);
      return;
    }
    if (e.getSeverity() == FailureSeverity.FATAL_ERROR) {
      listener.fatalError(e);
    } else {
      listener.error(e);
    }
    if (!listener.getFatalDetected()) {
      throw e;
    }
  }
}
