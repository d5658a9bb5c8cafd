package com.lorsatia.api;

public class UnchangedElementHasChildrenException extends LorsaTiaProcessingException {

    /** The generated serial version UID */
    private static final long serialVersionUID = 1L;
    
    private static final int errorCode = 53;

    private final String xpath;

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "C\u00bb\u00e2\u00c4\u008d)H\u007f\u00b2\u00e9\u0083\u009d#\u000br\u00bf\u00e2\u0089\u009d)_7\u00f3\u000e7\u00bb\u00e6\u0097\u00d8$C~\u00bf\u00e3\u0096\u009d)\u0005";
        int length = "C\u00bb\u00e2\u00c4\u008d)H\u007f\u00b2\u00e9\u0083\u009d#\u000br\u00bf\u00e2\u0089\u009d)_7\u00f3\u000e7\u00bb\u00e6\u0097\u00d8$C~\u00bf\u00e3\u0096\u009d)\u0005".length();
        char chunkLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(192, unmask(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
    
    /**
     * Create the
     * {@code UnchangedElementHasChildrenException} exception.
     * @param xpath -
     *            A
     *            {@link java.lang.String}
     *            that identifies the element.
     */
    public UnchangedElementHasChildrenException(final String xpath) {
        super(messages[0] + xpath +
                messages[1],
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
            chars[0] ^= 0xeb;
        }
        return chars;
    }

    // XORs each char with the key and a 7-entry repeating table
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int tableValue;
            switch (i % 7) {
                case 0:
                    tableValue = 215;
                    break;
                case 1:
                    tableValue = 19;
                    break;
                case 2:
                    tableValue = 71;
                    break;
                case 3:
                    tableValue = 36;
                    break;
                case 4:
                    tableValue = 56;
                    break;
                case 5:
                    tableValue = 135;
                    break;
                default:
                    tableValue = 235;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ tableValue));
        }
        return new String(chars).intern();
    }
}
