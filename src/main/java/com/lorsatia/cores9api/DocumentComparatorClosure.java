package com.lorsatia.cores9api;

import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.OccurrenceIndicator;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.SequenceType;
import net.sf.saxon.s9api.XdmValue;

class DocumentComparatorClosure implements ExtensionFunction {
  final DocumentComparator comparator;
  
  private static final String[] messages;
  static 
  {
    String[] clearStrings = new String[2];
    int count = 0;
    String encoded = "";
    int length = ""
        .length();
    char chunkLength = '\f';
    int pos = -1;
    do {
      pos++;
      clearStrings[count++] = decodeString(250, toCharKey(encoded.substring(pos, pos + chunkLength)));
      pos += chunkLength;
      if (pos >= length)
        break;
      chunkLength = encoded.charAt(pos);
    } while (true);
    messages = clearStrings;
  }
  
  DocumentComparatorClosure(final DocumentComparator comparator) {
    this.comparator = comparator;
  }
  
  public QName getName() {
    return new QName(messages[1], messages[0]);
  }
  
  public SequenceType getResultType() {
    return SequenceType.makeSequenceType(ItemType.ANY_ITEM, OccurrenceIndicator.ONE);
  }
  
  public SequenceType[] getArgumentTypes() {
    return new SequenceType[] { SequenceType.makeSequenceType(ItemType.ANY_ITEM, OccurrenceIndicator.ONE), 
      SequenceType.makeSequenceType(ItemType.ANY_ITEM, OccurrenceIndicator.ONE), 
      SequenceType.makeSequenceType(ItemType.STRING, OccurrenceIndicator.ONE) };
  }
  
  public XdmValue call(final XdmValue[] xdmValues) throws SaxonApiException {
    return DocumentComparator.access$000(this.comparator, xdmValues);
  }

  private static char[] toCharKey(String s)
  {
    char[] k = s.toCharArray();
    if (k.length < 2) {
      k[0] = ((char) (k[0] ^ 0x7));
    }
    return k;
  }
  
  private static String decodeString(int state, char[] bytes) {
    for (int i = 0; i < bytes.length; i++)
    {
      bytes[i] = ((char)(bytes[i] ^ (state ^ 
        
          (i % 7 == 0 ? 213 : 
          i % 7 == 1 ? 73 : 
          i % 7 == 2 ? 27 : 
          i % 7 == 3 ? 227 : 
          i % 7 == 4 ? 27 : 
          i % 7 == 5 ? 89 : 7))));
    }
    return new String(bytes).intern();
  }
}
