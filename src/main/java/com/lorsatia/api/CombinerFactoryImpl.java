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
            String xorString_str = "\u00d9\u0080]\u00c5\u0094JQ\u00db\u0095_\u00d4\u00d6K\u0006\u00dc\u0098\u0007\u00c1\u00dc\u0004\u0010\u00c2\u0092F\u00c7\u00c3K\r\u00c5\u0086L\u00d4\u00c3K-\u00c5\u0086L\u00d4\u00c36\u0011\u00c4\u0086J\u00d0\u0081\u0003\u001b\u00d0\u0080\\\u00c7\u00cb0\u00d9\u0080]\u00c5\u0094JQ\u00db\u0095_\u00d4\u00d6K\u0006\u00dc\u0098\u0007\u00c1\u00dc\u0004\u0010\u00c2\u0092F\u00c7\u00c3K\r\u00d0\u008c\u0007\u00e6\u00ef=-\u00de\u0081[\u00d6\u00cbJ\u0018\u00d4\u0095]\u00c0\u00dc\u00000\u00d9\u0080]\u00c5\u0094JQ\u00db\u0095_\u00d4\u00d6K\u0006\u00dc\u0098\u0007\u00c1\u00dc\u0004\u0010\u00c2\u0092F\u00c7\u00c3K\r\u00d0\u008c\u0007\u00e6\u00ef=,\u00d4\u0087\\\u00d9\u00daJ\u0018\u00d4\u0095]\u00c0\u00dc\u0000";
            int xorString_len = "\u00d9\u0080]\u00c5\u0094JQ\u00db\u0095_\u00d4\u00d6K\u0006\u00dc\u0098\u0007\u00c1\u00dc\u0004\u0010\u00c2\u0092F\u00c7\u00c3K\r\u00c5\u0086L\u00d4\u00c3K-\u00c5\u0086L\u00d4\u00c36\u0011\u00c4\u0086J\u00d0\u0081\u0003\u001b\u00d0\u0080\\\u00c7\u00cb0\u00d9\u0080]\u00c5\u0094JQ\u00db\u0095_\u00d4\u00d6K\u0006\u00dc\u0098\u0007\u00c1\u00dc\u0004\u0010\u00c2\u0092F\u00c7\u00c3K\r\u00d0\u008c\u0007\u00e6\u00ef=-\u00de\u0081[\u00d6\u00cbJ\u0018\u00d4\u0095]\u00c0\u00dc\u00000\u00d9\u0080]\u00c5\u0094JQ\u00db\u0095_\u00d4\u00d6K\u0006\u00dc\u0098\u0007\u00c1\u00dc\u0004\u0010\u00c2\u0092F\u00c7\u00c3K\r\u00d0\u008c\u0007\u00e6\u00ef=,\u00d4\u0087\\\u00d9\u00daJ\u0018\u00d4\u0095]\u00c0\u00dc\u0000".length();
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
