package com.lorsatia.resources;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * General methods for manipulating qnames
 */
public final class NameSets {
  private NameSets(){}

  /**
   * Parse names in a delimited string that uses the Clark Notation
   * @param names - string of names in Clark Notation
   * @return Set of parsed names
   * @throws NameFormatException if a name is malformed
   */
  public static Set<String> parseNames(String names) throws NameFormatException {
    String [] sNames = names.split(decodedStrings[3]);
    Set<String> qNames = new LinkedHashSet<String>();
    for (String s : sNames) {
      s = NameSets.normalizeName(s);
      if (NameSets.isNotBlank(s)) {
        qNames.add(s);
      }
    }
    return qNames;
  }
  
  /**
   * Join together names in Clark Notation to form a qname list
   * @param names - string of names in Clark Notation
   * @return String qname string
   * @throws NameFormatException if a name is malformed
   */
  public static String joinNames(String names) throws NameFormatException {
    Set<String> qNames = NameSets.parseNames(names);
    StringBuilder qNamesString = new StringBuilder();
    Iterator<String> iter = qNames.iterator();
    if (iter.hasNext()) {
      qNamesString.append(iter.next());
    }
    while (iter.hasNext()) {
      qNamesString.append(decodedStrings[6]).append(iter.next());
    }
    return qNamesString.toString();
  }

  
  /**
   * Normalize a qname in Clark Notation
   * @param name - qname in Clark Notation 
   * @return String - normalized qname (i.e. all whitespaces trimmed)
   * @throws NameFormatException if the name is malformed
   */
  public static String normalizeName(String name) throws NameFormatException {
    if (!NameSets.isNotBlank(name)) {
      return "";
    }

    String s = name.trim();
    if(s.indexOf('{') != -1){
      if (s.indexOf('{') != 0) {
        throw new NameFormatException(decodedStrings[2], 
        		                          NameErrorKind.OpenBraceOnlyAtStart);
      }
      
      int closingBrace;
      if((closingBrace = s.indexOf('}'))==-1 ){
        throw new NameFormatException(decodedStrings[4], 
                                      NameErrorKind.MatchingClosingBraceForOpening);
      }
      String namespace = s.substring(1, closingBrace).trim();
      if(namespace.indexOf('{')!=-1){
        throw new NameFormatException(decodedStrings[5], 
                                      NameErrorKind.NoOpeningBraceInUriPart);
      }
      String localname = (closingBrace+1) > ((s.length()-1))? "" : s.substring(closingBrace+1);
      localname = localname.trim();
      
      if (localname.indexOf('{')!=-1 || localname.indexOf('}')!=-1 ) {
        throw new NameFormatException(decodedStrings[0],
                                      NameErrorKind.NoBracesInLocalname);
      }
      
      if (0==(namespace.length())) {
        return localname;
      }
      return "{" + namespace + "}" + localname;

    }else if (s.indexOf('}')!=-1){
      throw new NameFormatException(decodedStrings[1], 
                                    NameErrorKind.UnMatchedClosingBrace);
    }
    return s;
  }
  
  /**
   * Checks if the String is not equal to null or trimmed String is not equal to empty String
   * @param text - String to check
   * @return true if the String is not equal to null or trimmed String is not equal to empty String
   *         otherwise false 
   */
  public static boolean isNotBlank(final String text) {
    return text != null && !text.trim().isEmpty();
  }

  // Decodes the obfuscated string table, read in two blocks
  static {
    String[] dest = new String[7];
    int d = 0;
    String s = "s\u00d8\u00c3R\u00e0\u009a\u00d5[\u0096\u008dp\u00e1\u009e\u0087Y\u00d8\u00c3\\\u00f9\u009e\u0081[\u0097\u00c3\u0013\u00e0\u009e\u008c\u0012\u0096\u00c2G\u00ad\u0097\u0094D\u009d\u008dQ\u00ff\u009e\u0096W\u008b\u008dZ\u00e3\u00df\u009cF\u008b\u008d_\u00e2\u009c\u0094^\u00d8\u00c3R\u00e0\u009a\u00d5B\u0099\u00dfG(s\u00d8\u00ce_\u00e2\u008c\u009c\\\u009f\u008dQ\u00ff\u009e\u0096W\u00d8\u00daZ\u00f9\u0097\u009aG\u008c\u008dR\u00e3\u00df\u009aB\u009d\u00c3Z\u00e3\u0098\u00d5P\u008a\u00ccP\u00e87s\u0096\u008d\\\u00fd\u009a\u009b[\u0096\u00ca\u0013\u00ef\u008d\u0094Q\u009d\u008dZ\u00fe\u00df\u0094^\u0094\u00c2D\u00e8\u009b\u00d5]\u0096\u00c1J\u00ad\u009e\u0081\u0012\u008c\u00c5V\u00ad\u008c\u0081S\u008a\u00d9\u0013\u00e2\u0099\u00d5S\u00d8\u00c3R\u00e0\u009a\u0001\u0089";
    int sd = s.length();
    char ic1 = 'C';
    int ic2 = -1;
    outer:
    while (true) {
      int idx = 98;
      ic2++;
      String part = s.substring(ic2, ic2 + ic1);
      boolean secondBlock = false;
      while (true) {
        String decoded = decodeString(idx, prepareKey(part));
        dest[d++] = decoded;
        ic2 += ic1;
        if (secondBlock) {
          if (ic2 < sd) {
            ic1 = s.charAt(ic2);
          } else {
            decodedStrings = dest;
            break outer;
          }
        } else {
          if (ic2 < sd) {
            ic1 = s.charAt(ic2);
            continue outer;
          }
          s = "\u001d\u00f8\u00e32\u0093\u00f4\u00f55\u00f8\u00a4}\u0081\u00e3\u00fa?\u00f3\u00e30\u0096\u00e2\u00ef|\u00f4\u00a6}\u008e\u00f0\u00ef?\u00fe\u00a69\u00c3\u00f3\u00e2|\u00f7\u00e3>\u008f\u00fe\u00e85\u00f8\u00a4}\u008c\u00ff\u00fer4\u0008\u00fe\u00a6}\u008d\u00f0\u00f69\u00e5\u00b3<\u0080\u00f4\u00bb\u0009\u00c4\u008a}\u0093\u00f0\u00e9(\u00b6\u00ae<\u009a\u00b1\u00f53\u00e2\u00e35\u008c\u00fd\u00ff|\u00f7\u00ad}\u008c\u00e1\u00fe2\u00ff\u00ad:\u00c3\u00f3\u00e9=\u00f5\u00a6\u0001\u00e7";
          sd = s.length();
          ic1 = '2';
          ic2 = -1;
        }
        idx = 12;
        ic2++;
        part = s.substring(ic2, ic2 + ic1);
        secondBlock = true;
      }
    }
  }

  private static char[] prepareKey(String s) {
    char[] keyChars = s.toCharArray();
    if (keyChars.length < 2) {
      keyChars[0] ^= 0x97;
    }
    return keyChars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 7) {
        case 0: mask = 80; break;
        case 1: mask = 154; break;
        case 2: mask = 207; break;
        case 3: mask = 81; break;
        case 4: mask = 239; break;
        case 5: mask = 157; break;
        default: mask = 151;
      }
      chars[n] = (char) (chars[n] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  private static String[] decodedStrings;

}
