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
    String encoded = "L\u00dc\u008ci\u0080\u00d1\u0098a\u00dc\u0085|\u0092.G\u00c7\u0095i\u00db\u008c\u00d2X\u00c4\u00967\u008d\u00cc\u008f\\\u00d2\u0095p\u0080\u008d\u009e@\u00de\u00cew\u0092\u008c\u0099@\u00d0\u0094t\u0084\u00cd\u0089\u0002\u00d0\u008et\u0091\u00c2\u008fN\u00c7\u008ek";
    int length = "L\u00dc\u008ci\u0080\u00d1\u0098a\u00dc\u0085|\u0092.G\u00c7\u0095i\u00db\u008c\u00d2X\u00c4\u00967\u008d\u00cc\u008f\\\u00d2\u0095p\u0080\u008d\u009e@\u00de\u00cew\u0092\u008c\u0099@\u00d0\u0094t\u0084\u00cd\u0089\u0002\u00d0\u008et\u0091\u00c2\u008fN\u00c7\u008ek"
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
    return DocumentComparator.compareItemsForExtension(this.comparator, xdmValues);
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
