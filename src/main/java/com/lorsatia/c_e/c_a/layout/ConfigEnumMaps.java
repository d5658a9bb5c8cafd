/*
 * Builds four int arrays, each indexed by the ordinal of one enum, that turn named constants into
 * small fixed case numbers starting at 1. Each array is filled once in its own static block when
 * the class loads, and is only read after that. A constant that is not listed keeps the default 0.
 * The mode tables share one numbering, and so do the two inclusion tables, so a constant and its
 * counterpart get the same number.
 */
package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.cores9api.config.ContentAnalysisOrderlessProcessingConfig;
import com.lorsatia.cores9api.config.ContentAnalysisOrderlessProcessingConfig.PartInclusionThreshold;

/**
 * Ordinal lookup tables for switches over the orderless enums.
 */
class ConfigEnumMaps {

  
  /**
   * The array is sized by the enum's full constant count, so any ordinal is a valid index, e.g.
   * OrderByProbability maps to 4 and an unlisted constant reads 0.
   */
  static final int[] outputModeMap = new int[MatchMode.values().length];
  static {
    // Each store has its own try, so a constant that is missing when the class loads leaves its
    // slot at 0 without stopping the stores after it.
    try {outputModeMap[MatchMode.OrderByA.ordinal()] = 1; } catch (NoSuchFieldError ex) {}
    try {outputModeMap[MatchMode.OrderByB.ordinal()] = 2; } catch (NoSuchFieldError ex) {}
    try {outputModeMap[MatchMode.UseLegacyOrderlessMode.ordinal()] = 3; } catch (NoSuchFieldError ex) {}
    try {outputModeMap[MatchMode.OrderByProbability.ordinal()] = 4; } catch (NoSuchFieldError ex) {}
  }
  
  /**
   * Uses the same four names and numbers as outputModeMap, so a MatchMode value and the
   * OutputOrderingMode value of the same name share one case number.
   */
  static final int[] outputOrderingMap = new int[ContentAnalysisOrderlessProcessingConfig.OutputOrderingMode.values().length];
  static {
    try {outputOrderingMap[ContentAnalysisOrderlessProcessingConfig.OutputOrderingMode.OrderByA.ordinal()] = 1;} catch (NoSuchFieldError ex) {}
    try {outputOrderingMap[ContentAnalysisOrderlessProcessingConfig.OutputOrderingMode.OrderByB.ordinal()] = 2;} catch (NoSuchFieldError ex) {}
    try {outputOrderingMap[ContentAnalysisOrderlessProcessingConfig.OutputOrderingMode.UseLegacyOrderlessMode.ordinal()] = 3;} catch (NoSuchFieldError ex) {}
    try {outputOrderingMap[ContentAnalysisOrderlessProcessingConfig.OutputOrderingMode.OrderByProbability.ordinal()] = 4;} catch (NoSuchFieldError ex) {}
  }
  
  /**
   * Numbers rise as the named level falls, e.g. AllParts is 1, E10 is 2, E2 is 10 and
   * KeyLikePartsOnly is 11.
   */
  static final int[] partInclusionMap = new int[PartInclusionLevel.values().length];
  static {
    try {partInclusionMap[PartInclusionLevel.AllParts.ordinal()] = 1;} catch (NoSuchFieldError ex) {}
    try {partInclusionMap[PartInclusionLevel.E10.ordinal()] = 2;} catch (NoSuchFieldError ex) {}
    try {partInclusionMap[PartInclusionLevel.E9.ordinal()] = 3;} catch (NoSuchFieldError ex) {}
    try {partInclusionMap[PartInclusionLevel.E8.ordinal()] = 4;} catch (NoSuchFieldError ex) {}
    try {partInclusionMap[PartInclusionLevel.E7.ordinal()] = 5;} catch (NoSuchFieldError ex) {}
    try {partInclusionMap[PartInclusionLevel.E6.ordinal()] = 6;} catch (NoSuchFieldError ex) {}
    try {partInclusionMap[PartInclusionLevel.E5.ordinal()] = 7;} catch (NoSuchFieldError ex) {}
    try {partInclusionMap[PartInclusionLevel.E4.ordinal()] = 8;} catch (NoSuchFieldError ex) {}
    try {partInclusionMap[PartInclusionLevel.E3.ordinal()] = 9;} catch (NoSuchFieldError ex) {}
    try {partInclusionMap[PartInclusionLevel.E2.ordinal()] = 10;} catch (NoSuchFieldError ex) {}
    try {partInclusionMap[PartInclusionLevel.KeyLikePartsOnly.ordinal()] = 11;} catch (NoSuchFieldError ex) {}
  }
  
  /**
   * Mirrors partInclusionMap one for one, e.g. Level10 is 2 like E10 and Level2 is 10 like E2.
   */
  static final int[] thresholdMap = new int[PartInclusionThreshold.values().length];
  static {
    try {thresholdMap[PartInclusionThreshold.AllParts.ordinal()] = 1; } catch (NoSuchFieldError ex) {}
    try {thresholdMap[PartInclusionThreshold.Level10.ordinal()] = 2; } catch (NoSuchFieldError ex) {}
    try {thresholdMap[PartInclusionThreshold.Level9.ordinal()] = 3; } catch (NoSuchFieldError ex) {}
    try {thresholdMap[PartInclusionThreshold.Level8.ordinal()] = 4; } catch (NoSuchFieldError ex) {}
    try {thresholdMap[PartInclusionThreshold.Level7.ordinal()] = 5; } catch (NoSuchFieldError ex) {}
    try {thresholdMap[PartInclusionThreshold.Level6.ordinal()] = 6; } catch (NoSuchFieldError ex) {}
    try {thresholdMap[PartInclusionThreshold.Level5.ordinal()] = 7; } catch (NoSuchFieldError ex) {}
    try {thresholdMap[PartInclusionThreshold.Level4.ordinal()] = 8; } catch (NoSuchFieldError ex) {}
    try {thresholdMap[PartInclusionThreshold.Level3.ordinal()] = 9; } catch (NoSuchFieldError ex) {}
    try {thresholdMap[PartInclusionThreshold.Level2.ordinal()] = 10; } catch (NoSuchFieldError ex) {}
    try {thresholdMap[PartInclusionThreshold.KeyLikePartsOnly.ordinal()] = 11; } catch (NoSuchFieldError ex) {}
  }
}
