package com.lorsatia.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorsatia.core2.ComparisonConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class ComparatorFilterImplTest {

  @Test
  void comparisonErrorReachesTheFiltersErrorHandlerAsSAXParseException() {
    ComparisonConfig briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    ComparatorImpl comparator = new ComparatorImpl(briefcase, null, null, null);
    XMLComparatorFilter filter = new ComparatorFilterImpl(comparator);
    List<SAXParseException> fatal = new ArrayList<>();
    filter.setErrorHandler(new DefaultHandler() {
      @Override
      public void fatalError(SAXParseException e) {
        fatal.add(e);
      }
    });
    // as compare() does after its licence check: the comparator's listener (the filter's) goes to the briefcase
    briefcase.getContentHandler().deactivate();
    briefcase.getMatcher().init();
    briefcase.setErrorListener(comparator.getErrorListener());
    DifferentRootElementException e = assertThrows(DifferentRootElementException.class, () -> comparator
        .compareDocuments(ComparatorImplTest.source("<a/>"), ComparatorImplTest.source("<b/>"), -1));
    assertEquals(1, fatal.size());
    assertSame(e, fatal.get(0).getException());
    assertEquals(e.getMessage(), fatal.get(0).getMessage());
  }
}
