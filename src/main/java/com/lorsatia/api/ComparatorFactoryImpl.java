package com.lorsatia.api;

class ComparatorFactoryImpl extends XMLComparatorFactory{
  
  @Override
  public XMLComparator newXMLComparator() throws XMLComparatorConfigurationException {
    return new ComparatorImpl();
  }
  
  @Override
  public XMLComparatorFilter newXMLComparatorFilter() throws XMLComparatorConfigurationException {
    return new ComparatorFilterImpl(newXMLComparator());
  }
  
  @Override
  public boolean getFeature(String featureName){
    boolean result = featureName.equals(messages3[0]) ||
                      featureName.equals(messages3[1]) ||
                      featureName.equals(messages3[2]) ||
                      featureName.equals(messages3[2]);
    return result;
  }
  
  private static final String[] messages3;
    
    // Each chunk of the encoded string is prefixed by the length of the next chunk.
    static {
            String[] decoded3 = new String[3];
            int index3 = 0;
            String xorString_str = "";
            int xorString_len = "".length();
            char xorString_chunk = '0';
            int xorString_pos = -1;
            while (true) {
                xorString_pos++;
                String xorString_xor = xorDecode3(84, toXorChars(xorString_str.substring(xorString_pos, xorString_pos + xorString_chunk)));
                decoded3[index3++] = xorString_xor;
                if ((xorString_pos += xorString_chunk) >= xorString_len) {
                    break;
                }
                xorString_chunk = xorString_str.charAt(xorString_pos);
            }
            messages3 = decoded3;
        }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x96;
        }
        return chars;
    }
    
    private static String xorDecode3(int key, char[] chars) {
            int len = chars.length;
            int i = 0;
            
            while (i < len) {
                int j = i % 7;
                int xorMask;
                
                switch (j) {
                    case 0:  xorMask = 0xcd; break;
                    case 1:  xorMask = 0xec; break;
                    case 2:  xorMask = 0x66; break;
                    case 3:  xorMask = 0x93; break;
                    case 4:  xorMask = 0x1d; break;
                    case 5:  xorMask = 0x9f; break;
                    default: xorMask = 0x96; break;
                }
                
                chars[i] ^= key ^ xorMask;
                
                ++i;
            }
            
            String res3 = new String(chars);
            return res3.intern();
        }
  
}
