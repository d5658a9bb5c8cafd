package com.lorsatia.pipe.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

import com.lorsatia.pipe.SaxRun;

class FiltersTest {

  private static final String DX = "xmlns:lorsatia=\"http://www.lorsatia.com/ns/well-formed-delta-v1\"";

  @Test
  void normalizeSpaceCollapsesWhitespaceUnlessPreservedOrMixed() throws Exception {
    String in = "<doc " + DX + "><p>  Hello \n\t world  </p>\n  <m lorsatia:mixed-content=\"true\"><b>x</b>   <b>y</b></m>"
        + "<q xml:space=\"preserve\">  a   b </q></doc>";
    assertEquals("<doc " + DX + "><p> Hello world </p><m><b>x</b> <b>y</b></m><q xml:space=\"preserve\">  a   b </q></doc>",
        SaxRun.overParent(new NormalizeSpace(), in));
  }

  @Test
  void cleanHouseStripsLorsatiaNamespacesAndKeepsOtherLorsatiaElements() throws Exception {
    String in = "<doc " + DX + " xmlns:preserve=\"http://www.lorsatia.com/ns/preserve\" lorsatia:deltaV2=\"A=B\">"
        + "<lorsatia:attributes>junk</lorsatia:attributes><p lorsatia:key=\"k\" id=\"1\">text</p><preserve:cdata>x</preserve:cdata></doc>";
    assertEquals("<doc xmlns:preserve=\"http://www.lorsatia.com/ns/preserve\"><p id=\"1\">text</p><preserve:cdata>x</preserve:cdata></doc>",
        SaxRun.overParent(new CleanHouse(), in));
  }

  @Test
  void removeExchangeReplacesExchangeByPcdataModifyAndKeepsFollowingText() throws Exception {
    String in = "<doc " + DX + "><p><lorsatia:exchange><lorsatia:old>red</lorsatia:old><lorsatia:new>blue</lorsatia:new></lorsatia:exchange> sky"
        + "<lorsatia:exchange><lorsatia:old>dark</lorsatia:old></lorsatia:exchange></p></doc>";
    assertEquals("<doc " + DX + "><p>"
        + "<lorsatia:PCDATAmodify><lorsatia:PCDATAold>red</lorsatia:PCDATAold><lorsatia:PCDATAnew>blue</lorsatia:PCDATAnew></lorsatia:PCDATAmodify>"
        + " sky<lorsatia:PCDATAmodify><lorsatia:PCDATAold>dark</lorsatia:PCDATAold><lorsatia:PCDATAnew/></lorsatia:PCDATAmodify>"
        + "</p></doc>", SaxRun.overParent(new RemoveExchange(), in));
  }

  @Test
  void wordByWordInThenOutGivesBackTheText() throws Exception {
    String in = "<doc " + DX + " lorsatia:delta=\"unchanged\"><p>Hello, <b lorsatia:format=\"true\" class='a\"b'>big</b> world.</p></doc>";
    String words = SaxRun.overParent(new WordByWordInfilter(), in);
    assertTrue(words.contains("<lorsatia:word>Hello</lorsatia:word><lorsatia:punctuation>,</lorsatia:punctuation><lorsatia:space> </lorsatia:space>"), words);
    String back = SaxRun.overParent(new WordByWordOutfilter1(), words);
    assertEquals("<doc " + DX + " lorsatia:delta=\"unchanged\"><p>Hello, <b lorsatia:format=\"true\" class=\"a&#34;b\">big</b> world.</p></doc>", back);
  }

  @Test
  void normalizeSpaceKeepsCommentsAndPisInPlace() throws Exception {
    assertEquals("<c>one <!--note--> two <?pi x?>three</c>",
        SaxRun.overParent(new NormalizeSpace(), "<c>one <!--note-->  two\n <?pi x?>three</c>"));
  }

  @Test
  void wordByWordInThenOutKeepsNestedFormatting() throws Exception {
    String in = "<p " + DX + " lorsatia:delta=\"unchanged\"><em lorsatia:format=\"true\"><b lorsatia:format=\"true\" class=\"k\">two three</b></em></p>";
    assertEquals(in, SaxRun.overParent(new WordByWordOutfilter1(), SaxRun.overParent(new WordByWordInfilter(), in)));
  }

  @Test
  void wordByWordInThenOutKeepsWordsInsideAnotherLorsatiaElement() throws Exception {
    String in = "<doc " + DX + " lorsatia:delta=\"unchanged\"><p>Hello <lorsatia:note>big world</lorsatia:note> end</p></doc>";
    assertEquals(in, SaxRun.overParent(new WordByWordOutfilter1(), SaxRun.overParent(new WordByWordInfilter(), in)));
  }

  @Test
  void wordByWordInfilterRefusesAValueHoldingEveryDelimiter() {
    String in = "<doc " + DX + "><b lorsatia:format=\"true\" v=\"&quot;'|#~^\">x</b></doc>";
    SAXException e = assertThrows(SAXException.class, () -> SaxRun.overParent(new WordByWordInfilter(), in));
    assertTrue(e.getMessage().contains("Could not find a delimiter"), e.getMessage());
  }
}
