package com.lorsatia.core.framework;

public class ProductVersion implements com.lorsatia.framework.ProductVersion {

	private final static String productName = decryptString(84, toCharArrayWithKey("\u00a3e\u00d3\u00d6\u001c\u0001\u00f2\u008e'\u0090\u0095Sf"));

	@Override
	public String getName() {
		return productName;
	}

	@Override
	public String getFilename() {
		return productName;
	}

	@Override
	public int getMajor() {
		return 10;
	}

	@Override
	public int getMinor() {
		return 3;
	}

	@Override
	public String getPatch() {
		return "";
	}

	@Override
	public String toString() {
		String result = getMajor() + "." + getMinor();
		if (!getPatch().equals("")) {
			result += "." + getPatch();
		}
		return result;
	}

  private static char[] toCharArrayWithKey(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0xCF);
    };
    return chars;
  }

  private static String decryptString(int key, char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++ ) {
      switch (i % 7) {
        case 0: chars[i] = (char) (chars[i] ^ (key ^ 0xBB));
          break;
        case 1: chars[i] = (char) (chars[i] ^ (key ^ 0x5E));
          break;
        case 2: chars[i] = (char) (chars[i] ^ (key ^ 0xF5));
          break;
        case 3: chars[i] = (char) (chars[i] ^ (key ^ 0xF1));
          break;
        case 4: chars[i] = (char) (chars[i] ^ (key ^ 0x29));
          break;
        case 5: chars[i] = (char) (chars[i] ^ (key ^ 0x01));
          break;
        default: chars[i] = (char) (chars[i] ^ (key ^ 0xCF));
          break;
      }
    };
    return new String(chars).intern();
  }
}
