package com.lorsatia.core2.tree;

import com.lorsatia.api.ErrorListener;
import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.core.tree.AbstractTagBuffer;
import com.lorsatia.core.tree.NodeRef;
import com.lorsatia.core.tree.TreeSaxWriter;
import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.DiffEngine;
import com.lorsatia.core2.DiffItem;
import com.lorsatia.core2.Indexed;
import com.lorsatia.core2.Labelled;
import com.lorsatia.core2.ResultWriter;
import com.lorsatia.core2.Section;
import com.lorsatia.factory.XmlFactoryLocator;

import javax.xml.transform.Result;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;

/**
 * The delta being written: a tag buffer whose entries are either its own (delta elements,
 * delta attributes, changed text) or references to a subtree of one of the two documents
 * (side 0 = A, side 1 = B), which {@link TreeSaxWriter} writes out from that document.
 */
public class TreeResultWriter extends AbstractTagBuffer implements ResultWriter {

  /** An entry referring to the content of an element of side 0 (A). */
  private static final byte TAG_LEFT = 12;

  /** An entry referring to the content of an element of side 1 (B). */
  private static final byte TAG_RIGHT = 14;

  private static final String DELTA_NS = "{http://www.lorsatia.com/ns/well-formed-delta-v1}";
  private static final String DELTA_ATTRIBUTE = DELTA_NS + "deltaV2";
  private static final String TEXT_GROUP = DELTA_NS + "textGroup";
  /** The delta's own attributes, which an element copied from the delta leaves behind. */
  private static final java.util.Set<String> DELTA_MARKERS = new java.util.HashSet<>(java.util.Arrays.asList(
      DELTA_ATTRIBUTE, DELTA_NS + "delta", DELTA_NS + "original-position"));
  private static final String TEXT = DELTA_NS + "text";
  /**
   * Indexed by side: 0 gives "A", 1 gives "B". The label is the delta value of an item present in
   * one side only.
   */
  private static final String[] SIDE_LABELS = {"A", "B"};
  private static final String UNCHANGED = "A=B";
  private static final String CHANGED = "A!=B";

  private final DiffEngine[] sides = new DiffEngine[2];

  private boolean validating;
  private boolean showAll;
  private boolean outputEnabled;

  public TreeResultWriter(ComparisonConfig context) {
    super(context);
  }

  @Override
  protected void elementEnded(int depth) {
  }

  /** Sets the document of a side; a new pair of sides begins a new, empty delta. */
  @Override
  public void putElementAt(int index, DiffEngine lineDiffEngine) {
    // Setting either side drops everything written so far, so both sides are set before writing
    // starts.
    sides[index] = lineDiffEngine;
    clearEntries();
  }

  public AbstractTagBuffer getSide(int index) {
    // Null until the side is set; the cast requires the side's engine to be a tag buffer.
    return (AbstractTagBuffer) sides[index];
  }

  public boolean isLeftAt(int i) {
    return tagAt(i) == TAG_LEFT;
  }

  public boolean isRightAt(int i) {
    return tagAt(i) == TAG_RIGHT;
  }

  /** The index, in its side's buffer, of the element a reference entry refers to. */
  public int markIndexAt(int i) {
    return getIntAt(i);
  }

  /** Whether the element at the index has the name with the specified key. */
  public boolean hasAttrValue(int i, int nameKey) {
    return isElementNamed(i, nameKey);
  }

  /** Every delta element carries its own attributes; none takes them from elsewhere. */
  public boolean isMarked(int i) {
    return false;
  }

  /** Appends a reference to the content of the element at the index of the side. */
  private void appendReference(int side, int index) {
    int top = currentDepth();
    int next = nextIndex();
    // While the open element's entry is still a start entry, it is set to record the index of the
    // reference entry appended next.
    if (isStartAt(top)) {
      setEntry(top, next, TAG_START);
    }
    // The entry stores the element's index in its side's buffer, read back by markIndexAt; the tag
    // alone tells which side.
    appendEntry(index, side == 0 ? TAG_LEFT : TAG_RIGHT);
    setTagDepth(next);
  }

  /** Writes an element of the side with the delta value and the element's own content. */
  private void writeFromSide(int side, Section section, String deltaValue) {
    startElementFrom(section);
    // The element carries only the delta attribute here; its own attributes are not copied, unlike
    // in insertNodeAt.
    addAttribute(DELTA_ATTRIBUTE, deltaValue);
    appendReference(side, ((NodeRef) section).getIndex());
    endElement();
  }

  private void writeText(String deltaValue, String text) {
    startElement(TEXT);
    addAttribute(DELTA_ATTRIBUTE, deltaValue);
    addText(text);
    endElement();
  }

  /** Writes an item present only in the side. */
  private void writeOnly(int side, DiffItem item) {
    if (item instanceof Labelled) {
      // A text item becomes a text group holding one text element, both labelled with the side.
      startElement(TEXT_GROUP);
      addAttribute(DELTA_ATTRIBUTE, SIDE_LABELS[side]);
      writeText(SIDE_LABELS[side], ((Labelled) item).getLabel());
      endElement();
    } else {
      // Any item that is not Labelled must be a Section; another kind fails with a
      // ClassCastException.
      writeFromSide(side, (Section) item, SIDE_LABELS[side]);
    }
  }

  /** Writes an element of the side as unchanged: its attributes, then its content from the side. */
  @Override
  public void insertNodeAt(int index, Section change) {
    startElementFrom(change);
    addAttribute(DELTA_ATTRIBUTE, UNCHANGED);
    // The delta attribute comes first; copyAttributes leaves out the element's own delta markers,
    // so the element never carries a second delta attribute.
    copyAttributes(change);
    appendReference(index, ((NodeRef) change).getIndex());
    endElement();
  }

  @Override
  public void addNodeAt(int parentNumber, Section node) {
    // The int is the side, 0 or 1, not a position: UnorderedMerger passes 0 for deleted and 1 for
    // added children.
    writeOnly(parentNumber, node);
  }

  @Override
  public void replaceNodeAt(int parentNumber, Section newSection) {
    writeOnly(parentNumber, newSection);
  }

  @Override
  public void replaceNode(DiffItem leftItem, DiffItem deletedItem) {
    // Either item may be null; a null item writes nothing for its side.
    if (leftItem != null) {
      writeOnly(0, leftItem);
    }
    if (deletedItem != null) {
      writeOnly(1, deletedItem);
    }
  }

  @Override
  public void replaceChange(Labelled oldElement, Labelled finalElement) {
    // Equal items are written as plain text, with no text group and no delta attribute.
    if (oldElement.equals(finalElement)) {
      addText(oldElement.getLabel());
      return;
    }
    startElement(TEXT_GROUP);
    addAttribute(DELTA_ATTRIBUTE, CHANGED);
    writeText(SIDE_LABELS[0], oldElement.getLabel());
    writeText(SIDE_LABELS[1], finalElement.getLabel());
    endElement();
  }

  /** Copies an item of the side as it is, without its delta attributes. */
  @Override
  public void insertNode(int matchRight, DiffItem leftItem) {
    // matchRight is the side the section is read from. Text is copied as plain text, without a
    // delta attribute.
    if (leftItem instanceof Labelled) {
      addText(((Labelled) leftItem).getLabel());
      return;
    }
    Section section = (Section) leftItem;
    startElementFrom(section);
    copyAttributes(section);
    appendReference(matchRight, ((NodeRef) section).getIndex());
    endElement();
  }

  /** Copies the attributes of the element, without its delta attributes. */
  private void copyAttributes(Section section) {
    for (com.lorsatia.core2.ElementNode attribute : section.getEntries()) {
      if (!DELTA_MARKERS.contains(attribute.getKind())) {
        addAttributeFrom(attribute);
      }
    }
  }

  @Override
  public void addChange(Labelled mainElement) {
    addText(mainElement.getLabel());
  }

  /** Sets the delta value of the current element. */
  @Override
  public void setDeltaValue(String value) {
    // Applies to the element that is currently open, so call it after the element starts and
    // before any content.
    addAttribute(DELTA_ATTRIBUTE, value);
  }

  /** Optional nodes are not recorded in the delta. */
  @Override
  public void swapAt(int i, int j) {
  }

  @Override
  public void finish() {
    // Closes the element that the caller started, so each started element needs exactly one call.
    endElement();
  }

  /** Nothing is pending before an element is started; nested merges call this, so the delta is kept. */
  @Override
  public void clear() {
  }

  @Override
  public void setValidating(boolean validatingOutputUsingDTD) {
    this.validating = validatingOutputUsingDTD;
  }

  @Override
  public void setShowAll(boolean showAll) {
    this.showAll = showAll;
  }

  @Override
  public void setOutputEnabled(boolean b) {
    this.outputEnabled = b;
  }

  @Override
  public void write(Result result, ErrorListener errorListener) throws LorsaTiaProcessingException {
    context.matcher.init();
    TreeSaxWriter out = new TreeSaxWriter(context);
    try {
      // A SAX handler takes the events directly. Any other Result goes through an identity
      // TransformerHandler, which serialises the events to it.
      if (result instanceof SAXResult) {
        out.setContentHandler(((SAXResult) result).getHandler());
      } else {
        SAXTransformerFactory factory =
            (SAXTransformerFactory) XmlFactoryLocator.loadFactory().createTransformerFactory();
        TransformerHandler handler = factory.newTransformerHandler();
        handler.setResult(result);
        out.setContentHandler(handler);
      }
      out.write(this, outputEnabled);
    } catch (Exception e) {
      LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(e);
      errorListener.fatalError(dxe);
      throw dxe;
    }
  }

  @Override
  public void writeWithOptions(Result result, ErrorListener errorListener, boolean b, double d)
      throws LorsaTiaProcessingException {
    write(result, errorListener);
  }

  @Override
  public void addAttributeAt(int index, Indexed change) {
    // This writer takes no attribute-level changes, and each of these calls throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeAttributeAt(int index, Indexed change) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void replaceAttribute(int index, Indexed oldAtt, Indexed newAtt, boolean differenceFlagged) {
    throw new UnsupportedOperationException();
  }
}
