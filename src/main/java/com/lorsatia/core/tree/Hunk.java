/*
 * Immutable pair of ranges, one on side A and one on side B, each with start, end and length, plus
 * an int seek kind.
 */
package com.lorsatia.core.tree;

final class Hunk {
    
    final int startA;
    final int endA;
    final int startB;
    final int endB;
    final int lengthA;
    final int lengthB;
    final int seekKind;

    Hunk(int startA, int endA, int startB, int endB, int lengthA, int lengthB, int seekKind) {
      this.startA = startA;
      this.endA = endA;
      this.startB = startB;
      this.endB = endB;
      this.lengthA = lengthA;
      this.lengthB = lengthB;
      this.seekKind = seekKind;
    }

    /**
     * The static getters take the hunk as an argument, so they serve as method references such as
     * Hunk::getStartA.
     */
    static int getSeekKind(Hunk hunk) { return hunk.seekKind; }

    static int getStartA(Hunk hunk) { return hunk.startA; }

    static int getStartB(Hunk hunk) { return hunk.startB; }

    static int getEndB(Hunk hunk) { return hunk.endB; }

    static int getLengthA(Hunk hunk) { return hunk.lengthA; }

    static int getLengthB(Hunk hunk) { return hunk.lengthB; }
}
