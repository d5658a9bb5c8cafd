package com.lorsatia.api;

/**
 * The exception type used to represent the error condition that a delta file
 * was not the one expected.
 */
public class UnexpectedDeltaFileException extends
        LorsaTiaProcessingException {
    private static final long serialVersionUID = 1L;
    private final static int errorCode = 49;
    private final String filename;

    static {
        // Splits the length-prefixed packed text and unmasks each message part.
        String[] encodedStrings = new String[2];
        int strFormatCounter = 0;
        String packed = "\n'V\u00c6\u00e6\u00f3\u0096O\"Q\u0087\u00ab\u00f3\u0085B'F\u008e\u00a7\u00ba\u0081\n J\u0092\u00a7\u00bc\u0099\r~&@\u00c6\u00e3\u00bc\u0091_#@\u0088\u00f3\u00f3";
        int packedLength = packed.length();
        char partLength = '\u001c';
        int pos = -1;
        while (true) {
            pos++;
            encodedStrings[strFormatCounter++] = decode(142, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = encodedStrings;
    }
    
    private static final String[] messages;

    /**
     * Constructs a new UnexpectedDeltaFileException that is not derived
     * from a lower level exception.
     * 
     * @param filename 
     *            The filename of the unexpected delta file
     * 
     */
    public UnexpectedDeltaFileException(String filename) {
        super(messages[1] + filename + messages[0],
                errorCode, FailureSeverity.FATAL_ERROR);
        this.filename = filename;
    }

    /**
     * @return The filename of the unexpected delta file.
     */
    public String getFilename() {
        return filename;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 164;
                    break;
                case 1:
                    mask = 192;
                    break;
                case 2:
                    mask = 171;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
