package com.lorsatia.api;

/**
 * The exception type used to represent the error condition that unexpected old
 * attribute values were found at an element.
 */
public class UnexpectedOldAttributesException extends
        LorsaTiaProcessingException {
    private static final long serialVersionUID = 1L;
    private final static int errorCode = 61;
    private final String xPath;

    static {
        // Splits the length-prefixed packed text and unmasks each message part.
        String[] encodedStrings = new String[2];
        int strFormatCounter = 0;
        String packed = "2}\u00deoF\u00d7\u00ce\u000bp\u00d5;\u0003\u00da\u00dfFe\u00d4<J\u00cf\u00c2\u0009{\u009bo\u0003,F}\u00da<\u0003\u00d4\u00c7\u00025\u00da;W\u00c9\u00c2\u0004`\u00cf*P\u0097\u008b\u0011}\u00d2,K\u009b\u00ca\u0014p\u009b!L\u00cf\u008b\u0003m\u00cb*@\u00cf\u00ce\u0002;";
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
