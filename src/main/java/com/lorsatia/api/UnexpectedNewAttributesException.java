package com.lorsatia.api;

/**
 * The exception type used to represent the error condition that unexpected new
 * attribute values were found at an element.
 */
public class UnexpectedNewAttributesException extends
        LorsaTiaProcessingException {
    private static final long serialVersionUID = 1L;
    private final static int errorCode = 62;
    private final String xPath;

    static {
        // Splits the length-prefixed packed text and unmasks each message part.
        String[] encodedStrings = new String[2];
        int strFormatCounter = 0;
        String packed = "!7\"\u00b2-8Uv\u007f\"\u00b5y$Yc*7\u00a4~z\u0010v7*\u00a2evQs:c\u00b4c3Hqq\u000cU7&\u00e1h:Ul:-\u00b5-";
        int packedLength = packed.length();
        char partLength = '%';
        int pos = -1;
        while (true) {
            pos++;
            encodedStrings[strFormatCounter++] = decode(117, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = encodedStrings;
    }
    
    private static final String[] messages;

    /**
     * Constructs a new UnexpectedNewAttributesException that is not derived
     * from a lower level exception.
     * 
     * @param xpath
     *            The xpath of the element with the unexpected new attributes.
     *            
     */
    public UnexpectedNewAttributesException(String xpath) {
        super(messages[1] + xpath + messages[0],
                errorCode, FailureSeverity.FATAL_ERROR);
        this.xPath = xpath;
    }

    /**
     * @return The xpath of the element with the unexpected new attributes.
     */
    public String getXPath() {
        return xPath;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 180;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
