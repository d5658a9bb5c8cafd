/*
 * Records SAX parse problems rather than throwing them: warnings, errors and fatal errors all go,
 * in the order reported, into one list with no severity mark, so this handler never aborts parsing
 * itself.
 */
package com.lorsatia.cores9api;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implementation of org.xml.sax.ErrorHandler which collects every
 * reported warning, error and fatal error.
 *
 */
public class SchemaErrorHandler implements ErrorHandler {
  private final List<SAXParseException> exceptions = new ArrayList<SAXParseException>();

  public SchemaErrorHandler() {

  }

  @Override
  public void warning(SAXParseException e) throws SAXException {
    this.exceptions.add(e);
  }

  @Override
  public void error(SAXParseException e) throws SAXException {
    this.exceptions.add(e);
  }

  @Override
  public void fatalError(SAXParseException e) throws SAXException {
    this.exceptions.add(e);
  }

  /**
   * Returns the internal list itself, so callers see later reports, and their changes alter it.
   */
  public List<SAXParseException> getExceptions() {
    return this.exceptions;
  }

}
