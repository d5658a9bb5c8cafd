package com.lorsatia.resources;

/**
 * The ways a Clark-notation name can be malformed.
 */
public enum NameErrorKind {
  OpenBraceOnlyAtStart, MatchingClosingBraceForOpening, NoOpeningBraceInUriPart, NoBracesInLocalname, UnMatchedClosingBrace
}
