package com.lorsatia.api;

/**
 * The exception type used to represent the error condition that unexpected old
 * attribute values were found at an element.
 */
public class UnexpectedOldAttributesException extends
        LorsaTiaProcessingException {
    private static final long serialVersionUID = 1L;
    private final static int errorCode29 = 61;
    private final String xPath;

    static {
        // Splits the length-prefixed packed text and unmasks each message part.
        String[] encodedStrings = new String[2];
        int strFormatCounter = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u001a';
        int pos = -1;
        while (true) {
            pos++;
            encodedStrings[strFormatCounter++] = decode(72, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = encodedStrings;
    }
    
    private static final String[] messages;

    /**
     * Constructs a new UnexpectedOldAttributesException that is not derived
     * from a lower level exception.
     * 
     * @param xpath
     *            The xpath of the element with the unexpected old attributes.
     *            
     */
    public UnexpectedOldAttributesException(String xpath) {
        super(messages[0] + xpath + messages[1],
                errorCode29, FailureSeverity.FATAL_ERROR);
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
            chars[0] ^= 0xe3;
        }
        return chars;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 243;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 243;
                    break;
                default:
                    mask = 227;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
