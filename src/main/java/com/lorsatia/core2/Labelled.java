package com.lorsatia.core2;

// An item which carries a label.

public interface Labelled extends DiffItem {

  public String getLabel();

}
