/*
 * Represents a text node as a position in a tag buffer. The constructor reads a string-pool offset
 * from the buffer once. getLabel, equals and getOffset all use that cached offset, so two TextRefs
 * at different positions are equal when they point at the same pool entry.
 */
package com.lorsatia.core.tree;

import com.lorsatia.core2.DiffItem;
import com.lorsatia.core2.Labelled;

public class TextRef extends NodeRef implements Labelled
{
  
  int index2;

  public TextRef(AbstractTagBuffer container, int index)
  {
    super();
    this.container = container;
    this.index = index;
    index2 = this.container.getFlagAt(this.index);
  }
  
  @Override
  public String getLabel()
  {
    return container.getContext().stringPool.get(index2);
  }

  @Override
  public boolean isDeleted(){ return false; }

  @Override
  public boolean isEmpty(){ return false; }
  
  @Override
  public boolean isInserted() { return true; }
  
  @Override
  public boolean equalsItem(DiffItem other)
  {
    // Any Labelled item counts as a match; the label text is not compared.
    return other instanceof Labelled;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if(other instanceof TextRef)
    {
      return index2 == ((TextRef)other).index2;
    }
    else
    {
      return false;
    }
  }
  
  @Override
  public String toString()
  {
    return getLabel();
  }
  
  @Override
  public int hashCode() {
    return super.hashCode();
  }
  
  public int getOffset()
  {
    return index2;
  }
}
