package com.lorsatia.cores9api.config;

/**
 * The preset groups of lexical items that a LexicalPreservationConfig starts from.
 */
public enum PresetPreservationMode {
  /** Every lexical item is preserved except entity references nested in other entity references. */
  BASE,
  /** Every lexical item is preserved, entity references nested in other entity references too. */
  NESTED_ENTITY_REF
}
