package com.lorsatia.resources;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

public class SuffixUriResolver extends ResourceUriResolver {
  protected final StreamOpener suffixStreamOpener = new SecureStreamOpener(this);

  public SuffixUriResolver() {
    super();
  }

  public SuffixUriResolver(UrlStreamOpener opener) {
    super(opener);;
  }

  @Override
  public Source resolve(String href, String base) throws TransformerException {
    Source src = null;
    if (href.endsWith(strings[0]) || href.endsWith(strings[1])) {
      // try and modify href based on the suffix:
      String suffixedHref = href;
      if (!href.endsWith(strings[1])) {
        suffixedHref = href + strings[1];
      }
      src = super.resolveSource(suffixedHref, base, suffixStreamOpener, true);
    }
    if (src == null) {
      // try and resolve the unmodified href:
      src = super.resolveSource(href, base, streamOpener, false);
    }
    return src;
  }

  private static final String[] strings;
  static {
    String[] decoded = new String[2];
    int index = 0;
    String data = "\u0080\u0010\u00c8\u00db\u0006\u0080\u000b\u00c9\u00ce[5";
    int length = data.length();
    char chunk = '\u0004';
    int pos = -1;
    while (true) {
      pos++;
      decoded[index++] = decode(95, toChars(data.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length) {
        break;
      }
      chunk = data.charAt(pos);
    }
    strings = decoded;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x79;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 241;
        break;
      case 1:
        mask = 55;
        break;
      case 2:
        mask = 228;
        break;
      case 3:
        mask = 232;
        break;
      case 4:
        mask = 116;
        break;
      case 5:
        mask = 30;
        break;
      default:
        mask = 121;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
