/*
 * Regroups the buffered word-by-word elements in one pass over the inherited buffer, then swaps
 * the result in with setBuffer. A and B elements collect in two lists, and each unchanged element
 * first flushes them, in the order picked for the current run. For example, A1 B1 A2 U B2 A3
 * becomes A1 A2 B1 U B2 A3.
 */
package com.lorsatia.pipe.filters.dx2.wbw;

import com.lorsatia.pipe.filters.dx2.Delta;

import java.util.ArrayList;
import java.util.List;

public class WordRedGreenOutfilter extends WordBufferingFilter {

  /*
   * Between unchanged elements, all 'a' elements and all 'b' elements are
   * grouped together, the group of the delta seen first being output first.
   * */

  @Override
  protected void processBuffer(){
    List<WordByWordElement> finishedWBWList = new ArrayList<WordByWordElement>();
    List<WordByWordElement> redOut = new ArrayList<WordByWordElement>();
    List<WordByWordElement> greenOut = new ArrayList<WordByWordElement>();
    
    // These start as empty lists unrelated to redOut and greenOut, so an unchanged element seen
    // before any delta flushes nothing.
    List<WordByWordElement> orderedToLeft = new ArrayList<WordByWordElement>();
    List<WordByWordElement> orderedToRight = new ArrayList<WordByWordElement>();
    
    for(int i=0;i<super.bufferSize();i++){
      WordByWordElement currentElement = super.get(i);
      Delta deltaValue = currentElement.getDelta();
      if(deltaValue.equals(Delta.DELTA_A) || deltaValue.equals(Delta.DELTA_B)){
        // Both lists being empty means a new run has begun, so its first element decides which
        // group is emitted first.
        if(redOut.size() == 0 && greenOut.size() == 0){
          if(deltaValue.equals(Delta.DELTA_A)) {
            orderedToLeft = redOut;
            orderedToRight = greenOut;
          } else {
            orderedToLeft = greenOut;
            orderedToRight = redOut;
          }
        }
        
        if(deltaValue.equals(Delta.DELTA_A)){
          redOut.add(currentElement);
        } else {
          greenOut.add(currentElement);
        }
        
      } else {
        finishedWBWList.addAll(orderedToLeft);
        // Clearing through the alias empties redOut or greenOut itself, so the next run picks its
        // order again and no element is emitted twice.
        orderedToLeft.clear();
        finishedWBWList.addAll(orderedToRight);
        orderedToRight.clear();
        finishedWBWList.add(currentElement);
      }
    }
    // Flushes a run that reaches the end of the buffer with no unchanged element after it.
    finishedWBWList.addAll(orderedToLeft);
    finishedWBWList.addAll(orderedToRight);
    super.setBuffer(finishedWBWList);
  }
}
