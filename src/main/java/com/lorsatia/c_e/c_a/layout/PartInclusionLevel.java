package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.cores9api.config.ContentAnalysisOrderlessProcessingConfig.PartInclusionThreshold;

/**
 * Threshold below which a part's index density (1/occurrences) excludes it from the key index.
 */
public enum PartInclusionLevel {
  AllParts(0.0), E10(1e-10), E9(1e-9), E8(1e-8), E7(1e-7), E6(1e-6), E5(1e-5), E4(1e-4),
  E3(1e-3), E2(1e-2), KeyLikePartsOnly(1.0), UseExplicitThreshold(Double.NaN);

  public final double value;

  PartInclusionLevel(double value) {
    this.value = value;
  }

  public static PartInclusionThreshold toThreshold(PartInclusionLevel level) {
    switch (level) {
      case AllParts: return PartInclusionThreshold.AllParts;
      case E10: return PartInclusionThreshold.Level10;
      case E9: return PartInclusionThreshold.Level9;
      case E8: return PartInclusionThreshold.Level8;
      case E7: return PartInclusionThreshold.Level7;
      case E6: return PartInclusionThreshold.Level6;
      case E5: return PartInclusionThreshold.Level5;
      case E4: return PartInclusionThreshold.Level4;
      case E3: return PartInclusionThreshold.Level3;
      case E2: return PartInclusionThreshold.Level2;
      case KeyLikePartsOnly: return PartInclusionThreshold.KeyLikePartsOnly;
      default: throw new IllegalArgumentException(String.valueOf(level));
    }
  }

  public static PartInclusionLevel fromThreshold(PartInclusionThreshold threshold) {
    switch (threshold) {
      case AllParts: return AllParts;
      case Level10: return E10;
      case Level9: return E9;
      case Level8: return E8;
      case Level7: return E7;
      case Level6: return E6;
      case Level5: return E5;
      case Level4: return E4;
      case Level3: return E3;
      case Level2: return E2;
      default: return KeyLikePartsOnly;
    }
  }
}
