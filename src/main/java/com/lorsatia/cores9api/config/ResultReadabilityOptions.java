package com.lorsatia.cores9api.config;

/**
 * Stores options for making the results more readable: element splitting,
 * orphaned words and change gathering.
 */
@SuppressWarnings("deprecation")
public class ResultReadabilityOptions {
  private boolean elementSplittingEnabled = true;
  private int elementSplittingThreshold = 10;
  private boolean elementSplittingDebug = false;
  private int elementSplittingDebugTextReportSize = 40;
  private boolean orphanedWordDetectionEnabled = true;
  private int orphanedWordLengthLimit = 2;
  private int orphanedWordMaxPercentage = 20;
  private boolean changeGatheringEnabled = true;
  private ModifiedWhitespaceBehaviour modifiedWhitespaceBehaviour = ModifiedWhitespaceBehaviour.AUTOMATIC;
  private MixedContentDetectionScope mixedContentDetectionScope = MixedContentDetectionScope.DOCUMENT;
  private boolean detectMoves = false;
  private String moveAttributeXpath = null;

  /**
   * Sets the use of Element splitting.
   *
   * @param enabled
   *            If true configures Core S9API to use Element Splitting.
   */
  public void setElementSplittingEnabled(boolean enabled) {
    elementSplittingEnabled = enabled;
  }

  /**
   * Gets the value of the flag for using Element Splitting.
   *
   * @return The value of the flag for using Element Splitting.
   */
  public boolean isElementSplittingEnabled() {
    return elementSplittingEnabled;
  }

  /**
   * <p>
   * Sets the maximum percentage for which Element Splitting will be enabled. It
   * defaults to 10, which means 10% of the changed text is allowed to be
   * leaked out of elements. By setting this to 0, all changes are left inside
   * of the top changed elements and by setting it to 100 percent, all changes
   * are shifted out.
   * </p>
   * <p>
   * Note: In complex situations it may not make sense to leak out all changes
   * or to leave some changed text out.
   * </p>
   *
   * @param percentage
   *            Maximum percentage to allow for Element Splitting.
   * @throws IllegalArgumentException
   *             when percentage lower than 0 or higher than 100.
   */
  public void setElementSplittingThreshold(int percentage) throws IllegalArgumentException {
    if (percentage < 0 || percentage > 100) {
      throw new IllegalArgumentException(percentageRangeMessage);
    }
    elementSplittingThreshold = percentage;
  }

  /**
   * Gets the maximum percentage for which Element Splitting will be enabled.
   *
   * @return The maximum percentage for Element Splitting.
   */
  public int getElementSplittingThreshold() {
    return elementSplittingThreshold;
  }

  /**
   * Sets whether diagnostic information on element split points is to be enabled.
   * When enabled a DEBUG log level message is emitted.
   *
   * @param debug
   *          If <i>true</i>, element split point data is reported
   */
  public void setElementSplittingDebug(boolean debug) {
    elementSplittingDebug = debug;
  }

  /**
   * Gets whether diagnostic information on element split points is enabled.
   *
   * @return True if diagnostic information on element split points is to be generated.
   */
  public boolean isElementSplittingDebug() {
    return elementSplittingDebug;
  }

  /**
   * Sets the size of the text report for the element splits.
   *
   * @param size
   *          The size of the text report on either side of the highest split fulcrum.
   * @throws IllegalArgumentException
   *             if the given size is negative.
   */
  public void setElementSplittingDebugTextReportSize(int size) throws IllegalArgumentException {
    if (size < 0) {
      throw new IllegalArgumentException(negativeReportSizeMessage);
    }
    elementSplittingDebugTextReportSize = size;
  }

  /**
   * Gets the size of the text report for the element splits.
   *
   * @return The size of the text report
   */
  public int getElementSplittingDebugTextReportSize() {
    return elementSplittingDebugTextReportSize;
  }

  /**
   * Sets the detection of orphaned short words.
   *
   * @param enabled
   *            If true configures Core S9API to detect orphaned short words.
   */
  public void setOrphanedWordDetectionEnabled(boolean enabled) {
    orphanedWordDetectionEnabled = enabled;
  }

  /**
   * Gets the value of the flag for detecting orphaned short words.
   *
   * @return The value of the flag for detecting orphaned short words.
   */
  public boolean isOrphanedWordDetectionEnabled() {
    return orphanedWordDetectionEnabled;
  }

  /**
   * Sets the length limit for orphaned short words.
   *
   * @param length
   *            Length limit used to define an orphaned short word.
   * @throws IllegalArgumentException
   *             when the length is negative.
   */
  public void setOrphanedWordLengthLimit(int length) throws IllegalArgumentException {
    if (length < 0) {
      throw new IllegalArgumentException(negativeLengthMessage);
    }
    orphanedWordLengthLimit = length;
  }

  /**
   * Gets the length limit for the orphaned short words.
   *
   * @return The length limit for orphaned short words.
   */
  public int getOrphanedWordLengthLimit() {
    return orphanedWordLengthLimit;
  }

  /**
   * Sets the maximum percentage allowed for short words which will be detected
   * as orphaned.
   *
   * @param percentage
   *            Maximum percentage to allow for orphaned words.
   * @throws IllegalArgumentException
   *             when percentage lower than 0 or higher than 100.
   */
  public void setOrphanedWordMaxPercentage(int percentage) throws IllegalArgumentException {
    if (percentage < 0 || percentage > 100) {
      throw new IllegalArgumentException(percentageRangeMessage);
    }
    orphanedWordMaxPercentage = percentage;
  }

  /**
   * Gets the maximum percentage for which orphaned words are allowed.
   *
   * @return The maximum percentage for detecting orphaned short words.
   */
  public int getOrphanedWordMaxPercentage() {
    return orphanedWordMaxPercentage;
  }

  /**
   * Sets the enabling of Change Gather to reduce number of changes in
   * MIXED_CONTENT.
   *
   * @param enabled
   *            If true the gathering of changes is enabled.
   */
  public void setChangeGatheringEnabled(boolean enabled) {
    changeGatheringEnabled = enabled;
  }

  /**
   * Gets the value of the flag whether change gathering is enabled.
   *
   * @return If true the gathering of changes is enabled.
   */
  public boolean isChangeGatheringEnabled() {
    return changeGatheringEnabled;
  }

  /**
   * Sets the whitespace behaviour.
   *
   * @param mode
   *            The whitespace behaviour for change markup.
   */
  public void setModifiedWhitespaceBehaviour(ModifiedWhitespaceBehaviour mode) {
    modifiedWhitespaceBehaviour = mode;
  }

  /**
   * The behaviour for deltaV2 output when whitespace is inserted in a 3-way
   * comparison.
   *
   * @return The whitespace behaviour for change markup.
   */
  public ModifiedWhitespaceBehaviour getModifiedWhitespaceBehaviour() {
    return modifiedWhitespaceBehaviour;
  }

  /**
   * Sets how MIXED_CONTENT is detected
   *
   * @param scope
   *          The scope of how MIXED_CONTENT is detected
   *
   */
  public void setMixedContentDetectionScope(MixedContentDetectionScope scope) {
    mixedContentDetectionScope = scope;
  }

  /**
   * Returns the scope of how MIXED_CONTENT is detected
   * @return Mixed content detection scope
   */
  public MixedContentDetectionScope getMixedContentDetectionScope() {
    return mixedContentDetectionScope;
  }

  /**
   * Enable\disable move detection capability.
   * 
   * @param detectMoves true to enable move detection
   */
  public void setDetectMoves(boolean detectMoves) {
    this.detectMoves = detectMoves;
  }
  
  /**
   * Return true if move detection is enabled.
   * @return true if detection enabled
   */
  public boolean isDetectMoves() {
    return detectMoves;
  }
  
  /**
   * Sets the XPath that specifies what to use for correlating elements to allow
   * move detection.
   * 
   * The format of this should be: <br/><br/>
   * xpath-to-move-correlator@name-of-move-correlator-attribute
   * <br/>
   * <br/>
   * For example, if parts of a section are removed and inserted at another location, 
   * the <tt>@id</tt> attribute can be referenced using an XPath:
   * <pre>
   * //section@id
   * </pre>.
   *
   * @param moveAttributeXpath the XPath for correlating elements
   */
  public void setMoveAttributeXpath(String moveAttributeXpath) {
    this.moveAttributeXpath = moveAttributeXpath;
  }
  
  /**
   * Gets the XPath to use for correlating elements to allow move detection.
   * @return the XPath for correlating elements or null.
   */
  public String getMoveAttributeXpath() {
    return moveAttributeXpath;
  }
  private static IllegalArgumentException eFactory(IllegalArgumentException iae) {
    return iae;
  }

  private static char[] toCharBuffer(String s) { char[] buf = s.toCharArray(); if (buf.length < 2) buf[0] ^= 0xA7; return buf; }
  private static String xorDecode(int key, char[] buf) { for (int i = 0, end = buf.length; end > i; i++) { switch (i % 7) { case 0: buf[i] ^= key ^ 0x0A; break;  case 1: buf[i] ^= key ^ 0xBF; break; case 2: buf[i] ^= key ^ 0xE1; break; case 3: buf[i] ^= key ^ 0x8B; break; case 4: buf[i] ^= key ^ 0x03; break; case 5: buf[i] ^= key ^ 0xA3; break; default: buf[i] ^= key ^ 0xA7; break; }}
    return new String(buf).intern(); }
  private static final String[] messages;

  static {
  String[] decoded = new String[3]; int count = 0; String packed = "A\u00c3\u0088\u00fdh\u00ce\u009e`\u00cf\u0082\u00f7:\u00d7\u00dfj\u0086\u0096\u00fdn\u009a\u00dcv\u0086\u0096\u00f7}\u00db\u00caz\u00d0\u009d)G\u00ce\u009d\u00b2j\u00df\u00ccp\u00c3\u0096\u00e6{\u00dd\u00db3\u00cb\u008d\u00e1n\u009a\u00dcv\u0086\u009a\u00f7n\u00cd\u00dbv\u00c8\u00d8\u00a2:\u00db\u00d0w\u0086\u00c9\u00a2*\u0094 G\u00ce\u009d\u00b2v\u00df\u00d0t\u00d2\u0090\u00b2w\u00cf\u00cdg\u0086\u0096\u00fdn\u009a\u00dcv\u0086\u0096\u00f7}\u00db\u00caz\u00d0\u009d\u00bc"; int packedLength = packed.length(); {char chunkLength = 31; int key = 25; 
    int pos = -1; do { String message = xorDecode(key, toCharBuffer(packed.substring(++pos, pos+chunkLength))); decoded[count++] = message; if ((pos = pos + chunkLength) < packedLength) chunkLength = packed.charAt(pos); else break; } while  (true);}
    messages = decoded; 
  }  

  private final static String negativeReportSizeMessage = messages[0];
  private final static String percentageRangeMessage = messages[1];
  private final static String negativeLengthMessage = messages[2];
  
}
