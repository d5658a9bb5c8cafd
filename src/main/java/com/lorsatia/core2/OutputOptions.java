package com.lorsatia.core2;

import com.lorsatia.c_e.c_a.layout.MatchMode;
import com.lorsatia.c_e.c_a.layout.OrderlessSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The Class OutputOptions.
 * <p>
 * This class holds the options that control the comparison
 * and the output produced from it.
 *
 */
public class OutputOptions {

  /** determine if this is to be used. */
  public boolean active = true;

  /** label for the difference. */
  private String label = strings[0];
  
  /** prefix string for changed data. */
  private String prefix = "";

  /** suffix string for changed data. */
  private String suffix = "";
  
  /** try to ignore whitespace in text edits. */
  private boolean ignoreWhitespace = false;

  /** Keep the unchanged content in the delta (a full delta). */
  private boolean keepUnchanged;
  
  /** Track moves to identify moved elements. */
  private boolean trackMoves;
  
  /** maintain space even if ignoreWhitespace is set. */
  private boolean preserveSpace = false;

  /** ignore comments. */
  private boolean ignoreComments = false;

  /** ignore attributes. */
  private boolean ignoreAttributes = false;

  /** ignore case differences. */
  private boolean ignoreCase = true;
  
  /** ignore DTD subsets. */
  private boolean ignoreDtd = false;

  /** ignore Entities. */
  private boolean ignoreEntities = false;

  /** ignore Namespaces. */
  private boolean ignoreNamespaces = false;
  
  /** CDATA sections are to be ignored. */
  private boolean ignoreCharacterData = false;

  /** empty text nodes are to be ignored. */
  private boolean ignoreEmptyText = true;

  /** space-only text nodes are to be ignored. */
  private boolean ignoreSpace = false;
  
  /** display mode marker. */
  private DiffMarker mode = DiffMarker.REMOVED;

  /** verbose output. */
  private static boolean verbose = false;

  /** Source file name for difference data. */
  private String sourceName;

  /** Target file name for difference data. */
  private String targetName;

  /** Flag to say that CDATA sections should be marked as ignored. */
  private boolean ignoreCharacterDataFlag = false;

  /** The orderless (content analysis) settings used in matching. */
  private OrderlessSettings options = OrderlessSettings.NONE;

  /**
   * Sets the keep unchanged flag.
   *
   * @param keepUnchanged whether the delta keeps the unchanged content
   */
  public void setKeepUnchanged(boolean keepUnchanged) {
    this.keepUnchanged = keepUnchanged;
  }

  /**
   * Checks if the unchanged content is kept.
   *
   * @return returns true or false depending on if the option keepUnchanged is set.
   */
  public boolean keepUnchanged() {
    return keepUnchanged;
  }
  
  /**
   * Sets the track moves flag.
   *
   * @param trackMoves the new track moves
   */
  public void setTrackMoves(boolean trackMoves) {
    this.trackMoves = trackMoves;
  }
  
  /**
   * Checks if is track moves.
   *
   * @return returns true or false depending on if the option trackMoves is set.
   */
  public boolean isTrackMoves() {
    return trackMoves;
  }

   /**
   * Sets the ignoreAttributes flag.
   *
   * @param ignoreAttributes the new attribute skip flag
   */
  public void setIgnoreAttributes(boolean ignoreAttributes) {
    this.ignoreAttributes = ignoreAttributes;
  }

  /**
   * Checks if is ignoreAttributes.
   *
   * @return returns true or false depending on if the option ignoreAttributes is set.
   */
  public boolean isIgnoreAttributes() {
    return ignoreAttributes;
  }
  
  public void setSkipAttributes(boolean ignoreAttributes) {
    this.ignoreAttributes = ignoreAttributes;
  }

  /**
   * Checks if is ignoreAttributes.
   *
   * @return returns true or false depending on if the option ignoreAttributes is set.
   */
  public boolean isSkipAttributes() {
    return ignoreAttributes;
  }


  /**
   * Sets the ignore empty text flag.
   *
   * @param ignoreEmptyText the new ignore empty text
   */
  public void setIgnoreEmptyText(boolean ignoreEmptyText) {
    this.ignoreEmptyText = ignoreEmptyText;
  }

  /**
   * Checks if is empty text.
   *
   * @return boolean 
   */
  public boolean isIgnoreEmptyText() {
    return ignoreEmptyText;
  }

  /**
   * Sets the ignore space flag.
   *
   * @param ignoreSpace the new ignore space flag
   */
  public void setIgnoreSpace(boolean ignoreSpace) {
    this.ignoreSpace = ignoreSpace;
  }

  /**
   * Checks if is ignore space.
   *
   * @return boolean 
   */
  public boolean isIgnoreSpace() {
    return ignoreSpace;
  }

  
  /**
   * Sets the verbose flag.
   *
   * @param verbose the new verbose
   */
  public void setVerbose(boolean verbose) {
    OutputOptions.verbose = verbose;
  }

  /**
   * Checks if is verbose output.
   *
   * @return returns true or false depending on if the option verbose is set.
   */
  public static boolean isVerbose() {
    return verbose;
  }
  
  public boolean isIgnoreDtd() {
    return ignoreDtd;
  }

  public void setIgnoreDtd(boolean ignoreDtd) {
    this.ignoreDtd = ignoreDtd;
  }
  
  public boolean isIgnoreEntities() {
    return ignoreEntities;
  }

  public void setIgnoreEntities(boolean ignoreEntities) {
    this.ignoreEntities = ignoreEntities;
  }
  
  public boolean isIgnoreNamespaces() {
    return ignoreNamespaces;
  }

  public void setIgnoreNamespaces(boolean ignoreNamespaces) {
    this.ignoreNamespaces = ignoreNamespaces;
  }
  
  /**
   * Sets the ignore whitespace flag.
   *
   * @param ignoreWhitespace the new ignore whitespace flag
   */
  public void setIgnoreWhitespace(boolean ignoreWhitespace) {
    this.ignoreWhitespace = ignoreWhitespace;
  }

  /**
   * Checks if is ignore whitespace.
   *
   * @return boolean 
   */
  public boolean isIgnoreWhitespace() {
    return ignoreWhitespace;
  }

  /**
   * Deactivate.
   */
  public void deactivate() {
    active = false;
  }

  /**
   * Sets the ignore character data flag.
   *
   * @param ignoreCharacterData the new ignore character data flag
   */
  public void setIgnoreCharacterDataFlag(boolean ignoreCharacterData) {
    this.ignoreCharacterDataFlag = ignoreCharacterData;
  }

  /**
   * Sets the label string.
   *
   * @param label the label
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Gets the label string.
   *
   * @return the label
   */
  public String getLabel() {
    return label;
  }

  /**
   * Set to ignore case differences.
   *
   * @param ignoreCase the new ignore case flag
   */
  public void setIgnoreCase(boolean ignoreCase) {
    this.ignoreCase = ignoreCase;
  }

  /**
   * Set the prefix characters.
   *
   * @param prefix the new prefix string.
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Get the prefix string.
   *
   * @return prefix as a string.
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * Has prefix test.
   *
   * @return true if there are any prefix characters.
   */
  public boolean hasPrefix() {
    return !prefix.equals("");
  }

  /**
   * Set the suffix characters.
   *
   * @param suffix the new suffix string.
   */
  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  /**
   * Get the suffix string.
   *
   * @return the suffix string.
   */
  public String getSuffix() {
    return suffix;
  }

  /**
   * Has suffix test.
   *
   * @return true if there are any suffix characters.
   */
  public boolean hasSuffix() {
    return !suffix.equals("");
  }

  /**
   * Get the mode.
   *
   * @return the mode as a DiffMarker.
   */
  public DiffMarker getMode() {
    return mode;
  }

  /**
   * Set the mode.
   *
   * @param mode the new mode.
   */
  public void setMode(DiffMarker mode) {
    this.mode = mode;
  }
  
  /**
   * Set to only ignore comments.
   *
   * @param ignoreComments the new ignore comments flag
   */
  public void setIgnoreComments(boolean ignoreComments) {
    this.ignoreComments = ignoreComments;
  }

  /**
   * Check to see if CDATA Sections are to be marked as ignored.
   *
   * @return true is CDATA Sections are to be ignored.
   */
  public boolean isIgnoreCharacterDataFlag() {
    return ignoreCharacterDataFlag;
  }

  /**
   * Check to see if the ignoreCase flag is set to ignore differences due to case.
   *
   * @return true if the ignoreCase flag is set.
   */
  public boolean isIgnoreCase() {
    return ignoreCase;
  }

  /**
   * Set our preserve space to maintain space even in ignoreWhitespace mode.
   *
   * @param preserveSpace the new preserve space flag.
   */
  public void setPreserveSpace(boolean preserveSpace) {
    this.preserveSpace = preserveSpace;
  }

  /**
   * Check to see if the preserveSpace flag is set.
   * @return true if the preserveSpace flag is set.
   */
  public boolean isPreserveSpace() {
    return preserveSpace;
  }

  /**
   * Check to see if the only ignore comments option is set.
   *
   * @return the only ignore comments flag.
   */
  public boolean isIgnoreComments() {
    return ignoreComments;
  }

  /**
   * Whether deltas are written and read in the version 2 format (version labels "A"/"B").
   */
  private boolean fullDiff = true;

  public boolean isFullDiff() {
    return fullDiff;
  }

  public boolean isEnabled() {
    return fullDiff;
  }

  public boolean isLogging() {
    return fullDiff;
  }

  /**
   * Whether an input is transformed before it is loaded; no such transform is set.
   */
  public boolean hasPreTransform() {
    return false;
  }

  /**
   * Returns the options settings.
   * @return  The orderless (content analysis) settings.
   */
  public OrderlessSettings getOptions() {
    return options;
  }
  
  /**
   * Sets the options settings, falling back to NONE when null, and applies them.
   *
   * @param options Orderless (content analysis) settings.
   */
  public void setOptions(OrderlessSettings options) {
    this.options = options;
    if (this.options == null) {
      this.options = OrderlessSettings.NONE;
    }
    this.options.applySettings();
  }
  
  /**
   * Gets the whether the options are set to orderless or something equivalent
   */
  public boolean isOrderless() {
    if ((options.useContentAnalysis) && (options.settings.ordering!=MatchMode.UseLegacyOrderlessMode)) {
      // safety first
      assert (options.settings != null);
      switch (options.settings.ordering) {
        case UseDescendantContentHashing : return true;
        case UseLegacyOrderlessMode : return mode.isFlagged();
        case UseDocumentOrder : return false;
        default : throw new DeltaRuntimeException(strings[2]+options.settings.ordering);
      }
    } else {
      // fall back to the mode marker
      return mode.isFlagged();
    }
  }
  
  /** The masked string constants. */
  private static final String strings[];

  /** Fixed set of predefined values. */
  private static final Set<String> predefinedValues;
  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = ")\nc\u00c6}?/.\u000bc\u00c62d]1\u0008`\u0098d$\u00005\u001ec\u00dfie\u0011)\u00128\u00d8{d\u0005#\u0013{\u009bn$\u0000+\u001as\u009bl.\u001e2\u001e:\u00c09\u0018\u0013\u0011d\u00c3x;\u001d4\u000br\u00d2(&\u00132\u001c\u007f\u0096e$\u0016#E7";
    int length = packed.length();
    char partLength = '\u0006';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decode(88, unmask(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    strings = decoded;
    predefinedValues = Collections.unmodifiableSet(
        new HashSet<String>(
            Arrays.asList(strings[1])
        )
    );
  }
  
  
  /**
   * Get the set of predefined values.
   *
   * @return an unmodifiable set of predefined values.
   */
  public static Set<String> getPredefinedValues() {
    return predefinedValues;
  }

  /** First step of decoding a masked string constant. */
  private static char[] unmask(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2a;
    }
    return chars;
  }

  /** Decodes a masked string constant with the given key. */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int salt;
      switch (i % 7) {
        case 0: salt = 30; break;
        case 1: salt = 39; break;
        case 2: salt = 79; break;
        case 3: salt = 238; break;
        case 4: salt = 80; break;
        case 5: salt = 19; break;
        default: salt = 42; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ salt));
    }
    return new String(chars).intern();
  }
  
}
