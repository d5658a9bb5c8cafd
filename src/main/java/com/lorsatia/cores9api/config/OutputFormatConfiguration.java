package com.lorsatia.cores9api.config;

import java.util.Calendar;

/**
 * Contains the format options for output comparison results.
 */
@SuppressWarnings("deprecation")
public class OutputFormatConfiguration {
  private ResultFormat resultFormat = ResultFormat.getResultFormat(null);
  private ModifiedFormatOutput modifiedFormatOutput = ModifiedFormatOutput.getModifiedFormatOutput(null);
  private ModifiedAttributeMode modifiedAttributeMode = ModifiedAttributeMode.getModifiedAttributeMode(null);
  private boolean attributeChangeMarked = false;
  private XmetalTrackChangesTableChangeMode xmetalTableChangeMode = XmetalTrackChangesTableChangeMode.DOWN;
  private FrameMakerTrackChangesTableChangeMode framemakerTableChangeMode = FrameMakerTrackChangesTableChangeMode.DOWN;
  private String trackChangesAuthor = defaultTrackChangesAuthor;
  private Calendar trackChangesDate = null;
  private boolean grouping = true;
  private OrderlessPresentationMode orderlessPresentationMode =OrderlessPresentationMode.getOrderlessPresentationMode(null);
  /**
   * Gets the format of the result.
   *
   * @return A {@link ResultFormat} object
   */
  public ResultFormat getResultFormat() {
    return resultFormat;
  }

  /**
   * Sets document output format. <i>DELTA</i>
   * will return a document with change markup (as configured), while
   * <i>ORIGINAL</i> will return the original document.
   *
   * @param format
   *            the required result format.
   * @throws IllegalStateException if the modified format output is CHANGE and
   *           the given result format is not DELTA.
   */
  public void setResultFormat(ResultFormat format) throws IllegalStateException {
    try {
      if ((modifiedFormatOutput == ModifiedFormatOutput.CHANGE) && (format != ResultFormat.DELTA)) {
        throw new IllegalStateException(resultFormatErrorPrefix + ModifiedFormatOutput.CHANGE + resultFormatErrorInfix + format + errorSuffix);
      }
    } catch (IllegalStateException ise) {
      throw eFactory(ise);
    }

    resultFormat = format;
  }

  /**
   * Gets the Author used for change tracking markup
   *
   * @return The string representing the required "Author" for change tracking
   * markup, or a built-in default if no value is provided.
   */
  public String getTrackChangesAuthor() {
    return trackChangesAuthor;
  }

  /**
   * Sets the Author used for change tracking markup
   *
   * @param author
   *          the required Author.
   */
  public void setTrackChangesAuthor(String author) {
    trackChangesAuthor = author;
  }

  /**
   * Gets the Date used for change tracking markup
   *
   * @see java.util.Calendar
   *
   * @return The Calendar object representing the required "Date" for change
   * tracking markup, or null (default) if no value is provided.
   */
  public Calendar getTrackChangesDate() {
    return trackChangesDate;
  }

  /**
   * Sets the Date used for change tracking markup
   *
   * @see java.util.Calendar
   *
   * @param date
   *          the required Date.
   */
  public void setTrackChangesDate(Calendar date) {
    trackChangesDate = date;
  }

  /**
   * Sets whether output includes modified elements or attributes (in addition
   * to modified text). The value CHANGE is only allowed when the result
   * format is {@link ResultFormat#DELTA}.
   *
   * @param mode
   *            the required output format.
   * @throws IllegalStateException if the mode is CHANGE and the current
   *           result format is not DELTA.
   */
  public void setModifiedFormatOutput(ModifiedFormatOutput mode) throws IllegalStateException {
    try {
      if ((resultFormat != ResultFormat.DELTA) && (mode == ModifiedFormatOutput.CHANGE)) {
        throw new IllegalStateException(modifiedOutputErrorPrefix + ResultFormat.DELTA + modifiedOutputErrorInfix + mode + errorSuffix);
      }
    } catch (IllegalStateException ise) {
      throw eFactory(ise);
    }
    modifiedFormatOutput = mode;
  }

  /**
   * Gets whether output includes modified elements or attributes.
   *
   * @return The modified format output.
   */
  public ModifiedFormatOutput getModifiedFormatOutput() {
    return modifiedFormatOutput;
  }

  /**
   * Sets whether output includes modifications to attributes.
   *
   * @param mode
   *            the required output format.
   */
  public void setModifiedAttributeMode(ModifiedAttributeMode mode) {
    modifiedAttributeMode = mode;
  }

  /**
   * Gets status of modified attribute output.
   *
   * @return The modified attribute mode.
   */
  public ModifiedAttributeMode getModifiedAttributeMode() {
    return modifiedAttributeMode;
  }

  /**
   * Sets whether a change element is left to indicate that an attribute has been
   * changed.
   *
   * @param leaveMarker
   *            flag to leave a marker if an attribute has been changed.
   */
  public void setAttributeChangeMarked(boolean leaveMarker) {
    attributeChangeMarked = leaveMarker;
  }

  /**
   * Gets change marker status.
   *
   * @return The attribute change marker.
   */
  public boolean isAttributeChangeMarked() {
    return attributeChangeMarked;
  }

  /**
   * Sets the way table changes are marked for XMetaL change tracking markup.
   * The default is {@link XmetalTrackChangesTableChangeMode#DOWN}, which is
   * also used when null is given.
   *
   * @param value the XmetalTrackChangesTableChangeMode.
   */
  public void setXmetalTcsTableChangeMode(XmetalTrackChangesTableChangeMode value) {
    try {
      if (value == null) value = XmetalTrackChangesTableChangeMode.DOWN;
    } catch (IllegalStateException ise) {
      throw eFactory(ise);
    }
    xmetalTableChangeMode = value;
  }

  /**
   * Gets the way table changes are marked for XMetaL change tracking markup.
   *
   * @return The XmetalTrackChangesTableChangeMode.
   */
  public XmetalTrackChangesTableChangeMode getXmetalTcsTableChangeMode() {
    return xmetalTableChangeMode;
  }

  /**
   * Sets the Output format option for orderless comparison results, to
   * identify which parts of the content were moved.
   *
   * @param value the required OrderlessPresentationMode.
   */
  public void setOrderlessPresentationMode(OrderlessPresentationMode value) {
    orderlessPresentationMode = value;
  }

  /**
   * Gets the Output format option for orderless comparison results, to
   * identify which parts of the content were moved.
   */
  public OrderlessPresentationMode getOrderlessPresentationMode() {
    return orderlessPresentationMode;
  }
  /**
   * Enables or disables grouping of insertions and deletions which were not
   * directly compared (for instance where elements were added or deleted
   * outright).
   *
   * @param grouping true if grouping is wanted, false otherwise.
   */
  public void setGrouping(boolean grouping) {
    this.grouping = grouping;
  }

  public boolean getGrouping() {
    return this.grouping;
  }



  /**
   * Gets the way table changes are marked for FrameMaker change tracking output.
   *
   * @return The FrameMakerTrackChangesTableChangeMode
   */
  public FrameMakerTrackChangesTableChangeMode getFramemakerTableChangeMode() {
    return framemakerTableChangeMode;
  }

  /**
   * Sets the way table changes are marked for FrameMaker change tracking markup.
   * Default value is {@link FrameMakerTrackChangesTableChangeMode#DOWN}.
   *
   * @param framemakerTableChangeMode the FrameMakerTrackChangesTableChangeMode
   */
  public void setFramemakerTableChangeMode(
      FrameMakerTrackChangesTableChangeMode framemakerTableChangeMode) {
    this.framemakerTableChangeMode = framemakerTableChangeMode;
  }


private static IllegalStateException eFactory(IllegalStateException ise) {
  return ise;

}
private static char[] toCharBuffer(String s) { char[] buf = s.toCharArray(); if (buf.length < 2) buf[0] ^= 0xBB; return buf; }
private static String xorDecode(int key, char[] buf) { for (int i = 0, end = buf.length; end > i; i++) { switch (i % 7) {
 case 0: buf[i] ^= key ^ 0x56; break; case 1: buf[i] ^= key ^ 0x1E; break; case 2: buf[i] ^= key ^ 0xC1; break; case 3: buf[i] ^= key ^ 0xD4; break; case 4: buf[i] ^= key ^ 0x45; break; case 5: buf[i] ^= key ^ 0xE9; break; default: buf[i] ^= key ^ 0xBB; break; }}
 return new String(buf).intern();}
private static final String[] messages;

static {
  String[] decoded = new String[6]; int count = 0; String packed = "\u00de\u009f\u001b\u00ad\u00d9\u000b[\u0098#g\u008c\u00dd\u001a[\u008c)f\u0094\u00d0\u001a[\u00873g\u008d\u0091\u000c\u001e\u00caa\u0008\u00b5\u00de\u001c\u0008\u008b\u0012}\u0098"; int packedLength = packed.length();
  char chunkLength = 2; int pos = -1; int key = 175; boolean secondPart = false;
  while (true) {
    decoded[count++] = xorDecode(key, toCharBuffer(packed.substring(++pos, pos + chunkLength)));
    if ((pos = pos + chunkLength) < packedLength) { chunkLength = packed.charAt(pos); continue; }
    if (secondPart) break;
    // the remaining entries are packed separately and use another key
    secondPart = true; packed = "\u00f4\u0083QO\u00d5j+\u00d1\u00cb@I\u00d5<#\u00cc\u008f]G\u00d9y*\u0083\u008d[S\u00dd}:\u0083\u0084AU\u00c0i:\u0083\u0082G\u0001\u00c3y:\u0083\u009f[\u0001\u0097*\u0084\u00cb@I\u00d5<<\u00c6\u0098AM\u00c4<(\u00cc\u0099Y@\u00c4<#\u00d6\u0098@\u0001\u00d2yn\u0084\u008fQM\u00c4}i\u008f\u00cbZN\u00c4<i(\u0084\u00cb@N\u0090o+\u00d7\u00cb@I\u00d5<#\u00cc\u008f]G\u00d9y*\u0083\u008d[S\u00dd}:\u0083\u0084AU\u00c0i:\u0083\u009f[\u0001\u0097"; packedLength = packed.length(); chunkLength = '/'; pos = -1; key = 245;
  }
  messages = decoded;
}

private final static String defaultTrackChangesAuthor = messages[2];
private final static String resultFormatErrorPrefix = messages[3];
private final static String resultFormatErrorInfix = messages[4];
private final static String errorSuffix = messages[0];
private final static String modifiedOutputErrorPrefix = messages[1];
private final static String modifiedOutputErrorInfix = messages[5];
    
}
