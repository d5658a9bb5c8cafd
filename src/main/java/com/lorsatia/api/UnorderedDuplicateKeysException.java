package com.lorsatia.api;

/**
 * The exception type used to represent the error condition that two children
 * of an unordered element share the same key value.
 */
public class UnorderedDuplicateKeysException extends
        LorsaTiaProcessingException {
    private static final long serialVersionUID = 1L;
    private static final int errorCode = 46;
    private final String incorrectParentElement;
    private final String keyValue;
    private final String child1;
    private final String child2;

    static {
        // Splits two length-prefixed packed texts and unmasks each message part.
        String[] encodedStrings = new String[4];
        int strFormatCounter = 0;
        String packed = "+\u00fb\u0018\u00d0\u0001i\u00c8\u0011+\u00f3\u0005\u0094I,\u0084o\u00ba\u0014\u00cd\u0001+\u0087\u007f\u00f2V";
        int packedLength = packed.length();
        char partLength = '\u0007';
        int pos = -1;
        while (true) {
            pos++;
            encodedStrings[strFormatCounter++] = decode(25, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        packed = "\u00ca`\u0086E\u00c7\u00fd\u0019\u00f3k\u008fE\u00db\u00a9\\\n\u00b3.\u0096H\u00d0\u00fd\u0017\u00faw\u00c2";
        packedLength = packed.length();
        partLength = '\u000e';
        pos = -1;
        while (true) {
            pos++;
            encodedStrings[strFormatCounter++] = decode(141, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = encodedStrings;
    }
    
    private static final String[] messages;

    /**
     * Constructor for a duplicate keys found error condition
     * @param incorrectParentElement
     *          The parent of the 2 elements
     * @param keyValue
     *          The representation of the key value.
     * @param child1
     *          The first child element with the key
     * @param child2
     *          The second child element with the key.
     *          
     */
    public UnorderedDuplicateKeysException(String incorrectParentElement, String keyValue, String child1, String child2) {
        super(messages[2] + incorrectParentElement + messages[3] +
        		keyValue + messages[1] +
        		child1 + messages[0] +
        		child2 + ".", 
                errorCode, FailureSeverity.FATAL_ERROR);
        this.incorrectParentElement = incorrectParentElement;
        this.keyValue = keyValue;
        this.child1 = child1;
        this.child2 = child2;
    }

    /** @return Parent element where this error occurred */
    public String getIncorrectParentElement() {
        return incorrectParentElement;
    }

    /** @return The duplicated key value */
    public String getKeyValue() {
        return keyValue;
    }

    /** @return The first child element */
    public String getChild1() {
        return child1;
    }

    /** @return The second child element */
    public String getChild2() {
        return child2;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf1;
        }
        return chars;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 131;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 173;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 241;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
