package com.lorsatia.api;

class CombinerFactoryImpl extends XMLCombinerFactory{
  
  @Override
  public XMLCombiner newXMLCombiner() throws XMLCombinerConfigurationException {
    return new CombinerImpl();
  }
  
  @Override
  public boolean getFeature(String featureName){
    boolean result = featureName.equals(messages2[1]) ||
                      featureName.equals(messages2[2]) ||
                      featureName.equals(messages2[0]) ||
                      featureName.equals(messages2[0]);
    return result;
  }
  
  private static final String[] messages2;
    
    // Each chunk of the encoded string is prefixed by the length of the next chunk.
    static {
            String[] decoded2 = new String[3];
            int index2 = 0;
            String xorString_str = "";
            int xorString_len = "".length();
            char xorString_chunk = '6';
            int xorString_pos = -1;
            while (true) {
                xorString_pos++;
                String xorString_xor = xorDecode2(132, toXorChars(xorString_str.substring(xorString_pos, xorString_pos + xorString_chunk)));
                decoded2[index2++] = xorString_xor;
                if ((xorString_pos += xorString_chunk) >= xorString_len) {
                    break;
                }
                xorString_chunk = xorString_str.charAt(xorString_pos);
            }
            messages2 = decoded2;
        }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xfa;
        }
        return chars;
    }
    
    private static String xorDecode2(int key, char[] chars) {
            int len = chars.length;
            int i = 0;
            
            while (i < len) {
                int j = i % 7;
                int xorMask;
                
                switch (j) {
                    case 0:  xorMask = 0x35; break;
                    case 1:  xorMask = 0x70; break;
                    case 2:  xorMask = 0xad; break;
                    case 3:  xorMask = 0x31; break;
                    case 4:  xorMask = 0x2a; break;
                    case 5:  xorMask = 0xe1; break;
                    default: xorMask = 0xfa; break;
                }
                
                chars[i] ^= key ^ xorMask;
                
                ++i;
            }
            
            String res2 = new String(chars);
            return res2.intern();
        }            
}
