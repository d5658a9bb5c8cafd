package com.lorsatia.core;

/**
 * Receives an element tree as start/end tags, attributes and text.
 */
public interface TreeWriter {

  void emptyElement(String name);

  void startElement(String name);

  void openStartTag(String name);

  void attribute(String name, String value);

  void closeEmptyElement();

  void closeStartTag();

  void largeText(String text);

  void text(String text);

  void endElement(String name);
}
