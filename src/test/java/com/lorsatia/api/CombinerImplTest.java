package com.lorsatia.api;

import static com.lorsatia.api.ComparatorImplTest.deltaBehindCheck;
import static com.lorsatia.api.ComparatorImplTest.prepareBriefcase;
import static com.lorsatia.api.ComparatorImplTest.resultWriter;
import static com.lorsatia.api.ComparatorImplTest.source;
import static com.lorsatia.api.ComparatorImplTest.unreadable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.Combiner;
import com.lorsatia.core2.Constants;
import com.lorsatia.core2.DiffEngine;
import com.lorsatia.core2.ResultWriter;

import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;

class CombinerImplTest {

  /** The work of combine() after its licence check, on the same objects. */
  static String combineBehindCheck(String input, String delta) throws LorsaTiaProcessingException {
    ComparisonConfig briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    CombinerImpl combiner = new CombinerImpl(briefcase, null, null, null);
    ErrorListener listener = prepareBriefcase(briefcase);
    combiner.setErrorListener(listener);
    combiner.processInputs(source(input), source(delta));
    DiffEngine deltaItem = (DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC1);
    DiffEngine inputItem = (DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC2);
    ResultWriter output = resultWriter(briefcase, inputItem, deltaItem);
    String alg = deltaItem.getOptions().findEntry(Constants.decodedString48).getId();
    if (alg.equals("A=B")) {
      output.insertNode(0, inputItem.getOptions());
    } else if (alg.equals("A!=B")) {
      Combiner.combineSequence(briefcase, inputItem.getOptions(), deltaItem.getOptions(), true, output);
    } else {
      Combiner.combineContent(briefcase, inputItem.getOptions(), deltaItem.getOptions(), true, output);
    }
    output.setOutputEnabled(false);
    output.setShowAll(true);
    StringWriter out = new StringWriter();
    output.write(new StreamResult(out), listener);
    return out.toString();
  }

  @Test
  void publicCombineIsRefusedWithoutReadingTheInputs() throws Exception {
    XMLCombiner combiner = XMLCombinerFactory.newInstance().newXMLCombiner();
    assertEquals(CombinerImpl.class, combiner.getClass());
    assertThrows(SecurityException.class,
        () -> combiner.combine(unreadable(), unreadable(), new StreamResult(new StringWriter())));
    RunnableXMLCombiner runnable = new CombinerImpl(BriefcaseFactory.newInstance().newBriefcase(), unreadable(),
        unreadable(), new StreamResult(new StringWriter()));
    assertThrows(SecurityException.class, runnable::run);
  }

  @Test
  void documentAndItsDeltaGiveTheOtherDocument() throws Exception {
    String a = "<doc><p>one</p><p>two</p></doc>";
    String b = "<doc><p>one</p><p>three</p><p>four</p></doc>";
    String result = combineBehindCheck(a, deltaBehindCheck(a, b));
    // the writer declares its prefixes on the root element; they are not content
    assertEquals(b, result.substring(result.indexOf("<doc")).replaceAll(" xmlns:\\w+=\"[^\"]*\"", ""));
  }

  @Test
  void plainDocumentAsDeltaIsRefused() {
    NotADeltaFileException e = assertThrows(NotADeltaFileException.class,
        () -> combineBehindCheck("<doc/>", "<doc/>"));
    assertEquals(50, e.getErrorCode());
  }

  @Test
  void deltaAsInputIsRefused() throws Exception {
    String delta = deltaBehindCheck("<doc><p>one</p></doc>", "<doc><p>two</p></doc>");
    assertThrows(CannotCompareDeltaException.class, () -> combineBehindCheck(delta, delta));
  }

  @Test
  void featureOfTheCombiner() throws Exception {
    XMLCombiner combiner = XMLCombinerFactory.newInstance().newXMLCombiner();
    String forward = "http://www.lorsatia.com/api/feature/isForward";
    combiner.setFeature(forward, false);
    assertEquals(false, combiner.getFeature(forward));
    assertThrows(XMLCombinerConfigurationException.class, () -> combiner.setFeature("unknown", true));
  }
}
