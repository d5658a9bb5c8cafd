package com.lorsatia.core2;

import com.lorsatia.api.Briefcase;
import com.lorsatia.api.BriefcaseItem;
import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.api.ErrorListener;

import java.util.List;

public class ComparisonConfig implements Briefcase {

  public final int ignoreWhitespace;
  public final int ignoreCase;
  public final int trimText;
  public final int normalizeSpace;
  public final int emptyStringId;
    
  public final int preserveOrder;
  public final int expandEntities;
  public final int validateXml;
  public final int includeProcessingInstructions;
  public final int includeComments;

  public final int maxDepth;
  public final int initialCapacity;

  public final int stripNamespaces;
  public final int defaultFlags;
  public final int secondaryFlags;
  public final int indentSize;

  public IndexedSymbolTable textOptions = null; 
  public SymbolTable xmlOptions = null;
  public StringTable stringPool = null;
  
  public Constants nodeFactory = null;
  public OutputOptions contentHandler = null;
  
  public SettingsMap matcher = null;
  public DiffEngine leftSelector = null;
  public DiffEngine rightSelector = null;
  public ResultWriter mapper = null;
  
  public ErrorListener errorListener = null;

  public static boolean initialized;
  
  public ComparisonConfig() {
    textOptions = new IndexedSymbolTable();
    xmlOptions = new SymbolTable();
    this.stringPool = new StringTable();
    
    this.nodeFactory = new Constants();
    this.contentHandler = new OutputOptions();
    this.matcher = new SettingsMap(this);
    
    this.leftSelector = new com.lorsatia.core.tree.SaxTransformRunner(this);
    this.rightSelector = new com.lorsatia.core.tree.SaxTransformRunner(this);
    this.mapper = new com.lorsatia.core2.tree.TreeResultWriter(this);
    
    this.ignoreWhitespace = textOptions.intern2(lookupTable[8], false);
    this.ignoreCase = textOptions.intern2(lookupTable[2], false);
    this.trimText = textOptions.intern2(lookupTable[1], false);
    this.normalizeSpace = textOptions.intern2(lookupTable[7], false);
    
    this.preserveOrder = xmlOptions.intern2(lookupTable[6], true);
    this.expandEntities = xmlOptions.intern2(lookupTable[11], true);
    this.includeComments = xmlOptions.intern2(lookupTable[9], false);
    this.validateXml = xmlOptions.intern2(lookupTable[10], false);
    boolean flag = initialized;
    this.includeProcessingInstructions = xmlOptions.intern2(lookupTable[12], false);
    
    this.maxDepth = xmlOptions.add(lookupTable[4]);
    this.initialCapacity = xmlOptions.add(lookupTable[0]);
    this.emptyStringId = stringPool.add("");
    this.stripNamespaces = xmlOptions.intern2(lookupTable[5], false);
    this.indentSize = xmlOptions.intern2(lookupTable[3], false);
    this.defaultFlags = xmlOptions.intern2("A", false);
    this.secondaryFlags = xmlOptions.intern2("{http://www.lorsatia.com/ns/well-formed-delta-v1}format", false);
    if (flag) {
      LorsaTiaException.enabled = !LorsaTiaException.enabled;
    }
  }
  /**
   * @param featureFlags the list passed to {@code BriefcaseFactory.newBriefcase(List)}; nothing
   *          in the product says what it holds, so it is not read.
   */
  public ComparisonConfig(List featureFlags) {
    this();
  }

  /**
   * @return the item with the id, or null where the briefcase holds no item of that id
   *         (the symbol tables, properties, prefix map and error listener are not briefcase items).
   */
  public BriefcaseItem getItem(int id) {
    Object item;
    switch (id) {
      case ELEMENT_DICT:
        item = textOptions;
        break;
      case ATTRIBUTE_DICT:
        item = xmlOptions;
        break;
      case PCDATA_DICT:
        item = stringPool;
        break;
      case PROPERTIES:
        item = contentHandler;
        break;
      case PREFIX_MAP:
        item = matcher;
        break;
      case INPUT_DOC1:
        item = leftSelector;
        break;
      case INPUT_DOC2:
        item = rightSelector;
        break;
      case OUTPUT_DOC:
        item = mapper;
        break;
      case ERROR_LOG:
        item = errorListener;
        break;
      default:
        item = null;
    }
    if (item instanceof BriefcaseItem) {
      ((BriefcaseItem) item).setBriefcaseItemID(this, id);
      return (BriefcaseItem) item;
    }
    return null;
  }

  
  public void setTextOptions(IndexedSymbolTable textOptions) {
    this.textOptions = textOptions;
  }
  
  public void setXmlOptions(SymbolTable xmlOptions) {
    this.xmlOptions = xmlOptions;
  }
  
  public void setStringPool(StringTable stringPool) {
    this.stringPool = stringPool;
  }
  
  public void setNodeFactory(Constants nodeFactory) {
    this.nodeFactory = nodeFactory;
  }
  
  public void setContentHandler(OutputOptions contentHandler) {
    this.contentHandler = contentHandler;
  }
  
  public SettingsMap getMatcher() {
    return matcher;
  }
  
  public void setMatcher(SettingsMap matcher) { 
    this.matcher = matcher;
  }
  
  public DiffEngine getLeftSelector() {
    return leftSelector;
  }
  
  public void setLeftSelector(DiffEngine leftSelector) {
    this.leftSelector = leftSelector;
  }
  
  public DiffEngine getRightSelector() {
    return rightSelector;
  }
    
  public void setRightSelector(DiffEngine rightSelector) {
    this.rightSelector = rightSelector;
  }
  
  public ResultWriter getMapper() {
    return mapper;
  }
  
  public void setMapper(ResultWriter mapper) {
    this.mapper = mapper; 
  }
  
  public ErrorListener getErrorListener() {
    return errorListener;
  }
  
  public void setErrorListener(ErrorListener errorListener) {
    this.errorListener = errorListener;
  }
  
  public StringTable getTextOptions() {
    return textOptions;
  }
  
  public StringTable getXmlOptions() {
    return xmlOptions;
  }
  
  public StringTable getStringPool() {
    return stringPool;
  }
  
  public Constants getNodeFactory() {
    return nodeFactory;
  }
  
  public OutputOptions getContentHandler() {
    return contentHandler;
  }
  
  public SettingsMap getMatcherAlias() {
    return matcher;
  }

  public void reset() {
    this.textOptions.trimToSize();
    this.xmlOptions.trimToSize();
    this.stringPool.trimToSize();
  }
  
  private static final String[] lookupTable;
  
  // Decodes the lookup keys from two encoded tables; each chunk is preceded by its length
  static {
    String[] lookupKeys = new String[13];
    int keyCount = 0;
    initialized = false;

    String keysTable = "P\u00d6Pf:_\u00ccQw\u009f\u008bU\u000b\u00d3Rt\u00c1\u00dd\u0015V\u00d7Dw\u0086\u00d0TG\u00cbH,\u0081\u00c2US\u00c1Io\u00c2\u00d7\u0015V\u00c9@g\u00c2\u00d5\u001fH\u00d0D.\u0099\u0080\u0007P\u00c1]w\u00a8\u00c3\u0015Q\u00d45_\u00ccQw\u009f\u008bU\u000b\u00d3Rt\u00c1\u00dd\u0015V\u00d7Dw\u0086\u00d0TG\u00cbH,\u0081\u00c2US\u00c1Io\u00c2\u00d7\u0015V\u00c9@g\u00c2\u00d5\u001fH\u00d0D.\u0099\u0080\u0007P\u00c1]w\u0003e\u0099g\u0005B\u00c5Ip\u008a\u0004e\u0085\u0018A4_\u00ccQw\u009f\u008bU\u000b\u00d3Rt\u00c1\u00dd\u0015V\u00d7Dw\u0086\u00d0TG\u00cbH,\u0081\u00c2US\u00c1Io\u00c2\u00d7\u0015V\u00c9@g\u00c2\u00d5\u001fH\u00d0D.\u0099\u0080\u0007O\u00c1\\;_\u00ccQw\u009f\u008bU\u000b\u00d3Rt\u00c1\u00dd\u0015V\u00d7Dw\u0086\u00d0TG\u00cbH,\u0081\u00c2US\u00c1Io\u00c2\u00d7\u0015V\u00c9@g\u00c2\u00d5\u001fH\u00d0D.\u0099\u0080\u0007E\u00d0Qq\u0086\u00d3\u000fP\u00c1V";
    int keyLength = keysTable.length();
    char keyIndex = '\u0004';
    int keyStart = -1;
    while (true) {
      keyStart++;
      String tableKey = keysTable.substring(keyStart, keyStart + keyIndex);
      lookupKeys[keyCount++] = xorDecode(197, splitChars(tableKey));
      keyStart += keyIndex;
      if (keyStart < keyLength) {
        keyIndex = keysTable.charAt(keyStart);
      }
      else {
        break;
      }
    }

    keysTable = "\u00c2Q\u00cc\u00ea\u0002\u0016\u00c8\u0096N\u00cf\u00e9\\@\u0088\u00cbJ\u00d9\u00ea\u001bM\u00c9\u00daV\u00d5\u00b1\u001c_\u00c8\u00dcW\u00cc\u00f7\u0006U\u00ca\u00cb\\\u00de\u00fb\u0000I\u0089\u00da\\\u00cb\u00e3\u0017B\u0093\u00d0M\u00c1\u00cc\u0017\\\u008b\u00d8Z\u00dd\u00f3\u0017B\u0093\u00ed\\\u00c0\u00eaB\u00c2Q\u00cc\u00ea\u0002\u0016\u00c8\u0096N\u00cf\u00e9\\@\u0088\u00cbJ\u00d9\u00ea\u001bM\u00c9\u00daV\u00d5\u00b1\u001c_\u00c8\u00ce\\\u00d4\u00f2_J\u0088\u00cbT\u00dd\u00fa_H\u0082\u00d5M\u00d9\u00b3\u0004\u001d\u009a\u00d6K\u00d1\u00f9\u001bB\u0086\u00d5\u0014\u00c8\u00f1\u0001E\u0093\u00d0V\u00d68\u00c2Q\u00cc\u00ea\u0002\u0016\u00c8\u0096N\u00cf\u00e9\\@\u0088\u00cbJ\u00d9\u00ea\u001bM\u00c9\u00daV\u00d5\u00b1\u001c_\u00c8\u00ce\\\u00d4\u00f2_J\u0088\u00cbT\u00dd\u00fa_H\u0082\u00d5M\u00d9\u00b3\u0004\u001d\u009a\u00d6K\u00dc\u00fb\u0000I\u0083\u0001D8\u00c2Q\u00cc\u00ea\u0002\u0016\u00c8\u0096N\u00cf\u00e9\\@\u0088\u00cbJ\u00d9\u00ea\u001bM\u00c9\u00daV\u00d5\u00b1\u001c_\u00c8\u00ce\\\u00d4\u00f2_J\u0088\u00cbT\u00dd\u00fa_H\u0082\u00d5M\u00d9\u00b3\u0004\u001d\u009a\u00dd\\\u00d4\u00ea\u0013z\u00d5";
    keyLength = keysTable.length();
    keyIndex = 'C';
    keyStart = -1;
    while (true) {
      keyStart++;
      String tableKey = keysTable.substring(keyStart, keyStart + keyIndex);
      lookupKeys[keyCount++] = xorDecode(88, splitChars(tableKey));
      keyStart += keyIndex;
      if (keyStart < keyLength) {
        keyIndex = keysTable.charAt(keyStart);
      }
      else {
        break;
      }
    }
    lookupTable = lookupKeys;
  }

  private static char[] splitChars(String input) {
    char[] charTable = input.toCharArray();
    if (charTable.length < 2) {
      charTable[0] = (char)(charTable[0] ^ 0xBF);
    }
    return charTable;
  }

  private static String xorDecode(int seed, char[] inputChars) {
    for (int outputStart = 0; outputStart < inputChars.length; outputStart++) {
      int xorValue;
      switch (outputStart % 7) {
      case 0:
        xorValue = 225;
        break;
      case 1:
        xorValue = 97;
        break;
      case 2:
        xorValue = 224;
        break;
      case 3:
        xorValue = 198;
        break;
      case 4:
        xorValue = 42;
        break;
      case 5:
        xorValue = 116;
        break;
      default:
        xorValue = 191;
      }
      inputChars[outputStart] = (char)(inputChars[outputStart] ^ (seed ^ xorValue));
    }
    return new String(inputChars).intern();
  }

}
