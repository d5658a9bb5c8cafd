package com.lorsatia.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;

class SecureStreamOpener implements StreamOpener {
    final SuffixUriResolver resolver;
    SecureStreamOpener(final SuffixUriResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public InputStream openStream(final URL url) throws IOException {
        try {
            return EncryptedStreams.decryptStream(resolver.streamOpener.openStream(url));
        } catch (GeneralSecurityException gse) {
            StringBuilder sb = new StringBuilder();
            throw new IOException(
                    sb.append(messages[0])
                    .append(url.toExternalForm()).append(messages[1]).append(gse).toString());
        }
    }

    private static final String[] messages;
    static {
        String[] result = new String[2];
        int index = 0;
        String source = "Vm\u00dd\u00b8\u0085E\u00ebz|\u00d6\u00b8\u00ca\u0002/,";
        int length = source.length();
        char ch = 12;
        int pos = -1;
        while (true) {
            String chunk = source.substring(++pos, pos + ch);
            result[index++] = decodeString(3, toCharBuffer(chunk));
            if ((pos += ch) >= length) {
                break;
            }
            ch = source.charAt(pos);
        }
        messages = result;
    }

    private static char[] toCharBuffer(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 200;
        }
        return chars;
    }

    private static String decodeString(int key, final char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= (char) (key ^ (i % 7 == 0 ? 22 :
                      i % 7 == 1 ? 15 :
                      i % 7 == 2 ? 176 :
                      i % 7 == 3 ? 213 :
                      i % 7 == 4 ? 233 :
                      i % 7 == 5 ? 50 : 200));
        }
        return new String(chars).intern();
    }
}
