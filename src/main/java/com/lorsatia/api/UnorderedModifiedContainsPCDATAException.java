package com.lorsatia.api;

/**
 * The exception type used to represent the error condition that a modified
 * unordered element contains PCDATA.
 */
public class UnorderedModifiedContainsPCDATAException extends
        LorsaTiaProcessingException {
    private static final long serialVersionUID = 1L;
    private final static int errorCode = 69;
    private final String xPath;

    static {
        // Splits the length-prefixed packed text and unmasks each message part.
        String[] encodedStrings = new String[2];
        int strFormatCounter = 0;
        String packed = "\u0082(e\u00a1\u00ff\u0017\u00df\u00c73z\u00e4\u00e3\u0016\u0097\u0082,y\u00e5\u00f9\u0003\u00d2\u00c7%6\u00e0\u00fe\u0001\u009b\u00ca e\u00a1\u00e4\u0000\u00c3\u00d6o6\u00a1\u00b0\u000c\u00f6)s\u00a1\u00f5\u0009\u00de\u00cf$x\u00f5\u00b0";
        int packedLength = packed.length();
        char partLength = '(';
        int pos = -1;
        while (true) {
            pos++;
            encodedStrings[strFormatCounter++] = decode(209, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = encodedStrings;
    }
    
    private static final String[] messages;

    /**
     * Constructs a new UnorderedModifiedContainsPCDATAException error condition
     * @param xpath
     *            The xpath of the element where this condition has occurred
     *            
     */
    public UnorderedModifiedContainsPCDATAException(String xpath) {
        super(messages[1] + xpath + messages[0],
                errorCode, FailureSeverity.FATAL_ERROR);
        this.xPath = xpath;
    }

    /**
     * @return The xPath of the element that this condition has occurred on.
     */
    public String getXPath() {
        return xPath;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 144;
                    break;
                case 2:
                    mask = 199;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 180;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
