package com.lorsatia.api;

import com.lorsatia.base64.LicenseSession;

import de.schlichtherle.license.LicenseManager;

class ComparatorFactoryImpl extends XMLComparatorFactory{

  /**
   * The one licence manager of the comparator and the combiner. Its licence parameter names the
   * product and the preferences node a licence is installed in; the keystore and cipher parameters
   * that verify an installed licence (and the notary made from them) are credentials that are not
   * part of this build, so the manager cannot accept any licence: verify() refuses with
   * NoLicenseInstalledException, or fails on the missing parameters if a licence key is found.
   */
  private static final LicenseManager licenseManager =
      LicenseSession.licenseManager("LorsaTia", ComparatorFactoryImpl.class);

  static LicenseManager c_a() {
    return licenseManager;
  }
  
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
            String xorString_str = "\u00f1\u00ccF\u00b7s\u00e4\u00ed\u00f3\u00d9D\u00a61\u00e5\u00ba\u00f4\u00d4\u001c\u00b3;\u00aa\u00ac\u00ea\u00de]\u00b5$\u00e5\u00b1\u00f8\u00c0\u001c\u0094\u0008\u0093\u0091\u00f6\u00cd@\u00a4,\u00e4\u00a4\u00fc\u00d9F\u00b2;\u00ae0\u00f1\u00ccF\u00b7s\u00e4\u00ed\u00f3\u00d9D\u00a61\u00e5\u00ba\u00f4\u00d4\u001c\u00b3;\u00aa\u00ac\u00ea\u00de]\u00b5$\u00e5\u00b1\u00f8\u00c0\u001c\u0094\u0008\u0093\u0090\u00fc\u00cbG\u00ab=\u00e4\u00a4\u00fc\u00d9F\u00b2;\u00ae6\u00f1\u00ccF\u00b7s\u00e4\u00ed\u00f3\u00d9D\u00a61\u00e5\u00ba\u00f4\u00d4\u001c\u00b3;\u00aa\u00ac\u00ea\u00de]\u00b5$\u00e5\u00b1\u00ed\u00caW\u00a6$\u00e5\u0091\u00ed\u00caW\u00a6$\u0098\u00ad\u00ec\u00caQ\u00a2f\u00ad\u00a7\u00f8\u00ccG\u00b5,";
            int xorString_len = "\u00f1\u00ccF\u00b7s\u00e4\u00ed\u00f3\u00d9D\u00a61\u00e5\u00ba\u00f4\u00d4\u001c\u00b3;\u00aa\u00ac\u00ea\u00de]\u00b5$\u00e5\u00b1\u00f8\u00c0\u001c\u0094\u0008\u0093\u0091\u00f6\u00cd@\u00a4,\u00e4\u00a4\u00fc\u00d9F\u00b2;\u00ae0\u00f1\u00ccF\u00b7s\u00e4\u00ed\u00f3\u00d9D\u00a61\u00e5\u00ba\u00f4\u00d4\u001c\u00b3;\u00aa\u00ac\u00ea\u00de]\u00b5$\u00e5\u00b1\u00f8\u00c0\u001c\u0094\u0008\u0093\u0090\u00fc\u00cbG\u00ab=\u00e4\u00a4\u00fc\u00d9F\u00b2;\u00ae6\u00f1\u00ccF\u00b7s\u00e4\u00ed\u00f3\u00d9D\u00a61\u00e5\u00ba\u00f4\u00d4\u001c\u00b3;\u00aa\u00ac\u00ea\u00de]\u00b5$\u00e5\u00b1\u00ed\u00caW\u00a6$\u00e5\u0091\u00ed\u00caW\u00a6$\u0098\u00ad\u00ec\u00caQ\u00a2f\u00ad\u00a7\u00f8\u00ccG\u00b5,".length();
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
