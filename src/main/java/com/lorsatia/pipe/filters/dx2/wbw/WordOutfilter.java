package com.lorsatia.pipe.filters.dx2.wbw;

import com.lorsatia.pipe.filters.dx2.Delta;

import org.xml.sax.SAXException;

/**
 * This class is used to process serialised word-by-word content.
 * The filter collects the text of consecutive buffered
 * <code>lorsatia:word/lorsatia:space</code> elements and outputs it
 * as text groups, optionally separating whitespace that is common to
 * the 'a' and 'b' values.
 * */
public final class WordOutfilter extends WordBufferingFilter {

  /**A boolean variable set to true by default. When this option is set to true, shared
   * <b>leading</b> or <b>trailing</b> space between the 'a' and 'b' values of a change is also
   * separated out when both values consist only of whitespace*/
  private boolean optimiseWhitespaceOnly = true;

  /**
   * Check if the string contains only whitespace. A string of zero length is considered all whitespace.
   * @param input the input string.
   * @return result of the test <code>true</code>, when only whitespace characters are contained in input or
   * <code>false</code> when non-whitespace chars are found in input
   * */
  static boolean stringAllWhitespace(StringBuffer input){
    for(int i=0;i<input.length();i++){
      int charVal = input.codePointAt(i);
      if(!Character.isWhitespace(charVal) && !Character.isSpaceChar(charVal)){
        return false;
      }
    }
    return true;
  }

  /**
   * Inspect a <code>String</code> and calculate what valid whitespace is 
   * consumed from the beginning of the String
   * @return a String of the valid leading whitespace
   * */
  static String startingWhitespace(StringBuffer input){
    for (int i = 0; i < input.length(); i++) {
      int charVal = input.codePointAt(i);
      if(!Character.isWhitespace(charVal) && !Character.isSpaceChar(charVal)){
        return input.substring(0, i);
      }
    }
    return input.toString();
  }

  /**
   * Inspect a StringBuffer and calculate what valid whitespace is 
   * consumed from the end of the String buffer
   * @return a String of the valid trailing whitespace characters
   * */
  static String trailingWhitespace(StringBuffer input){
    for(int i = (input.length()-1);i>=0;i--){
      int charVal = input.codePointAt(i);
      if(!Character.isWhitespace(charVal) && !Character.isSpaceChar(charVal)){
        return input.substring(i+1, input.length());
      }
    }
    return input.toString();
  }	

  /**
   * Used to set the string to wrap unchanged text in. 
   */
  @Override
  public void setwrapUnchangedText(String wrap) {
    super.setwrapUnchangedText(wrap);
  }

  /**
   * Indicated whether common whitespace should be removed and
   * output unwrapped, from the left and/or right as appropriate
   * when outputting unchanged, and add/delete text.
   * Default is set on. (<code>true</code>)
   * */
  public void setOptimiseWhitespaceOnlyChanges(boolean value){
    optimiseWhitespaceOnly = value;
  }

  /**
   * Interrogate the filters current setting on the output of whitespace
   * only changes
   * */
  public boolean isOptimiseWhitespaceOnlyChanges() {
    return optimiseWhitespaceOnly;
  }

  /**
   * Output the list of WordByWordElements from #bufferStore. This method will also clear the buffer upon termination.
   * */
  @Override
  protected void outputBuffer() throws SAXException{
    if(super.bufferSize() == 0){
      return;
    }
    for(int i = 0;i<super.bufferSize();i++){
      WordByWordElement currentElement = super.get(i);

      StringBuffer aValue = new StringBuffer();
      StringBuffer bValue = new StringBuffer();
      StringBuffer original = new StringBuffer();

      if(currentElement.getDelta().equals(Delta.DELTA_UNCHANGED)){
        // atom == unchanged
        do{
          if(currentElement.getUnchangedValue() != null){
            original.append(currentElement.getUnchangedValue());
          }
          i++;
          if(i < super.bufferSize()){
            currentElement = super.get(i);
          }
        } while(i < super.bufferSize() && currentElement.getDelta().equals(Delta.DELTA_UNCHANGED));
        if(this.wrapUnchangedText){
          this.outputTextGroup(original.toString(), original.toString());
        } else {
          this.outputCharacters(original.toString().toCharArray(), 0, original.length());
        }
        
      } else{
        // collect the 'a' and 'b' values up to the next unchanged element
        do{
          if(currentElement.getDelta().equals(Delta.DELTA_UNCHANGED)){
            if(currentElement.getUnchangedValue() != null){
              aValue.append(currentElement.getUnchangedValue());
              bValue.append(currentElement.getUnchangedValue());
            }
          } else {
            if(currentElement.getAValue() != null){
              aValue.append(currentElement.getAValue());
            }
            if(currentElement.getBValue() != null){
              bValue.append(currentElement.getBValue());
            }
          }
          i++;
          if(i < super.bufferSize()){
            currentElement = super.get(i);
          }
        } while( i < super.bufferSize() && (currentElement instanceof DeltaSpaceElement || 
            !(currentElement.getDelta().equals(Delta.DELTA_UNCHANGED))));

        // the state of 'i' at this point is expected to be the index position of unchanged

        StringBuffer leadingCommon = new StringBuffer();
        StringBuffer trailingCommon = new StringBuffer();
        StringBuffer internalCommon = new StringBuffer();
        boolean onlyWhitespace = (WordOutfilter.stringAllWhitespace(aValue) && WordOutfilter.stringAllWhitespace(bValue))?true:false;
        if(!onlyWhitespace || optimiseWhitespaceOnly){

          // we have space values to remove and track
          String startingA = WordOutfilter.startingWhitespace(aValue);
          String startingB = WordOutfilter.startingWhitespace(bValue);

          if(startingA.length() > 0 && startingB.length() > 0){
            if(startingA.length() == startingB.length() && startingA.equals(startingB)){
              // STARTS are EQUAL
              // output and remove 
              aValue.delete(0, startingA.length());
              bValue.delete(0, startingB.length());
              leadingCommon.append(startingA);
            } else if(startingA.length() < startingB.length() && startingB.startsWith(startingA)){
              aValue.delete(0, startingA.length());
              bValue.delete(0, startingA.length());
              leadingCommon.append(startingA);
            } else if(startingB.length() < startingA.length() && startingA.startsWith(startingB)){
              aValue.delete(0, startingB.length());
              bValue.delete(0, startingB.length());
              leadingCommon.append(startingB);
            }
          }

          String endingA = WordOutfilter.trailingWhitespace(aValue);
          String endingB = WordOutfilter.trailingWhitespace(bValue);

          if(endingA.length() > 0 && endingB.length() > 0){
            if(endingA.length() == endingB.length() && endingA.equals(endingB)){
              // ENDS are EQUAL
              // output and remove 
              aValue.delete(aValue.length() - endingA.length(), aValue.length());
              bValue.delete(bValue.length() - endingB.length(), bValue.length());
              trailingCommon.append(endingA);
            } else if(endingA.length() < endingB.length() && endingB.endsWith(endingA)){
              aValue.delete(aValue.length() - endingA.length(), aValue.length());
              bValue.delete(bValue.length() - endingA.length(), bValue.length());
              trailingCommon.append(endingA);
            } else if(endingB.length() < endingA.length() && endingA.endsWith(endingB)){
              aValue.delete(aValue.length() - endingB.length(), aValue.length());
              bValue.delete(bValue.length() - endingB.length(), bValue.length());
              trailingCommon.append(endingB);
            }
          }

          // compare trailing whitespace of 'a' with leading whitespace of 'b'
          String secondPassA = WordOutfilter.trailingWhitespace(aValue);
          String secondPassB = WordOutfilter.startingWhitespace(bValue);
          if(secondPassA.length() > 0 && secondPassB.length() > 0){
            if(secondPassA.equals(secondPassB)){
              // cancel them out
              // output and remove 
              aValue.delete(aValue.length() - secondPassA.length(), aValue.length());
              bValue.delete(0, secondPassB.length());
              internalCommon.append(secondPassA);
            } else if(secondPassA.length() < secondPassB.length() && secondPassB.startsWith(secondPassA)){
              aValue.delete(aValue.length() - secondPassA.length(), aValue.length());
              bValue.delete(0, secondPassA.length());
              internalCommon.append(secondPassA);
            } else if(secondPassB.length() < secondPassA.length() && secondPassA.endsWith(secondPassB)){
              aValue.delete(aValue.length() - secondPassB.length(), aValue.length());
              bValue.delete(0, secondPassB.length());
              internalCommon.append(secondPassB);
            }
          }


        }
        
        if(this.wrapUnchangedText){
          // before value
          this.outputTextGroup(leadingCommon.toString(), leadingCommon.toString());
        } else {
          this.outputCharacters(leadingCommon.toString().toCharArray(), 0, leadingCommon.length());
        }
        
        if(internalCommon.length() > 0){
          // wrap beforeA/afterB in difference markup
          this.outputTextGroup(aValue.toString(), null);

          if(this.wrapUnchangedText){
            // value for the 'common' section in 'a' and 'b' will be the same thing
                          this.outputTextGroup(internalCommon.toString(),internalCommon.toString());
          } else {
            this.outputCharacters(internalCommon.toString().toCharArray(), 0, internalCommon.length());
          }
          
          this.outputTextGroup(null, bValue.toString());
        } else {
          this.outputTextGroup(aValue.toString(), bValue.toString());
        }
        if(this.wrapUnchangedText){
          // after value
                      this.outputTextGroup(trailingCommon.toString(),trailingCommon.toString());
        } else {
          this.outputCharacters(trailingCommon.toString().toCharArray(), 0, trailingCommon.length());
        }

      }
      // step back so that the loop increment lands on the element that ended the run
      i--;
    }
    super.bufferClear();
  }
}
