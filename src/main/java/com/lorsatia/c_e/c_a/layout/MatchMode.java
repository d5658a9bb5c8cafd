package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.cores9api.config.ContentAnalysisOrderlessProcessingConfig.OutputOrderingMode;

/**
 * How the output of an orderless comparison is ordered.
 */
public enum MatchMode {
  OrderByA, OrderByB, OrderByProbability, UseLegacyOrderlessMode, Default, Interleaved,
  UseDescendantContentHashing, UseDocumentOrder;

  public static MatchMode fromOutputOrderingMode(OutputOrderingMode mode) {
    switch (mode) {
      case OrderByA: return OrderByA;
      case OrderByB: return OrderByB;
      case OrderByProbability: return OrderByProbability;
      case UseLegacyOrderlessMode: return UseLegacyOrderlessMode;
      default: throw new IllegalArgumentException(String.valueOf(mode));
    }
  }
}
