package com.lorsatia.pipe.filters.dx2.wbw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

import com.lorsatia.pipe.SaxRun;
import com.lorsatia.pipe.filters.dx2.wbw.v62.WordSpaceFixup62;

class WordFiltersTest {

  private static final String DX = "xmlns:lorsatia=\"http://www.lorsatia.com/ns/well-formed-delta-v1\"";

  /**
   * A null delta leaves out the deltaV2 attribute, so w("word", "A", "red") gives <lorsatia:word
   * lorsatia:deltaV2="A">red</lorsatia:word>.
   */
  private static String w(String name, String delta, String text) {
    return "<lorsatia:" + name + (delta == null ? "" : " lorsatia:deltaV2=\"" + delta + "\"") + ">" + text + "</lorsatia:" + name + ">";
  }

  /** A modified paragraph: "The red car." in A, "The blue car." in B. */
  private static final String DELTA = "<doc " + DX + " lorsatia:deltaV2=\"A!=B\"><p lorsatia:deltaV2=\"A!=B\">"
      + w("word", "A=B", "The") + w("space", "A=B", " ") + w("word", "A", "red") + w("word", "B", "blue")
      + w("space", "A=B", " ") + w("word", "A=B", "car") + w("punctuation", "A=B", ".") + "</p></doc>";

  @Test
  void wordInfilterSplitsTextAndWordOutfilterJoinsItBack() throws Exception {
    // The q element is marked word-by-word="false", so its text must stay one piece.
    String in = "<doc " + DX + "><p>The red car.</p><q lorsatia:word-by-word=\"false\">no split</q></doc>";
    String words = SaxRun.overParent(new WordInfilter(), in);
    assertEquals("<doc " + DX + "><p>" + w("word", null, "The") + w("space", null, " ") + w("word", null, "red")
        + w("space", null, " ") + w("word", null, "car") + w("punctuation", null, ".") + "</p><q lorsatia:word-by-word=\"false\">no split</q></doc>", words);
    // no deltaV2 anywhere: the words count as unchanged
    assertEquals("<doc " + DX + "><p>The red car.</p><q lorsatia:word-by-word=\"false\">no split</q></doc>",
        SaxRun.overParent(new WordOutfilter(), words));
  }

  @Test
  void wordOutfilterGroupsTheChangedWordsIntoATextGroup() throws Exception {
    // Unchanged words become plain text again, and the adjacent A-only and B-only words merge into
    // one textGroup with one text child for each version.
    assertEquals("<doc " + DX + " lorsatia:deltaV2=\"A!=B\"><p lorsatia:deltaV2=\"A!=B\">The "
        + "<lorsatia:textGroup lorsatia:deltaV2=\"A!=B\"><lorsatia:text lorsatia:deltaV2=\"A\">red</lorsatia:text>"
        + "<lorsatia:text lorsatia:deltaV2=\"B\">blue</lorsatia:text></lorsatia:textGroup> car.</p></doc>",
        SaxRun.overParent(new WordOutfilter(), DELTA));
  }

  @Test
  void wordOutfilterKeepsTheWholeTextOfAWordThatArrivesInParts() throws Exception {
    // the parser hands each word's text on in three parts: before, at and after the entity
    String in = "<doc " + DX + " lorsatia:deltaV2=\"A!=B\"><p lorsatia:deltaV2=\"A!=B\">" + w("word", "A=B", "AT&amp;T")
        + w("space", "A=B", " ") + w("word", "A", "r&amp;d") + w("word", "B", "R&amp;D") + "</p></doc>";
    // The entity stays escaped in the output, and each word keeps its whole text in one piece.
    assertEquals("<doc " + DX + " lorsatia:deltaV2=\"A!=B\"><p lorsatia:deltaV2=\"A!=B\">AT&amp;T "
        + "<lorsatia:textGroup lorsatia:deltaV2=\"A!=B\"><lorsatia:text lorsatia:deltaV2=\"A\">r&amp;d</lorsatia:text>"
        + "<lorsatia:text lorsatia:deltaV2=\"B\">R&amp;D</lorsatia:text></lorsatia:textGroup></p></doc>",
        SaxRun.overParent(new WordOutfilter(), in));
  }

  @Test
  void redGreenOutfilterPutsAllAWordsBeforeAllBWords() throws Exception {
    String in = "<doc " + DX + " lorsatia:deltaV2=\"A!=B\"><p lorsatia:deltaV2=\"A!=B\">" + w("word", "A", "a1")
        + w("word", "B", "b1") + w("space", "A", " ") + w("word", "A", "a2") + w("space", "B", " ") + w("word", "B", "b2") + "</p></doc>";
    // Each version keeps its own order (a1, a2 and b1, b2), and every space moves with the words
    // of its version.
    assertEquals("<doc " + DX + " lorsatia:deltaV2=\"A!=B\"><p lorsatia:deltaV2=\"A!=B\">" + w("word", "A", "a1")
        + w("space", "A", " ") + w("word", "A", "a2") + w("word", "B", "b1") + w("space", "B", " ") + w("word", "B", "b2") + "</p></doc>",
        SaxRun.overParent(new WordRedGreenOutfilter(), in));
  }

  @Test
  void orphanedWordOutfilterTurnsAShortUnchangedWordBetweenChangesIntoAChange() throws Exception {
    String in = "<doc " + DX + " lorsatia:deltaV2=\"A!=B\"><p lorsatia:deltaV2=\"A!=B\">" + w("word", "A", "red") + w("word", "B", "blue")
        + w("space", "A=B", " ") + w("word", "A=B", "of") + w("space", "A=B", " ") + w("word", "A", "green") + w("word", "B", "grey") + "</p></doc>";
    String out = SaxRun.overParent(new OrphanedWordOutfilter(), in);
    // The unchanged "of" sits between two changes, so it becomes an A!=B word whose textGroup
    // holds the same text for A and for B. The unchanged spaces around it stay as they are.
    assertEquals("<doc " + DX + " lorsatia:deltaV2=\"A!=B\"><p lorsatia:deltaV2=\"A!=B\">" + w("word", "A", "red") + w("word", "B", "blue")
        + w("space", "A=B", " ") + "<lorsatia:word lorsatia:deltaV2=\"A!=B\"><lorsatia:textGroup lorsatia:deltaV2=\"A!=B\">"
        + w("text", "A", "of") + w("text", "B", "of") + "</lorsatia:textGroup></lorsatia:word>"
        + w("space", "A=B", " ") + w("word", "A", "green") + w("word", "B", "grey") + "</p></doc>", out);
  }

  @Test
  void changesOnlyDeltaIsRefusedWithIllegalDeltaType() {
    // A changes-only delta is refused when the root element is read.
    SAXException e = assertThrows(SAXException.class, () -> SaxRun.overParent(new WordOutfilter(),
        "<doc " + DX + " lorsatia:content-type=\"changes-only\"/>"));
    // The IllegalDeltaTypeException is wrapped in a SAXException and is reached through
    // getException.
    assertInstanceOf(IllegalDeltaTypeException.class, e.getException());
  }

  @Test
  void orphanedLengthLimitThatIsNotANumberIsRefused() {
    // The setter fails at once, and the parse error is kept as the cause of the SAXException.
    SAXException e = assertThrows(SAXException.class, () -> new OrphanedWordOutfilter().setorphanedLengthLimit("two"));
    assertInstanceOf(NumberFormatException.class, e.getCause());
  }

  @Test
  void wordSpaceFixupSplitsAnUnchangedSpaceBetweenTwoChanges() throws Exception {
    String in = "<doc " + DX + " lorsatia:deltaV2=\"A!=B\"><p lorsatia:deltaV2=\"A!=B\">" + w("word", "A", "red")
        + w("space", "A=B", " ") + w("word", "B", "blue") + "</p></doc>";
    // The shared space is split into an A copy and a B copy, so each changed word keeps its own
    // space.
    assertEquals("<doc " + DX + " lorsatia:deltaV2=\"A!=B\"><p lorsatia:deltaV2=\"A!=B\">" + w("word", "A", "red")
        + w("space", "A", " ") + w("space", "B", " ") + w("word", "B", "blue") + "</p></doc>",
        SaxRun.overParent(new WordSpaceFixup62(), in));
  }
}
