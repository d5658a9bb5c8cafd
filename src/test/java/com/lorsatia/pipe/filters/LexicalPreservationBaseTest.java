package com.lorsatia.pipe.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorsatia.pipe.SaxRun;
import com.lorsatia.pipe.XMLFilterImpl3.SaxEventItem;

class LexicalPreservationBaseTest {

  /**
   * Expected start of every output in this file: the namespace declarations, then a
   * preserve:xmldecl element carrying version 1.0.
   */
  private static final String ROOT = "<doc xmlns:lorsatia=\"http://www.lorsatia.com/ns/well-formed-delta-v1\""
      + " xmlns:preserve=\"http://www.lorsatia.com/ns/preserve\" xmlns:er=\"http://www.lorsatia.com/ns/entity-references\""
      + " xmlns:pi=\"http://www.lorsatia.com/ns/processing-instructions\"><preserve:xmldecl xml-version=\"1.0\"/>";

  private static final String IN = "<?xml version=\"1.0\"?>\n<!--before-->\n<!DOCTYPE doc [\n<!ENTITY e \"ent text\">\n"
      + "<!ELEMENT doc ANY>\n]>\n<doc><!--c--><?proc x?>a &e; b<![CDATA[<x>]]></doc>";

  @Test
  void lexicalItemsBecomePreserveMarkupOverAParentReader() throws Exception {
    // The comment before the DOCTYPE goes into a BEFORE_DTD region, the declarations are kept
    // inside preserve:doctype, the entity reference stays as er:e around its replacement text, and
    // the CDATA content comes out escaped.
    assertEquals(ROOT + "<preserve:pi-and-comment region=\"BEFORE_DTD\" lorsatia:key=\"BEFORE_DTD\">"
        + "<preserve:comment xml:space=\"preserve\">before</preserve:comment></preserve:pi-and-comment>"
        + "<preserve:doctype name=\"doc\"><preserve:internalParsedGeneralEntityDecl name=\"e\" lorsatia:key=\"entity_gen_e\" value=\"ent text\"/>"
        + "<preserve:elementDecl name=\"doc\" lorsatia:key=\"element_doc\" model=\"ANY\"/></preserve:doctype>"
        + "<preserve:comment xml:space=\"preserve\">c</preserve:comment><pi:proc xml:space=\"preserve\">x</pi:proc>"
        + "a <er:e>ent text</er:e> b<preserve:cdata>&lt;x&gt;</preserve:cdata></doc>",
        SaxRun.overParent(new LexicalPreservationBase() {}, IN));
  }

  /** Push mode, one filter for two documents; comments are filtered out but PIs are not. */
  @Test
  void pushedDocumentsDoNotShareStateAndPisAreNotGatedOnComments() throws Exception {
    LexicalPreservationBase filter = new LexicalPreservationBase() {};
    filter.setProcessFilter(SaxEventItem.COMMENT, false);
    // The first document's output is dropped; it only has to leave its DTD and comment behind in
    // the filter.
    SaxRun.pushed(filter, IN);
    // Nothing from the first document is carried over, and with comments switched off the PI is
    // still written.
    assertEquals(ROOT + "<pi:proc xml:space=\"preserve\">y</pi:proc></doc>", SaxRun.pushed(filter, "<doc><!--c--><?proc y?></doc>"));
  }
}
