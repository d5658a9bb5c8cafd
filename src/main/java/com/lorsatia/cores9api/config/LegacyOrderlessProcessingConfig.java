package com.lorsatia.cores9api.config;

/**
 * Specify legacy content analysis rules for certain
 * supported markup languages (HTML and DITA).  This is equivalent to not specifying
 * an alternative set of IContentAnalysisOrderlessProcessingRules.
 */
public final class LegacyOrderlessProcessingConfig
implements IContentAnalysisOrderlessProcessingConfig
{
    public static final LegacyOrderlessProcessingConfig SINGLETON = new LegacyOrderlessProcessingConfig();

    private LegacyOrderlessProcessingConfig() { }

    @Override
    public String toString()
    {
        return label;
    }

    private static char[] toCharBuffer(String s) {
      char[] buf = s.toCharArray();
      if (buf.length < 2) buf[0] ^= 0xA9;
      return buf;
    }

    private static String xorDecode(int key, char[] buf) {
      for (int i = 0, end = buf.length; end > i; i++) {
        switch (i % 7) {
          case 0: buf[i] ^= key ^ 0xB7; break;
          case 1: buf[i] ^= key ^ 0x77; break;
          case 2: buf[i] ^= key ^ 0x36; break;
          case 3: buf[i] ^= key ^ 0x42; break;
          case 4: buf[i] ^= key ^ 0x6B; break;
          case 5: buf[i] ^= key ^ 0xC8; break;
          default: buf[i] ^= key ^ 0xA9; break;
        }
      }
      return new String(buf).intern();
    }

    private static final String label = xorDecode(0x2A, toCharBuffer("\u00d18{\u0009\"\u009b\u00cc\u00ef9y\u001a-\u0087\u00f0\u00ee\rn\u0007\"\u0087\u00f0\u00ee4r\u000f\u0002\u008d\u00ed\u00fb4{"));
}
