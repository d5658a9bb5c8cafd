package com.lorsatia.core2;

import java.util.List;

public class NodeEqualityChecker implements NodeMatcher {

  boolean ignoreOrder;
  
  public NodeEqualityChecker(ComparisonConfig comparisonConfig) {
    ignoreOrder = comparisonConfig.getContentHandler().isIgnoreCase();
  }
  
  @Override
  public boolean matches(DiffItem node1, DiffItem node2) {
    if (!node1.equalsItem(node2)) {
      return false;
    }
    if (node1.isInserted()) {
      return true;
    } 
    if (!ignoreOrder && node1.isDeleted()) {
      Section sect1 = (Section)node1;
      Section sect2 = (Section)node2;
      String sectName = sect1.getLocalName();
      if ((sectName.equals(Constants.prefixedString43)) ||
          (sectName.equals(Constants.prefixedString3)) ||
          (sectName.equals(Constants.prefixedString16))) {
        List sect = sect1.getFragments();
        List sectB = sect2.getFragments();
        if (sect.size()<=0) { return false;}
        if (sectB.size()<=0) { return false;}
        Labelled labelled1 = (Labelled) sect.get(0);
        if (!labelled1.equals(sectB.get(0))) {
          return false;
        }
      }
    }
    
    Section sect1 = (Section) node1;
    ElementNode changeBar1 = sect1.findEntry(lookupTable[0]);
    ElementNode changeBar2 = ((Section)node2).findEntry(lookupTable[0]);
    if (changeBar1 != null) {
      if (!changeBar1.equals(changeBar2)) {
        return false;
      } 
    } else if (changeBar2 != null) {
      return false;
    }
    
    ElementNode lang1 = sect1.findEntry(lookupTable[1]);
    ElementNode lang2 = ((Section)node2).findEntry(lookupTable[1]);
    
    if (lang1 == null && lang2 == null) {
      return true;
    }  
    if (lang1 == null) {
      return false;
    }
    
    if (!lang1.equals(lang2)) {
      return false;
    }
      
    return true;
  }  
  
  private static final String[] lookupTable;
  
  // Decodes the lookup keys from two encoded tables; each chunk is preceded by its length
  static {
    String[] lookupKeys = new String[4];
    int keyCount = 0;

    String keysTable = "\r:\u009fp\u0092\u00fd\u009eY%\u009cs\u00cc\u00ab\u00de\u0004!\u008ap\u008b\u00a6\u009f\u0015=\u0086+\u008c\u00b4\u009e\u00017\u0087h\u00cf\u00a1\u00de\u0004?\u008e`\u00cf\u00a3\u00d4\u001a&\u008a)\u0094\u00f6\u00cc\u0019 \u008fa\u0090\u00a2\u00d54\r:\u009fp\u0092\u00fd\u009eY%\u009cs\u00cc\u00ab\u00de\u0004!\u008ap\u008b\u00a6\u009f\u0015=\u0086+\u008c\u00b4\u009e\u00017\u0087h\u00cf\u00a1\u00de\u0004?\u008e`\u00cf\u00a3\u00d4\u001a&\u008a)\u0094\u00f6\u00cc\u001d7\u0092";
    int keyLength = keysTable.length();
    char keyIndex = '8';
    int keyStart = -1;
    while (true) {
      keyStart++;
      String tableKey = keysTable.substring(keyStart, keyStart + keyIndex);
      lookupKeys[keyCount++] = xorDecode(120, splitChars(tableKey));
      keyStart += keyIndex;
      if (keyStart < keyLength) {
        keyIndex = keysTable.charAt(keyStart);
      }
      else {
        break;
      }
    }

    keysTable = "sD\u00e1\u000e\u00ec\u0083\u00e0'[\u00e2\r\u00b2\u00d5\u00a0z_\u00f4\u000e\u00f5\u00d8\u00e1kC\u00f8U\u00f2\u00ca\u00e0x^\u00f0\u0009\u00f9\u00cb\u00b9mQ\u00f6\u0015\u00f1\u00d4\u00aafX\u00e6*sD\u00e1\u000e\u00ec\u0083\u00e0'[\u00e2\r\u00b2\u00ce\u00fc&C\u00e7\u001d\u00b3\u00e1\u0082D\u0003\u00a4C\u00a5\u0081\u00e0fM\u00f8\u001f\u00ef\u00c9\u00aekI\u00e8\u0016\u00fd\u00d7\u00a8";
    keyLength = keysTable.length();
    keyIndex = '-';
    keyStart = -1;
    while (true) {
      keyStart++;
      String tableKey = keysTable.substring(keyStart, keyStart + keyIndex);
      lookupKeys[keyCount++] = xorDecode(6, splitChars(tableKey));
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
      charTable[0] = (char)(charTable[0] ^ 0xC9);
    }
    return charTable;
  }

  private static String xorDecode(int seed, char[] inputChars) {
    for (int outputStart = 0; outputStart < inputChars.length; outputStart++) {
      int xorValue;
      switch (outputStart % 7) {
      case 0:
        xorValue = 14;
        break;
      case 1:
        xorValue = 42;
        break;
      case 2:
        xorValue = 147;
        break;
      case 3:
        xorValue = 124;
        break;
      case 4:
        xorValue = 154;
        break;
      case 5:
        xorValue = 191;
        break;
      default:
        xorValue = 201;
      }
      inputChars[outputStart] = (char)(inputChars[outputStart] ^ (seed ^ xorValue));
    }
    return new String(inputChars).intern();
  }

}
