package com.lorsatia.api;

public class UnexpectedDeltaAttributeException extends LorsaTiaProcessingException {

    /** The generated serial version uid */
    private static final long serialVersionUID = 1L;

    private static final int errorCode26 = 56;

    private final String xpath;

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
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
            errorCode26, FailureSeverity.FATAL_ERROR);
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
