/*
 * Reclassifies short runs of unchanged words and punctuation that sit between changed ones, so
 * they are output as modified with the same A and B text. It does not stand apart as unchanged
 * fragments. When the superclass flushes, it calls processBuffer. That method scans the buffered
 * elements, measures each unchanged run and weighs it against the changed words on either side
 * using countPreceedingModified and countFollowingModified. It calls rescueOrphans when the run is
 * both short and a small enough share. Both limits are set from strings by the setters and are
 * read on every flush; writing out the rewritten buffer is left to the superclass.
 */
package com.lorsatia.pipe.filters.dx2.wbw;

import com.lorsatia.pipe.filters.dx2.Delta;

import org.xml.sax.SAXException;

/**
 * An OutFilter implementation that can be used to implement the
 * orphaned word options of the
 * <code>orphanedLengthLimit</code> and
 * <code>orphanedThresholdPercentage</code> parameters.
 */
public final class OrphanedWordOutfilter extends WordBufferingFilter {
 
  
  /** Default value for orphanedLengthLimit parameter, 2 */
  public static final int DEFAULT_ORPHANED_WORD_LIMIT = 2;

  /** Default value for orphanedThresholdPercentage parameter, 20 */
  public static final int DEFAULT_ORPHANED_THRESHOLD_PERCENTAGE = 20;


  /**
   * Largest number of words and punctuation an unchanged run may hold to count as orphaned; spaces
   * in the run are not counted.
   */
  protected int orphanLengthLimit = DEFAULT_ORPHANED_WORD_LIMIT;
  
  /**
   * Largest share, as a whole percentage, that the run may make of its own count plus the weighted
   * change counts around it.
   */
  protected int orphanedThresholdPercent = DEFAULT_ORPHANED_THRESHOLD_PERCENTAGE;
  
  private boolean debug = false;
  
  /** 
   * Creates a new OrphanedWordOutfilter instance
   */
  public OrphanedWordOutfilter() {
    // With true, the superclass buffers only word, punctuation and space elements whose closest
    // delta attribute resolves to modify.
    super(true);
  }


  @Override
  protected void processBuffer() {
    
    if (super.bufferSize()==0) {
      return;
    }
    
    for (int i=0; i<super.bufferSize(); i++) {
      
      WordByWordElement wbwChild = super.get(i);
      if (wbwChild.getDelta().equals(Delta.DELTA_UNCHANGED) &&
          (wbwChild.getLocalName().equals(WordBufferingFilter.WORD_LOCAL_NAME) || 
           wbwChild.getLocalName().equals(WordBufferingFilter.PUNCTUATION_LOCAL_NAME)) ) {
        
        // The current child is unchanged and a word or punctuation, this could be the start of an orphaned segment
        
        int orphanedCount = 1;
        // spanCount counts every element of the run, spaces included, so i+spanCount is the first
        // element after it; orphanedCount counts only words and punctuation.
        int spanCount = 1;
        
        
        WordByWordElement afterSpan = null;
        if (i+spanCount < super.bufferSize()) {
          afterSpan = super.get(i+spanCount);
        }
        
        // then get the set of elements that are after that point, that are unchanged, or space, until there is a change
        
        while (afterSpan != null && (afterSpan.getDelta().equals(Delta.DELTA_UNCHANGED) || afterSpan.getLocalName().equals(WordBufferingFilter.SPACE_LOCAL_NAME))) {
                    
          // A space extends the run whatever its delta, so only a changed word or punctuation, or
          // the end of the buffer, ends it.
          spanCount++;
          
          if (afterSpan.getLocalName().equals(WordBufferingFilter.WORD_LOCAL_NAME) || afterSpan.getLocalName().equals(WordBufferingFilter.PUNCTUATION_LOCAL_NAME)) {
            orphanedCount++;
          }
          
          if (i+spanCount < super.bufferSize()) {
            afterSpan = super.get(i+spanCount);
          } else {
            afterSpan = null;
          }
        }

        
        if (orphanedCount<=orphanLengthLimit) {
          
          // Bounds how many words each side scan may visit: 2 orphans with the default threshold
          // of 20 gives 200/20 = 10.
          int maxDistance = (int) ((orphanedCount*100.0)/(orphanedThresholdPercent));
          int preceedingCount = countPreceedingModified(i, maxDistance);
          int followingCount = countFollowingModified(i, spanCount, maxDistance);
          
          // Example: 1 orphan, two modified words before it (2 each, so 4) and one changed word
          // after it (1) gives 1/(4+1+1) = 16.67. This truncates to 16, which is within the
          // default 20.
          int percentage = (int) (((double)orphanedCount/ (preceedingCount+followingCount+orphanedCount))*100.0);

          boolean orphaned = percentage<=orphanedThresholdPercent && orphanedCount<=orphanLengthLimit;
          // A run with no changed word or punctuation on one of its sides, for example at either
          // end of the buffer, is never rescued.
          orphaned = orphaned && orphanedCount>0 && preceedingCount>0 && followingCount>0;
        
          if (debug) {
            System.out.println("calculating orphaned:");
            System.out.println("  maxDistance: "+maxDistance);
            System.out.println("  orphanedCount: "+orphanedCount);
            System.out.println("  preceedingCount: "+preceedingCount);
            System.out.println("  followingCount: "+followingCount);
            System.out.println("  percentage: "+percentage);
            System.out.println("  orphanedThresholdPercentage: "+orphanedThresholdPercent);
            System.out.println("  orphanedLengthLimit: "+orphanLengthLimit);
            System.out.println("  orphaned: "+orphaned);
          }
          
          if (orphaned) {
            rescueOrphans( i,  spanCount);
          }
          
        }
        
        // Together with the loop increment, this also skips the element that ended the run, which
        // is changed and could not start a run.
        i = i + spanCount;
        
      }
    }
  }


  /**
   * Walks backwards from index i-1 over at most maxDistance words or punctuation, skipping spaces
   * and stopping at the first unchanged one. Each changed word adds 1, and a modify delta adds 1
   * more, so the result is a weighted count rather than a word count.
   */
  private int countPreceedingModified(int i, int maxDistance) {
    int modified = 0;
    
    int words = 0;
    int offset=1;
    
    // count the number of modified elements before the index of the chunk, stopping once the max distance has passed
    while ((i-offset)>=0 && words<maxDistance) { 
      WordByWordElement before = super.get(i-offset);
        
      
      if (before.getLocalName().equals(WordBufferingFilter.WORD_LOCAL_NAME) || 
          before.getLocalName().equals(WordBufferingFilter.PUNCTUATION_LOCAL_NAME)) {
        
        words++;
        if (before.getDelta().equals(Delta.DELTA_UNCHANGED)) {
          // i.e. dont progress past unchanged blocks;
          return modified;
        } else {
          modified++;
          if (before.getDelta().equals(Delta.DELTA_MODIFY)) {
            modified++;
          }
        }
      }
      
      offset++;
    }
    
    
    return modified;
  }


  /**
   * Mirrors countPreceedingModified, scanning forward from i+spanCount, the first element after
   * the run.
   */
  private int countFollowingModified(int i, int spanCount, int maxDistance) {
    int modified = 0;
    
    int words=0;
    
    int offset = 0;
    // count the number of modified elements after the index of the chunk, stopping once the max distance has passed
    while ( (i+spanCount+offset)<super.bufferSize() && words<maxDistance) {
      

      WordByWordElement after = super.get(i+spanCount+offset);
    
      if (after.getLocalName().equals(WordBufferingFilter.WORD_LOCAL_NAME) ||
          after.getLocalName().equals(WordBufferingFilter.PUNCTUATION_LOCAL_NAME)) {
        
        words++;
        if (after.getDelta().equals(Delta.DELTA_UNCHANGED)) {
          // i.e. dont progress past unchanged blocks;
          return modified;
        } else {
          modified++;
          if (after.getDelta().equals(Delta.DELTA_MODIFY)) {
            modified++;
          }
        }
      }
      offset++;
    }

    return modified;
  }

  
  /**
   * Only words and punctuation are rewritten; spaces keep their delta. With a modify delta and
   * equal A and B values, the superclass sends the element through outputTextGroup.
   */
  private void rescueOrphans(int i, int spanCount) {
    for (int j=i; j<i+spanCount; j++) {
      
      WordByWordElement w = super.get(j);
      if (w.getLocalName().equals(WordBufferingFilter.WORD_LOCAL_NAME) || 
          w.getLocalName().equals(WordBufferingFilter.PUNCTUATION_LOCAL_NAME)) {

        w.setDelta(Delta.DELTA_MODIFY);
        w.setAValue(w.getUnchangedValue());
        w.setBValue(w.getUnchangedValue());
      }
    }
  }
  
  /**
   * Accepts any non-negative integer, including 0. A negative or non-numeric value first restores
   * the default and then throws, so a caller that catches the exception goes on with the default.
   */
  public void setorphanedLengthLimit(String orphanedLengthLimit) throws SAXException {
    try { 
      int i = Integer.parseInt(orphanedLengthLimit);
      if (i < 0) { 
        this.orphanLengthLimit = 
          DEFAULT_ORPHANED_WORD_LIMIT;
        throw new SAXException("Invalid value for orphanedLengthLimit (it can't be less than 0), using default of " + 
          DEFAULT_ORPHANED_WORD_LIMIT);
      } else {
        this.orphanLengthLimit = i;
      }
    } catch (NumberFormatException nfe) {
      this.orphanLengthLimit = DEFAULT_ORPHANED_WORD_LIMIT ; 
        throw new SAXException("Invalid value for orphanedLengthLimit, using default of " 
                               + DEFAULT_ORPHANED_WORD_LIMIT, nfe );
    }
  }
  
  /**
   * Follows the same rules as setorphanedLengthLimit. With 0, the maxDistance division yields
   * infinity, which the int cast turns into Integer.MAX_VALUE, so the side scans are limited only
   * by unchanged words and the buffer ends.
   */
  public void setorphanedThresholdPercentage(String orphanedThresholdPercentage) throws SAXException {
    try { 
      int i = Integer.parseInt(orphanedThresholdPercentage);
      if (i < 0) { 
        this.orphanedThresholdPercent = 
          DEFAULT_ORPHANED_THRESHOLD_PERCENTAGE;
        throw new SAXException("Invalid value for orphanedThresholdPercentage (it can't be less than 0), using default of " + 
          DEFAULT_ORPHANED_THRESHOLD_PERCENTAGE + "%");
      } else {
        this.orphanedThresholdPercent = i;
      }
    } catch (NumberFormatException nfe) {
      this.orphanedThresholdPercent = DEFAULT_ORPHANED_THRESHOLD_PERCENTAGE; 
        throw new SAXException("Invalid value for orphanedThresholdPercentage, using default of " 
        		+ DEFAULT_ORPHANED_THRESHOLD_PERCENTAGE +"%", nfe );
    }
  }
  
}
