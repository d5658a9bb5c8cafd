package com.lorsatia.core.tree;

final class Hunk {
    
    final int startA;
    final int endA;
    final int startB;
    final int endB;
    final int lengthA;
    final int lengthB;

    Hunk(int startA, int endA, int startB, int endB, int lengthA, int lengthB) {
      this.startA = startA;
      this.endA = endA;
      this.startB = startB;
      this.endB = endB;
      this.lengthA = lengthA;
      this.lengthB = lengthB;
    }
}
