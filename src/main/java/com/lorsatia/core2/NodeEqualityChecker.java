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
      if (node1.equals(node2)) {
        throw new RuntimeException(lookupTable[3]);
      }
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
      
    throw new RuntimeException(lookupTable[2]);
  }  
  
  private static final String[] lookupTable;
  
  // Decodes the lookup keys from two encoded tables; each chunk is preceded by its length
  static {
    String[] lookupKeys = new String[4];
    int keyCount = 0;

    String keysTable = "";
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

    keysTable = "";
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
