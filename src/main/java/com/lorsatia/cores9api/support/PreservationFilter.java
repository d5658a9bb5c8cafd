/*
 * Builds a lexical-preservation filter whose preserved items come only from the config, since
 * every item is switched off first.
 */
package com.lorsatia.cores9api.support;

import com.lorsatia.cores9api.config.LexicalPreservationConfig;
import com.lorsatia.pipe.filters.LexicalPreservationBase;

public class PreservationFilter extends LexicalPreservationBase {
  public PreservationFilter(LexicalPreservationConfig cfg) {
    setPreserved(PI_ALL, false);
    setPreserved(cfg.toPreserveItemEnumSet(), true);
  }
}
