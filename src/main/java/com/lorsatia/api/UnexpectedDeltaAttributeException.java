package com.lorsatia.api;

public class UnexpectedDeltaAttributeException extends LorsaTiaProcessingException {

    /** The generated serial version uid */
    private static final long serialVersionUID = 1L;

    private static final int errorCode = 56;

    private final String xpath;

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "\u00f4\u00ad\u00e8L\u00c1\u001b\u00d1\u00b0\u00a0\u00e5K\u0080Z\u0090\u00a0\u00b1\u00fbV\u0083\u000f\u0085\u00b1\u00e5\u00fdW\u0080\u000e\u00d1\u00bd\u00b6\u00a9Q\u008e\u000e\u00d1\u00b1\u00bd\u00f9Z\u0082\u000e\u0094\u00b0\u00e5\u00e8K\u00c1\u000e\u0099\u00bd\u00b6\u00a9O\u008d\u001b\u0092\u00b1\u00e5\u00e0Q\u00c1\u000e\u0099\u00b1\u00e5\u00edZ\u008d\u000e\u0090\u00f4\u00a1\u00e6\\\u0094\u0017\u0094\u00ba\u00b1\u00a7\u001f\u00c1Z\u00d1\u00f4\u000c\u0080\u00ad\u00ec\u001f\u0084\u0016\u0094\u00b9\u00a0\u00e7K\u00c1";
        int length = "\u00f4\u00ad\u00e8L\u00c1\u001b\u00d1\u00b0\u00a0\u00e5K\u0080Z\u0090\u00a0\u00b1\u00fbV\u0083\u000f\u0085\u00b1\u00e5\u00fdW\u0080\u000e\u00d1\u00bd\u00b6\u00a9Q\u008e\u000e\u00d1\u00b1\u00bd\u00f9Z\u0082\u000e\u0094\u00b0\u00e5\u00e8K\u00c1\u000e\u0099\u00bd\u00b6\u00a9O\u008d\u001b\u0092\u00b1\u00e5\u00e0Q\u00c1\u000e\u0099\u00b1\u00e5\u00edZ\u008d\u000e\u0090\u00f4\u00a1\u00e6\\\u0094\u0017\u0094\u00ba\u00b1\u00a7\u001f\u00c1Z\u00d1\u00f4\u000c\u0080\u00ad\u00ec\u001f\u0084\u0016\u0094\u00b9\u00a0\u00e7K\u00c1".length();
        char chunkLength = 'U';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(254, unmask(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    public UnexpectedDeltaAttributeException(final String xpath) {
        super(messages[1] + xpath +
                messages[0],
            errorCode, FailureSeverity.FATAL_ERROR);
        this.xpath = xpath;
    }

    /**
     * Returns the XPath that identifies the element.
     * @return the {@code xpath} for the affected element.
     */
    public String getXPath(){
        return xpath;
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    // XORs each char with the key and a 7-entry repeating table
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int tableValue;
            switch (i % 7) {
                case 0:
                    tableValue = 42;
                    break;
                case 1:
                    tableValue = 59;
                    break;
                case 2:
                    tableValue = 119;
                    break;
                case 3:
                    tableValue = 193;
                    break;
                case 4:
                    tableValue = 31;
                    break;
                case 5:
                    tableValue = 132;
                    break;
                default:
                    tableValue = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ tableValue));
        }
        return new String(chars).intern();
    }
}
